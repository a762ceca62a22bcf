/*
 * Shows a list of cultures in a RecyclerView and switches between three panels: loading, empty and
 * list. onResume reuses a held response that has entries; otherwise it starts a CulturesThread
 * when online, falls back to saved data when offline, or shows a connectivity message.
 * CulturesThread calls Proxy.GetCultures off the main thread, and its onPostExecute saves a
 * successful response and rebinds the adapter. Swipe-to-refresh and the "#retry" link in either
 * message start a new fetch. Tapping a row stores that culture in selectedCulture and opens the
 * details screen.
 */
package net.elnelix.phytotech.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import dev.yvessoro_toolkit.Utility.Utilities;

import net.elnelix.phytotech.R;
import net.elnelix.phytotech.business.core.ApplicationActivity;
import net.elnelix.phytotech.business.core.Proxy;
import net.elnelix.phytotech.data.ResponseCultures;
import net.elnelix.phytotech.listeners.RecyclerItemClickListener;
import net.elnelix.phytotech.utilities.TextViewClickMovement;
import net.elnelix.phytotech.views.adapter.CulturesAdapter;
import net.elnelix.phytotech.views.custom.CustomTextViewRegular;

/**
 * The views, the held response and the language id are fields shared by the lifecycle callbacks,
 * the listeners and CulturesThread.
 */
public class CulturesActivity extends ApplicationActivity {

    private RecyclerView recyclerView;
    CulturesAdapter adapter;

    CustomTextViewRegular toolbarTitle, messageText;
    Proxy proxy;
    LinearLayout content_loading, content_empty, content_list;

