/*
 * Shows the news item that the list screen stored in the inherited selectedNews field, with its
 * title, description, date and a circle-cropped image loaded by Glide. One button toggles reading
 * the title and description aloud with TextToSpeech. The playing flag and the play or stop icon go
 * together, and the engine is built again for each play and released on stop and on destroy.
 */
package net.elnelix.phytotech.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;
import java.util.Locale;

import net.elnelix.phytotech.R;
import net.elnelix.phytotech.business.core.ApplicationActivity;
import net.elnelix.phytotech.glideModule.GlideApp;
import net.elnelix.phytotech.views.custom.CustomTextViewBold;
import net.elnelix.phytotech.views.custom.CustomTextViewRegular;
import net.elnelix.phytotech.views.custom.CustomTextViewRegularItalic;

public class NewsDetailsActivity extends ApplicationActivity {
    ImageView productImg;
    ImageView icon;
    LinearLayout btnPlayAudio;
    CustomTextViewRegular newsDescription;
    CustomTextViewBold newsTitle;
    CustomTextViewRegularItalic newsDate;
    CustomTextViewRegular toolbarTitle;

    /**
     * Rebuilt on each play tap, so it is non-null after the first tap even once shut down.
     */
    private TextToSpeech tts;
    /**
     * True only after speak reports success; it goes back to false only in the stop branch or
     * never, so after speech ends on its own the next tap still takes the stop branch.
     */
    boolean playing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        changeStatusBarColor(getResources().getColor(R.color.colorPrimary));

        initializeToolbar();
        initializeComponents();
    }


    private void initializeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbarTitle = findViewById(R.id.toolbar_title);
        // selectedNews must be set before this screen starts; the toolbar and every field read it
        // in onCreate.
        toolbarTitle.setText(selectedNews.getLibelle());
    }


    void initializeComponents() {

        productImg = findViewById(R.id.img_item);
        newsDescription = findViewById(R.id.new_description);
        newsTitle = findViewById(R.id.new_title);
        newsDate = findViewById(R.id.new_date);

        newsDescription.setText(selectedNews.getDescription());
        newsTitle.setText(selectedNews.getLibelle());
        newsDate.setText(selectedNews.getPublished_at());

        // The grey shape is used both while loading and if the load fails.
        GlideApp.with(this).load(selectedNews.getImage_url()).apply(RequestOptions.circleCropTransform()).
                centerCrop().placeholder(R.drawable.background_shape_grey).
                error(R.drawable.background_shape_grey).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("TAG", "Error loading image", e);
                        // Returning false lets Glide go on to apply the error drawable to the view
                        // after the failure is logged.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,

                                                   boolean isFirstResource) {
                        return false;
                    }
                }).into(productImg);


        icon = findViewById(R.id.play_icon);
        btnPlayAudio = findViewById(R.id.Btn_read);
        btnPlayAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap to play builds a new TextToSpeech engine, once the previous one is shut
                // down; speech starts only once onInit reports success. Stopping shuts the engine
                // down, so the next tap starts from scratch.
                if (!playing) {
                    if (tts != null) {
                        tts.shutdown();
                    }
                    tts = new TextToSpeech(NewsDetailsActivity.this, new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            if (status == TextToSpeech.SUCCESS) {
                                // Speech is in French; missing data or an unsupported language is
                                // only logged, so nothing is spoken and playing stays false.
                                int result = tts.setLanguage(Locale.FRENCH);
                                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    Log.e("TTS", "Language is not supported");
                                } else {
                                    // The title and description are read as one text with a
                                    // sentence break between them.
                                    speakOut(selectedNews.getLibelle() + ". " + selectedNews.getDescription());
                                }

                            } else {
                                Log.e("TTS", "Initilization Failed");
                            }

                        }
                    });
                } else {
                    // Stopping both halts speech and releases the engine; the icon returns to the
                    // play icon.
                    if (tts != null) {
                        tts.stop();
                        tts.shutdown();
                    }

                    playing = false;
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_read));
                }


            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_main:
                launchCall();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Releases the engine when the screen goes away, whether or not it is speaking.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Speaks the text and, only if the call reports success, marks playback as running and shows
     * the stop icon; an error is only logged.
     */
    private void speakOut(String text) {

        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");

        // QUEUE_FLUSH drops anything still queued, and the fixed utterance id is passed in the
        // legacy HashMap parameters.
        int state = tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);

        if (state == TextToSpeech.ERROR) {
            Log.e("TTS", "Error in converting Text to Speech!");
        } else if (state == TextToSpeech.SUCCESS) {
            playing = true;
            icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_stop_read));

        }
    }
}
