/*
 * Shows a list of languages for the user to pick one, then stores that choice and opens the main
 * screen. onResume decides where the list comes from: a list already held in responseLangues, a
 * fresh fetch through LanguagesThread when online, or the records from getSavedLanguagesDataList
 * when offline. Three containers, content_loading, content_empty and content_list, are toggled so
 * that one of them is visible at the end of each path. A row tap, the skip button and the
 * "#continue" link all build the same list of DBClassLanguages, flag the entries whose code
 * matches the choice as default, store it through saveLanguagesData, call
 * showAgainLanguageScreen(false), launch the main activity and finish.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import dev.yvessoro_toolkit.Utility.Utilities;

import java.util.ArrayList;
import java.util.List;

import net.elnelix.phytotech.R;
import net.elnelix.phytotech.business.core.ApplicationActivity;
import net.elnelix.phytotech.business.core.Proxy;
import net.elnelix.phytotech.data.DBClassLanguages;
import net.elnelix.phytotech.data.Langue;
import net.elnelix.phytotech.data.ResponseLangues;
import net.elnelix.phytotech.listeners.RecyclerItemClickListener;
import net.elnelix.phytotech.utilities.TextViewClickMovement;
import net.elnelix.phytotech.views.adapter.LanguagesAdapter;
import net.elnelix.phytotech.views.custom.CustomTextViewRegular;

/**
 * Implements View.OnClickListener for btnSkip, the only view given this activity as its click
 * listener.
 */
public class LanguagesActivity extends ApplicationActivity implements View.OnClickListener {

