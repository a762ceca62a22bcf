/*
 * Shows the details of one selected product whose kind, held in the inherited productType, is one
 * of Semence, Desherbage, Fertilisation, ProtectionPlantation or ProtectionDenree. The same
 * five-way branch runs in toolbar setup, in component setup and in onResume, where a fill method
 * loads the image with Glide, writes the texts and keeps the first audio URL or hides the read
 * button. The read button toggles playback: a downloaded copy found by product name plays through
 * MediaPlayer.create, otherwise the URL is streamed and started in onPrepared.
 * initializeComponents must run before onResume, since the fill methods use the containers and
 * button it looks up.
 */
package net.elnelix.phytotech.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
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

import java.io.File;
import java.io.IOException;

import net.elnelix.phytotech.R;
import net.elnelix.phytotech.business.core.ApplicationActivity;
import net.elnelix.phytotech.data.Desherbage;
import net.elnelix.phytotech.data.Fertilisation;
import net.elnelix.phytotech.data.ProtectionDenree;
import net.elnelix.phytotech.data.ProtectionPlantation;
import net.elnelix.phytotech.data.Semence;
import net.elnelix.phytotech.glideModule.GlideApp;
import net.elnelix.phytotech.utilities.PermissionCheck;
import net.elnelix.phytotech.utilities.Storage;
import net.elnelix.phytotech.views.custom.CustomTextViewRegular;

/**
 * Implements OnPreparedListener so the activity itself is told when a streamed track has finished
 * preparing and can start it.
 */
public class ProductDetailsActivity extends ApplicationActivity implements MediaPlayer.OnPreparedListener {