    /**
     * The list that the adapter shows and that item taps index into. It is null until the first
     * fetch or the offline fallback fills it, and onPostExecute replaces it on each fetch.
     */
    ResponseCultures responseCultures;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Read once in onCreate and sent to GetCultures. A language change made later is not picked up
     * until the activity is created again.
     */
    String idLangue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cultures);

        prefManager = getPreferenceManager(CulturesActivity.this);

        idLangue = getDefaultLanguage().getId();

        changeStatusBarColor(getResources().getColor(R.color.colorPrimary));

        initializeToolbar();

        // The views must be looked up here, because onResume runs after onCreate and uses all of
        // them at once.
        initializeComponents();
    }

    @Override
    public void onResume(){
        super.onResume();

        // A held response with at least one culture is rebound without any network call, for
        // example when coming back from the details screen. A null response, or one with zero
        // cultures, falls through to a fetch.
        if (responseCultures != null && responseCultures.getCultures()
                .size() != 0) {

            content_loading.setVisibility(View.GONE);
            content_empty.setVisibility(View.GONE);
            content_list.setVisibility(View.VISIBLE);

            swipeRefreshLayout.setRefreshing(false);

            // Each rebinding here, in the offline branch and in onPostExecute builds a new adapter
            // and layout manager instead of updating the current ones.
            adapter = new CulturesAdapter(CulturesActivity.this,
                    responseCultures.getCultures());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(CulturesActivity.this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

        } else {
            // Being online takes priority, so saved data is used only when there is no connection.
            if (Utilities.isOnline(CulturesActivity.this)) {
                new CulturesThread().execute();

            } else if (getSavedDataList().size() > 0) {
                // Offline: fall back to the last saved cultures
                responseCultures = getSavedDataList().get(0).getCultures();

                content_loading.setVisibility(View.GONE);
                content_empty.setVisibility(View.GONE);
                content_list.setVisibility(View.VISIBLE);

                swipeRefreshLayout.setRefreshing(false);

                adapter = new CulturesAdapter(CulturesActivity.this,
                        responseCultures.getCultures());
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(CulturesActivity.this);

                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);


            } else {
                // Nothing is held, there is no connection and nothing is saved, so only the
                // connectivity message with its retry link is left.
                content_loading.setVisibility(View.GONE);
                content_empty.setVisibility(View.VISIBLE);
                content_list.setVisibility(View.GONE);

                internetErrorMessage(messageText);
            }
        }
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
        toolbarTitle.setText(getResources().getString(R.string.app_name));
    }

    void initializeComponents(){
        recyclerView = findViewById(R.id.recycler_view);

        content_loading = findViewById(R.id.content_loading);
        content_empty = findViewById(R.id.content_empty);
        content_list = findViewById(R.id.content_list);

        messageText = findViewById(R.id.text_message);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);

        // When online, the refresh spinner keeps running until onPostExecute, which stops it on
        // every branch. When offline, it is stopped right away.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utilities.isOnline(CulturesActivity.this)) {
                    new CulturesThread().execute();
                } else {
                    swipeRefreshLayout.setRefreshing(false);

                    content_loading.setVisibility(View.GONE);
                    content_empty.setVisibility(View.VISIBLE);
                    content_list.setVisibility(View.GONE);

                    internetErrorMessage(messageText);
                }
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position, MotionEvent motionEvent) {

                // The position indexes the same list that was passed to the adapter, so the row at
                // position 3 maps to the fourth culture. selectedCulture is set before the launch,
                // so it is already in place when launchCulturesDetailsActivity runs.
                selectedCulture = responseCultures.getCultures()
                        .get(position);
                launchCulturesDetailsActivity(CulturesActivity.this);
            }

            @Override public void onLongClick(View view, int position) {}
        }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items also fall through to super, and its return value is returned.
        switch(item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_main:
                launchCall();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A new instance is created for every fetch because an AsyncTask can be executed only once.
     */
    class CulturesThread extends AsyncTask<String, String, String> {

        /**
         * What this fetch got. Only onPostExecute hands it to responseCultures, on the main thread,
         * so a tap during a refresh still reads the list the adapter shows.
         */
        ResponseCultures fetched;

        CulturesThread() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {

            // Failures are swallowed here. The outcome reaches the UI only through fetched, which
            // this background step writes and onPostExecute reads on the main thread.
            try {
                proxy = new Proxy();

                // On an exception from GetCultures, fetched is left as this fresh instance, not
                // null. onPostExecute then decides what to show from that instance.
                fetched = new ResponseCultures();

                // The field itself is overwritten, so after the first empty id every later fetch
                // in this activity sends "0".
                if(idLangue.isEmpty()){
                    idLangue = "0";
                }

                fetched = proxy.GetCultures(idLangue);

            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // This assignment happens on the main thread, after doInBackground has finished.
            responseCultures = fetched;

            // fetched is null only if the Proxy constructor threw before fetched was set, or if
            // GetCultures returned null.
            if (responseCultures != null) {
                // Only isError chooses the branch. A response without an error shows the list
                // panel whatever its number of cultures.
                if (!responseCultures.isError()) {

                    content_loading.setVisibility(View.GONE);
                    content_empty.setVisibility(View.GONE);
                    content_list.setVisibility(View.VISIBLE);

                    swipeRefreshLayout.setRefreshing(false);

                    // Saved before binding, so the offline branch of onResume has data to fall
                    // back on after a successful fetch.
                    saveCulturesData(responseCultures);

                    adapter = new CulturesAdapter(CulturesActivity.this,
                            responseCultures.getCultures());
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(CulturesActivity.this);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);

                } else {
                    swipeRefreshLayout.setRefreshing(false);

                    content_loading.setVisibility(View.GONE);
                    content_empty.setVisibility(View.VISIBLE);
                    content_list.setVisibility(View.GONE);

                    // A response with an error and a null response lead to the same empty message
                    // with a retry link.
                    emptyMessage(messageText);
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);

                content_loading.setVisibility(View.GONE);
                content_empty.setVisibility(View.VISIBLE);
                content_list.setVisibility(View.GONE);

                emptyMessage(messageText);
            }
        }
    }

    /**
     * Renders the connectivity text as HTML and makes its links clickable. Only a link whose
     * target equals "#retry", ignoring case, does anything; other links are ignored.
     */
    void internetErrorMessage(CustomTextViewRegular textView) {
        String errorMessage;

        errorMessage = getString(R.string.message_error_connectivity);

        textView.setText(Html.fromHtml(errorMessage));
        textView.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String linkText, TextViewClickMovement.LinkType linkType, String link) {
                if (link.equalsIgnoreCase("#retry")) {
                    // The loading panel is shown before the online check, so it stays visible
                    // while the task runs. onPostExecute hides it again.
                    content_loading.setVisibility(View.VISIBLE);
                    content_empty.setVisibility(View.GONE);
                    content_list.setVisibility(View.GONE);

                    if (Utilities.isOnline(CulturesActivity.this)) {
                        new CulturesThread().execute();
                    } else {
                        content_loading.setVisibility(View.GONE);
                        content_empty.setVisibility(View.VISIBLE);
                        content_list.setVisibility(View.GONE);

                        // Still offline, so the same message is rebuilt and its retry link stays
                        // armed.
                        internetErrorMessage(messageText);
                    }
                }
            }

            @Override
            public void onLongClick(String linkText) {
            }
        }, this));
    }

    /**
     * Handles "#retry" in the same way as internetErrorMessage, with the empty-cultures text
     * instead. If the retry finds no connection, the text switches to the connectivity message.
     */
    void emptyMessage(CustomTextViewRegular textView) {
        String errorMessage;

        errorMessage = getString(R.string.message_empty_cultures);

        textView.setText(Html.fromHtml(errorMessage));
        textView.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String linkText, TextViewClickMovement.LinkType linkType, String link) {
                if (link.equalsIgnoreCase("#retry")) {
                    content_loading.setVisibility(View.VISIBLE);
                    content_empty.setVisibility(View.GONE);
                    content_list.setVisibility(View.GONE);

                    if (Utilities.isOnline(CulturesActivity.this)) {
                        new CulturesThread().execute();
                    } else {
                        content_loading.setVisibility(View.GONE);
                        content_empty.setVisibility(View.VISIBLE);
                        content_list.setVisibility(View.GONE);

                        internetErrorMessage(messageText);
                    }
                }
            }

            @Override
            public void onLongClick(String linkText) {
            }
        }, this));
    }
}
