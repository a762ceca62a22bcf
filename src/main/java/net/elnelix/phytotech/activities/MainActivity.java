/*
 * Shows the main menu: three buttons open the cultures, products and news screens, a toolbar menu
 * item starts a call, and a strip of poster images comes from the API. Each onResume starts a
 * PostersThread. It fetches the posters on a background thread into the inherited responsePosters
 * field, then checks them on the UI thread and calls showPosters, which rebuilds layoutPosters.
 */
package net.elnelix.phytotech.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.elnelix.phytotech.R;
import net.elnelix.phytotech.business.core.ApplicationActivity;
import net.elnelix.phytotech.business.core.Proxy;
import net.elnelix.phytotech.data.Poster;
import net.elnelix.phytotech.glideModule.GlideApp;
import net.elnelix.phytotech.views.custom.CustomTextViewRegular;

/**
 * Main menu: opens the cultures, products and news screens, and shows the posters of the API.
 */
public class MainActivity extends ApplicationActivity implements View.OnClickListener {

    CustomTextViewRegular toolbarTitle;
    LinearLayout layoutPosters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        changeStatusBarColor(getResources().getColor(R.color.colorPrimary));

        // Both initializers look up views in the layout set above, so they must run after
        // setContentView.
        initializeToolbar();
        initializeComponents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task is started on every resume, because an AsyncTask instance can be executed
        // only once; the posters are fetched again each time the screen comes back.
        new PostersThread().execute();
    }

    private void initializeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.app_name));
    }

    void initializeComponents() {
        layoutPosters = findViewById(R.id.layout_posters);
        findViewById(R.id.btn_cultures).setOnClickListener(this);
        findViewById(R.id.btn_products).setOnClickListener(this);
        findViewById(R.id.btn_news).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids other than the three buttons fall through with no effect.
        switch (view.getId()) {
            case R.id.btn_cultures:
                launchCulturesActivity(MainActivity.this);
                break;
            case R.id.btn_products:
                launchProductsActivity(MainActivity.this);
                break;
            case R.id.btn_news:
                launchNewsActivity(MainActivity.this);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only menu_main starts a call, yet every item is still passed to the superclass, whose
        // result is returned.
        if (item.getItemId() == R.id.menu_main) {
            launchCall();
        }
        return super.onOptionsItemSelected(item);
    }

    void showPosters() {
        // Cleared first so that the fetch on the next onResume replaces the images instead of
        // adding to them.
        layoutPosters.removeAllViews();
        for (Poster poster : responsePosters.getPosters()) {
            ImageView image = new ImageView(this);
            // With adjustViewBounds the image keeps its aspect ratio inside the width the layout
            // gives it.
            image.setAdjustViewBounds(true);
            layoutPosters.addView(image);
            // The grey shape shows while the image loads and stays when the load fails.
            GlideApp.with(this).load(poster.getImage_url())
                    .placeholder(R.drawable.background_shape_grey)
                    .error(R.drawable.background_shape_grey)
                    .into(image);
        }
    }

    /**
     * The fetched data travels through the shared responsePosters field, not through the task's
     * return value.
     */
    class PostersThread extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            // A blocking call on the worker thread; onPostExecute later reads the field it sets,
            // on the UI thread.
            responsePosters = new Proxy().GetPosters();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Posters are shown only for a non-null, non-error response that has a list; otherwise
            // the images from the previous load stay in place.
            if (responsePosters != null && !responsePosters.isError() && responsePosters.getPosters() != null) {
                showPosters();
            }
        }
    }
}