    Proxy proxy;
    /**
     * Holds the list the adapter shows. The row click listener indexes into it by position, so it
     * is replaced only together with a new adapter, as onResume and onPostExecute do.
     */
    ResponseLangues responseLangues;
    LanguagesAdapter adapter ;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Found in initializeToolbar and initializeComponents. messageText is reused for both the
     * connectivity message and the empty-list message.
     */
    CustomTextViewRegular toolbarTitle, btnSkip, messageText;
    /**
     * Only one of these three containers is made visible at a time: loading, empty message, or the
     * list.
     */
    LinearLayout content_loading, content_empty, content_list;
    /**
     * Set by a row tap or by the "fr" lookup. Its code decides which stored entries get the
     * default flag.
     */
    Langue selectedLanguage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages);
        // prefManager is assigned before any click handler can call showAgainLanguageScreen on it.
        prefManager = getPreferenceManager(this);
        changeStatusBarColor(getResources().getColor(R.color.colorPrimary));
        initializeToolbar();
        // Views must be found here, because onResume, which the framework calls after onCreate,
        // toggles them directly.
        initializeComponents();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A list kept from an earlier fetch or offline fallback is reused when the user returns to
        // the screen, so no new request is sent. An empty list counts as nothing held.
        if(responseLangues != null && responseLangues.getLanguages().size() != 0){
            content_loading.setVisibility(View.GONE);
            content_empty.setVisibility(View.GONE);
            content_list.setVisibility(View.VISIBLE);

            swipeRefreshLayout.setRefreshing(false);

            // A new adapter, layout manager and animator are attached each time a list is shown,
            // the same way in all three display paths.
            adapter =
                    new LanguagesAdapter(this, responseLangues.getLanguages());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

        }else{

            // With no list held, a fetch runs when online, and LanguagesThread fills the views in
            // onPostExecute.
            if(Utilities.isOnline(this)){
                new LanguagesThread().execute();
            }else{

                // Offline, the saved DBClassLanguages records are used, each unwrapped to its
                // Langue. The adapter and click listener then work on the same type as after a
                // fetch.
                if(getSavedLanguagesDataList().size() > 0){

                    ArrayList<Langue> languages = new ArrayList<Langue>();
                    if(responseLangues == null){
                        responseLangues = new ResponseLangues();
                    }
                    responseLangues.setError(false);
                    for(DBClassLanguages savedLanguage : getSavedLanguagesDataList()){
                        languages.add(savedLanguage.getLangue());
                    }

                    responseLangues.setLanguages(languages);
                    content_loading.setVisibility(View.GONE);
                    content_empty.setVisibility(View.GONE);
                    content_list.setVisibility(View.VISIBLE);

                    swipeRefreshLayout.setRefreshing(false);

                    adapter =
                            new LanguagesAdapter(this, responseLangues.getLanguages());
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                }else{
                    // With neither network nor saved records, the connectivity message is shown,
                    // and its "#retry" link can start LanguagesThread later.
                    content_loading.setVisibility(View.GONE);
                    content_empty.setVisibility(View.VISIBLE);
                    content_list.setVisibility(View.GONE);
                    internetErrorMessage(messageText);
                }

            }

        }

    }

    /**
     * ========================================================================================
     *
     *
     *                          TOOLBAR INITIALIZATION
     *
     *
     ========================================================================================
     */

    private void initializeToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar with the home/up button turned off.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }

        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.app_name));
    }

    /**
     * ========================================================================================
     *
     *
     *                          COMPONENTS INITIALIZATIONS
     *
     *
     ========================================================================================
     */

    void initializeComponents(){

        btnSkip = findViewById(R.id.btn_skip);
        btnSkip.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        content_loading = findViewById(R.id.content_loading);
        content_empty = findViewById(R.id.content_empty);
        content_list = findViewById(R.id.content_list);
        messageText = findViewById(R.id.text_message);

        /**
         * Initializing SwipeRefreshLayout
         */
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);

        // When online, pull-to-refresh fetches again even if a list is held. Offline, it hides the
        // current rows and shows the connectivity message instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if(Utilities.isOnline(LanguagesActivity.this)){
                    // Fetching data from server
                    new LanguagesThread().execute();
                }else{
                    swipeRefreshLayout.setRefreshing(false);
                    content_loading.setVisibility(View.GONE);
                    content_empty.setVisibility(View.VISIBLE);
                    content_list.setVisibility(View.GONE);
                    internetErrorMessage(messageText);
                }

            }
        });


        //creer le clic sur view recycler
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(LanguagesActivity.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MotionEvent anEvent) {

                // position indexes responseLangues, which lines up with the rows because the list
                // and the adapter are replaced together.
                selectedLanguage = responseLangues.getLanguages().get(position);
                List<DBClassLanguages> dbClassLanguages = new ArrayList<DBClassLanguages>();

                for(Langue langue : responseLangues.getLanguages()){
                    DBClassLanguages _langue = new DBClassLanguages();
                    _langue.setLangue(langue);

                    // Codes are compared ignoring case. For example, with rows fr, EN, de and a
                    // tap on the second row, only the EN entry is stored as default and the other
                    // two are stored with false.
                    if(langue.getCodeLangue().equalsIgnoreCase(selectedLanguage.getCodeLangue())){
                        _langue.setDefault(true);
                    }else{
                        _langue.setDefault(false);
                    }

                    dbClassLanguages.add(_langue);
                }

                // The whole list is stored, not just the choice, so the default flag is kept with
                // every entry. finish then removes this screen from the back stack.
                saveLanguagesData(dbClassLanguages);
                prefManager.showAgainLanguageScreen(false);
                launchMainActivity(LanguagesActivity.this);
                finish();

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }

    /**
     * Renders the HTML connectivity message into txtView and routes its links through
     * TextViewClickMovement. Only a link whose url equals "#retry", ignoring case, does anything.
     */
    void internetErrorMessage(CustomTextViewRegular txtView){
        txtView.setText(Html.fromHtml(getString(R.string.message_error_connectivity)));
        txtView.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String clickedText, TextViewClickMovement.LinkType linkType, String url) {

                if(url.equalsIgnoreCase("#retry")){

                    // The loading container is shown before the online check. If the device is
                    // still offline, the message is rebuilt, which installs this same handler
                    // again.
                    content_loading.setVisibility(View.VISIBLE);
                    content_empty.setVisibility(View.GONE);
                    content_list.setVisibility(View.GONE);

                    if(Utilities.isOnline(LanguagesActivity.this)){
                        new LanguagesThread().execute();
                    }else{
                        content_loading.setVisibility(View.GONE);
                        content_empty.setVisibility(View.VISIBLE);
                        content_list.setVisibility(View.GONE);
                        internetErrorMessage(messageText);
                    }
                }
            }

            @Override
            public void onLongClick(String clickedText) {
            }
        }, LanguagesActivity.this));
    }

    /**
     * Shown when a fetch fails or the response is an error. Its "#continue" link makes the entry
     * with code "fr" the default instead of waiting for a user pick.
     */
    void emptyMessage(CustomTextViewRegular txtView){
        txtView.setText(Html.fromHtml(getString(R.string.message_empty_languages)));
        txtView.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String clickedText, TextViewClickMovement.LinkType linkType, String url) {

                if(url.equalsIgnoreCase("#continue")){

                    // The search stops at the first entry whose code equals "fr", ignoring case.
                    if(responseLangues != null && responseLangues.getLanguages() != null)
                    for(Langue langue : responseLangues.getLanguages()){
                        if(langue.getCodeLangue().equalsIgnoreCase("fr")){
                            selectedLanguage = langue;
                            break;
                        }
                    }
                    // Without a loaded list that holds "fr" no default can be made: the screen stays
                    if(selectedLanguage == null)
                        return;

                    List<DBClassLanguages> dbClassLanguages = new ArrayList<DBClassLanguages>();

                    for(Langue langue : responseLangues.getLanguages()){
                        DBClassLanguages _langue = new DBClassLanguages();
                        _langue.setLangue(langue);

                        // Same default marking as a row tap, with the "fr" entry as the choice.
                        if(langue.getCodeLangue().equalsIgnoreCase(selectedLanguage.getCodeLangue())){
                            _langue.setDefault(true);
                        }else{
                            _langue.setDefault(false);
                        }

                        dbClassLanguages.add(_langue);
                    }

                    saveLanguagesData(dbClassLanguages);
                    prefManager.showAgainLanguageScreen(false);
                    launchMainActivity(LanguagesActivity.this);
                    finish();
                }
            }

            @Override
            public void onLongClick(String clickedText) {
            }
        }, LanguagesActivity.this));
    }


    /**
     * ========================================================================================
     *
     *
     *                          CALL TO LANGUAGES FROM SERVER
     *
     *
     ========================================================================================
     */

    class LanguagesThread extends AsyncTask<String, String, String> {
        /**
         * What this fetch got. Only onPostExecute hands it to responseLangues, on the UI thread,
         * so a tap during a refresh still reads the list the adapter shows.
         */
        ResponseLangues fetched;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // Fetching languages from the service
        @Override
        protected String doInBackground(String... args) {

            // Any exception is swallowed here. The result reaches the UI only through fetched, and
            // the returned string is not read by onPostExecute.
            try {
                // fetched is written on the background thread and read in onPostExecute on the
                // UI thread. If GetLanguages throws, it keeps the empty ResponseLangues created on
                // the next line.
                proxy = new Proxy();
                fetched = new ResponseLangues();
                fetched = proxy.GetLanguages();
            }catch (Exception e){

            }

            return null;
        }

        // After completing background task
        @Override
        protected void onPostExecute(String result) {
            // The shared field is replaced only here, on the UI thread. fetched is still null if
            // new Proxy() threw, and that case takes the empty-message path below.
            responseLangues = fetched;
            if(responseLangues != null){
                // An error response shows the empty message with its "#continue" link, not the
                // connectivity message with "#retry".
                if(!responseLangues.isError()){
                    content_loading.setVisibility(View.GONE);
                    content_empty.setVisibility(View.GONE);
                    content_list.setVisibility(View.VISIBLE);

                    // Clears the pull-to-refresh spinner whichever way this fetch was started.
                    swipeRefreshLayout.setRefreshing(false);

                    // Rebuilt here as well, because responseLangues was just replaced and the row
                    // indexes must match the new list.
                    adapter =
                            new LanguagesAdapter(LanguagesActivity.this, responseLangues.getLanguages());
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(LanguagesActivity.this);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                }else{
                    swipeRefreshLayout.setRefreshing(false);
                    content_loading.setVisibility(View.GONE);
                    content_empty.setVisibility(View.VISIBLE);
                    content_list.setVisibility(View.GONE);
                    emptyMessage(messageText);
                }
            }else{
                swipeRefreshLayout.setRefreshing(false);
                content_loading.setVisibility(View.GONE);
                content_empty.setVisibility(View.VISIBLE);
                content_list.setVisibility(View.GONE);
                emptyMessage(messageText);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Skip button: when getDefaultLanguage returns null, "fr" is made the default the same way
        // as the "#continue" link. Otherwise the main screen opens directly.
        if(getDefaultLanguage() == null){

            if(responseLangues != null && responseLangues.getLanguages() != null)
            for(Langue langue : responseLangues.getLanguages()){
                if(langue.getCodeLangue().equalsIgnoreCase("fr")){
                    selectedLanguage = langue;
                    break;
                }
            }
            // Without a loaded list that holds "fr" no default can be made: the screen stays
            if(selectedLanguage == null)
                return;

            List<DBClassLanguages> dbClassLanguages = new ArrayList<DBClassLanguages>();

            for(Langue langue : responseLangues.getLanguages()){
                DBClassLanguages _langue = new DBClassLanguages();
                _langue.setLangue(langue);

                if(langue.getCodeLangue().equalsIgnoreCase(selectedLanguage.getCodeLangue())){
                    _langue.setDefault(true);
                }else{
                    _langue.setDefault(false);
                }

                dbClassLanguages.add(_langue);
            }

            saveLanguagesData(dbClassLanguages);
            prefManager.showAgainLanguageScreen(false);
            launchMainActivity(LanguagesActivity.this);
            finish();

        }else{
            // Nothing is saved here, and showAgainLanguageScreen is not called.
            launchMainActivity(LanguagesActivity.this);
            finish();
        }

    }

}