    CustomTextViewRegular toolbarTitle;
    ImageView productImg;
    /**
     * Only the container matching productType is looked up and shown, so the other four stay null
     * and each fill method touches only its own.
     */
    LinearLayout content_semence, content_desherbage, content_fertilisation, content_plantation, content_denree;
    LinearLayout Btn_read;
    /**
     * URL of the product's first audio entry, set by the fill method; stays null when the product
     * has no audio list.
     */
    String audioUrl = null;
    /**
     * True while the button shows the stop icon; the click handler reads it to choose between
     * starting and stopping.
     */
    boolean playing = false;
    ImageView icon;
    /**
     * Created empty in onCreate and replaced by an already prepared player whenever a downloaded
     * file is played.
     */
    MediaPlayer mediaPlayer;
    /**
     * Product name taken in initializeToolbar, used as the key when looking for a downloaded copy
     * of the audio.
     */
    String filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        changeStatusBarColor(getResources().getColor(R.color.colorPrimary));
        initializeToolbar();
        initializeComponents();
        mediaPlayer = new MediaPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (productType.equalsIgnoreCase(TYPE_SEMENCE)) {
            fillDetailsSemence(selectedSemence);
        } else if (productType.equalsIgnoreCase(TYPE_DESHERBAGE)) {
            fillDetailsDesherbage(selectedDesherbage);
        } else if (productType.equalsIgnoreCase(TYPE_FERTILISATION)) {
            fillDetailsFertilisation(selectedFertilisation);
        } else if (productType.equalsIgnoreCase(TYPE_PLANTATION)) {
            fillDetailsPlantation(selectedProtectionPlantation);
        } else if (productType.equalsIgnoreCase(TYPE_DENREE)) {
            fillDetailsDenree(selectedProtectionDenree);
        }
    }

    private void initializeToolbar() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        setSupportActionBar(myToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Title and filename come from the same product name, so the downloaded-audio lookup uses
        // exactly the text shown in the toolbar.
        toolbarTitle = findViewById(R.id.toolbar_title);
        if (productType.equalsIgnoreCase(TYPE_SEMENCE)) {
            toolbarTitle.setText(selectedSemence.getNom());
            filename = selectedSemence.getNom();
        } else if (productType.equalsIgnoreCase(TYPE_DESHERBAGE)) {
            toolbarTitle.setText(selectedDesherbage.getNom());
            filename = selectedDesherbage.getNom();
        } else if (productType.equalsIgnoreCase(TYPE_FERTILISATION)) {
            toolbarTitle.setText(selectedFertilisation.getNom());
            filename = selectedFertilisation.getNom();
        } else if (productType.equalsIgnoreCase(TYPE_PLANTATION)) {
            toolbarTitle.setText(selectedProtectionPlantation.getNom());
            filename = selectedProtectionPlantation.getNom();
        } else if (productType.equalsIgnoreCase(TYPE_DENREE)) {
            toolbarTitle.setText(selectedProtectionDenree.getNom());
            filename = selectedProtectionDenree.getNom();
        }
    }

    void initializeComponents() {

        productImg = findViewById(R.id.img_item);

        icon = findViewById(R.id.play_icon);

        if (productType.equalsIgnoreCase(TYPE_SEMENCE)) {
            content_semence = findViewById(R.id.content_semence);
            content_semence.setVisibility(View.VISIBLE);
        } else if (productType.equalsIgnoreCase(TYPE_DESHERBAGE)) {
            content_desherbage = findViewById(R.id.content_desherbage);
            content_desherbage.setVisibility(View.VISIBLE);
        } else if (productType.equalsIgnoreCase(TYPE_FERTILISATION)) {
            content_fertilisation = findViewById(R.id.content_fertilisation);
            content_fertilisation.setVisibility(View.VISIBLE);
        } else if (productType.equalsIgnoreCase(TYPE_PLANTATION)) {
            content_plantation = findViewById(R.id.content_plantation);
            content_plantation.setVisibility(View.VISIBLE);
        } else if (productType.equalsIgnoreCase(TYPE_DENREE)) {
            content_denree = findViewById(R.id.content_denree);
            content_denree.setVisibility(View.VISIBLE);
        }

        Btn_read = findViewById(R.id.Btn_read);
        // The toggle works on playing: false starts audio, true stops it. With storage permission
        // a downloaded copy is tried first; without it only the stream can play, and nothing
        // happens when audioUrl is null.
        Btn_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!playing) {
                    if (PermissionCheck.readAndWriteExternalStorage(ProductDetailsActivity.this)) {
                        // Prefer a previously downloaded copy, fall back to streaming
                        File audioFile = Storage.getDownloadedSong(filename);
                        if (audioFile != null) {
                            Uri myUri = Uri.parse(audioFile.getAbsolutePath());
                            playAudioWithMediaPlayer(myUri, "");
                        } else if (audioUrl != null) {
                            playAudioWithMediaPlayer(null, audioUrl);
                        }
                        // Set here only when the local copy started playing. The streamed path sets
                        // it in onPrepared, so a stream that fails leaves the button to play.
                        if (mediaPlayer.isPlaying()) {
                            playing = true;
                            icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_stop_read));
                        }
                    } else {
                        // Without storage permission the local copy is never checked, and setting
                        // the icon and playing is left to onPrepared.
                        if (audioUrl != null) {
                            playAudioWithMediaPlayer(null, audioUrl);
                        }
                    }

                } else {
                    // stop followed by reset returns the player to its idle state, ready for a new
                    // data source on the next tap.
                    mediaPlayer.stop();
                    mediaPlayer.reset();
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

        // The home arrow goes back and the menu item calls launchCall; either way the superclass
        // result is returned.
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
        super.onDestroy();
        // The player is stopped and reset only if playback was marked as running, then released.
        if (playing && mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        // Release runs even when nothing played, freeing either the player made in onCreate or one
        // from MediaPlayer.create.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (playing && mediaPlayer != null) {
            mediaPlayer.stop();
            icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_read));
        }
    }

    /**
     * Ids such as txt_utilisation and txt_dosage recur in several containers, so those are looked
     * up inside the visible container, while the others are searched in the whole layout.
     */
    void fillDetailsSemence(Semence semence) {

        // Glide loads the image into productImg with a grey placeholder and error shape. Both
        // listener methods return false, so Glide still draws the error shape or the loaded image
        // itself; a failure is only logged.
        GlideApp
                .with(this)
                .load(semence.getImage_url())
                .apply(RequestOptions.circleCropTransform())
                .centerCrop()
                .placeholder(R.drawable.background_shape_grey)
                .error(R.drawable.background_shape_grey)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("TAG", "Error loading image", e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(productImg);

        ((CustomTextViewRegular) findViewById(R.id.txt_variete)).setText(semence.getVariete());
        ((CustomTextViewRegular) findViewById(R.id.txt_cycle)).setText(semence.getCycle());
        ((CustomTextViewRegular) findViewById(R.id.txt_couleur)).setText(semence.getCouleur());
        ((CustomTextViewRegular) findViewById(R.id.txt_rendement)).setText(semence.getRendement());
        ((CustomTextViewRegular) content_semence.findViewById(R.id.txt_utilisation)).setText(semence.getUtilisation());


        // Only the first audio entry is used. When the list is null the button is hidden, and
        // audioUrl keeps whatever value it had before.
        if (semence.getAudio() != null) {
            audioUrl = semence.getAudio().get(0).getUrl();
        } else {
            Btn_read.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as fillDetailsSemence with Desherbage fields; period and dosage are read inside
     * content_desherbage, the description from the whole layout.
     */
    void fillDetailsDesherbage(Desherbage desherbage) {

        GlideApp
                .with(this)
                .load(desherbage.getImage_url())
                .apply(RequestOptions.circleCropTransform())
                .centerCrop()
                .placeholder(R.drawable.background_shape_grey)
                .error(R.drawable.background_shape_grey)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("TAG", "Error loading image", e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(productImg);

        ((CustomTextViewRegular) findViewById(R.id.txt_description)).setText(desherbage.getDescription());
        ((CustomTextViewRegular) content_desherbage.findViewById(R.id.txt_periode)).setText(desherbage.getPeriode());
        ((CustomTextViewRegular) content_desherbage.findViewById(R.id.txt_dosage)).setText(desherbage.getDosage());

       // Same audio rule: the first entry's URL, or the read button hidden when there is no list.
       if (desherbage.getAudio() != null) {
            audioUrl = desherbage.getAudio().get(0).getUrl();
        } else {
            Btn_read.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps for Fertilisation; all three texts are looked up inside content_fertilisation.
     */
    void fillDetailsFertilisation(Fertilisation fertilisation) {

        GlideApp
                .with(this)
                .load(fertilisation.getImage_url())
                .apply(RequestOptions.circleCropTransform())
                .centerCrop()
                .placeholder(R.drawable.background_shape_grey)
                .error(R.drawable.background_shape_grey)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("TAG", "Error loading image", e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(productImg);

        ((CustomTextViewRegular) content_fertilisation.findViewById(R.id.txt_action)).setText(fertilisation.getAction());
        ((CustomTextViewRegular) content_fertilisation.findViewById(R.id.txt_utilisation)).setText(fertilisation.getUtilisation());
        ((CustomTextViewRegular) content_fertilisation.findViewById(R.id.txt_dosage)).setText(fertilisation.getDosage());

        if (fertilisation.getAudio() != null) {
            audioUrl = fertilisation.getAudio().get(0).getUrl();
        } else {
            Btn_read.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps for ProtectionPlantation, with action, period and dosage read inside
     * content_plantation.
     */
    void fillDetailsPlantation(ProtectionPlantation protectionPlantation) {

        GlideApp
                .with(this)
                .load(protectionPlantation.getImage_url())
                .apply(RequestOptions.circleCropTransform())
                .centerCrop()
                .placeholder(R.drawable.background_shape_grey)
                .error(R.drawable.background_shape_grey)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("TAG", "Error loading image", e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(productImg);

        ((CustomTextViewRegular) content_plantation.findViewById(R.id.txt_action)).setText(protectionPlantation.getAction());
        ((CustomTextViewRegular) content_plantation.findViewById(R.id.txt_periode)).setText(protectionPlantation.getPeriode());
        ((CustomTextViewRegular) content_plantation.findViewById(R.id.txt_dosage)).setText(protectionPlantation.getDosage());

        if (protectionPlantation.getAudio() != null) {
            audioUrl = protectionPlantation.getAudio().get(0).getUrl();
        } else {
            Btn_read.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps for ProtectionDenree; the delay text is found in the whole layout, the others
     * inside content_denree.
     */
    void fillDetailsDenree(ProtectionDenree protectionDenree) {

        GlideApp
                .with(this)
                .load(protectionDenree.getImage_url())
                .apply(RequestOptions.circleCropTransform())
                .centerCrop()
                .placeholder(R.drawable.background_shape_grey)
                .error(R.drawable.background_shape_grey)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("TAG", "Error loading image", e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(productImg);

        ((CustomTextViewRegular) content_denree.findViewById(R.id.txt_action)).setText(protectionDenree.getAction());
        ((CustomTextViewRegular) content_denree.findViewById(R.id.txt_utilisation)).setText(protectionDenree.getUtilisation());
        ((CustomTextViewRegular) findViewById(R.id.txt_delai)).setText(protectionDenree.getDelai());
        ((CustomTextViewRegular) content_denree.findViewById(R.id.txt_dosage)).setText(protectionDenree.getDosage());

        if (protectionDenree.getAudio() != null) {
            audioUrl = protectionDenree.getAudio().get(0).getUrl();
        } else {
            Btn_read.setVisibility(View.GONE);
        }
    }

    void playAudio(String audio) {

        Uri myUri = Uri.parse(audio);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(myUri, "audio/*");
        startActivity(intent);
    }

    /**
     * The non-null argument picks the mode. The click handler passes either a file URI with an
     * empty string, which plays the local copy, or null with audioUrl, which streams it; null with
     * an empty string does nothing, and audio must not be null when myUri is.
     */
    void playAudioWithMediaPlayer(Uri myUri, String audio) {

        if (myUri != null) {
            // create returns a new, already prepared player, or null when the file can't be
            // played. A new one replaces the field, once the old one is released, and starts at
            // once.
            MediaPlayer created = MediaPlayer.create(this, myUri);
            if (created != null) {
                mediaPlayer.release();
                mediaPlayer = created;
                mediaPlayer.start();
            }
        } else if (!audio.isEmpty()) {
            // Streamed audio starts in onPrepared once preparation completes
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                // setDataSource is only allowed in the idle state, which the reset above brings
                // about whatever state the player was left in, playing or stopped.
                mediaPlayer.setDataSource(audio);
                // The listener is set on each stream, since the field may hold a player from
                // MediaPlayer.create rather than the one made in onCreate.
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // On failure the error is only logged. playing and the icon stay as they were,
                // since only onPrepared sets them for a stream.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        playing = true;
        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_stop_read));
        mediaPlayer.start();
    }
}
