/*
 * Shows a list of news items fetched in the background, with a text search over them, and opens
 * the details screen for a tapped item. Loading, empty and list panels are switched so exactly one
 * is visible, and the empty panel's message changes with the cause: no connection, a failed or
 * empty fetch, or a search with no match. NewsThread fetches through Proxy and hands its result to
 * responseNews on the UI thread. FilterNews narrows that list into filteredNews, which backs both
 * the adapter and tap lookups. A tap stores the item in the inherited selectedNews field before
 * launching the details screen.
 */
package net.elnelix.phytotech.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import dev.yvessoro_toolkit.Utility.Utilities;

import java.util.ArrayList;
import java.util.List;

import net.elnelix.phytotech.R;
import net.elnelix.phytotech.business.core.ApplicationActivity;
import net.elnelix.phytotech.business.core.Proxy;
import net.elnelix.phytotech.data.News;
import net.elnelix.phytotech.data.ResponseNews;
import net.elnelix.phytotech.listeners.RecyclerItemClickListener;
import net.elnelix.phytotech.utilities.TextViewClickMovement;
import net.elnelix.phytotech.views.adapter.NewsAdapter;
import net.elnelix.phytotech.views.custom.CustomEditText;
import net.elnelix.phytotech.views.custom.CustomTextViewRegular;

public class NewsActivity extends ApplicationActivity {
    /**
     * Replaced by a new Proxy on every NewsThread run, on the background thread.
     */
    Proxy proxy;
    /**
     * Result of the last finished fetch, null until one completes; onResume, the search handlers
     * and taps all read it.
     */
    ResponseNews responseNews;
    LinearLayout content_loading;
    LinearLayout content_empty;
    LinearLayout content_list;
    CustomTextViewRegular messageText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    NewsAdapter adapter;
    CustomEditText searchView;
    LinearLayout linearClear;
    LinearLayout linearSearch;
    /**
     * The list currently bound to the adapter; it starts empty, so a tap before any filter pass
     * falls back to responseNews.
     */
    List<News> filteredNews = new ArrayList<>();
    CustomTextViewRegular toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        changeStatusBarColor(getResources().getColor(R.color.colorPrimary));

        initializeToolbar();
        initializeComponents();
        configSearchBar();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Returning from the details screen lands here, so a loaded, non-empty list is redisplayed
        // without a new fetch; a missing or empty list triggers a fetch.
        if (responseNews != null && responseNews.getNews().size() != 0) {
            content_loading.setVisibility(View.GONE);
            content_empty.setVisibility(View.GONE);
            content_list.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);

            // The search still in the field is applied again, so a tap reads the list it shows
            FilterNews(searchView.getText().toString(), responseNews.getNews());
        } else {
            // Offline, the empty panel shows the connectivity message, whose retry link can start
            // the fetch later.
            if (Utilities.isOnline(NewsActivity.this))
                new NewsThread().execute();
            else {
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

    /**
     * Typing alone never narrows the list: a non-empty query is applied only by tapping the search
     * button, while emptying the field restores the full list at once.
     */
    void configSearchBar() {


        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // afterTextChanged fires for every edit, including the clear done by linearClear.
                String text = editable.toString();

                // An emptied search field restores the full list
                if (text.isEmpty() && responseNews != null && responseNews.getNews().size() > 0) {
                    FilterNews(text, responseNews.getNews());
                }

            }
        });

        linearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = searchView.getText().toString();
                // An empty query or no loaded news makes the tap do nothing.
                if (!text.isEmpty() && responseNews != null && responseNews.getNews().size() > 0) {
                    FilterNews(text, responseNews.getNews());
                }
            }
        });

        linearClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires the TextWatcher with empty text, which restores the full list, so
                // no separate refresh is needed here.
                searchView.getText().clear();
            }
        });

    }

    /**
     * An empty query binds pNews itself; otherwise each item is kept when its title, description
     * or publication text contains the query, ignoring case. The adapter and panels then follow
     * the result, and the keyboard is hidden after every pass.
     */
    void FilterNews(String query, List<News> pNews) {
        if (query.isEmpty()) {
            filteredNews = pNews;
        } else {
            List<News> filteredList = new ArrayList<>();
            for (News item :pNews) {

                // Both sides are lowercased, so a query of "Rain" keeps an item whose description
                // holds "rain"; the three fields are joined by OR, so one match is enough.
                if (item.getLibelle().toLowerCase().contains(query.toLowerCase())
                        || item.getDescription().toLowerCase().contains(query.toLowerCase())
                        || item.getPublished_at().toLowerCase().contains(query.toLowerCase())) {

                    filteredList.add(item);
                }
            }

            filteredNews = filteredList;

        }

        // A fresh adapter and layout manager are set only for a non-empty result; with no matches
        // the previous adapter stays bound while the list panel is hidden.
        if (filteredNews != null && filteredNews.size() > 0) {
            adapter = new NewsAdapter(NewsActivity.this, filteredNews);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(NewsActivity.this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }
            // Zero matches swap the list for the empty panel with the no-result search message.
            if (filteredNews.size() > 0) {

                content_loading.setVisibility(View.GONE);
                content_empty.setVisibility(View.GONE);
                content_list.setVisibility(View.VISIBLE);
            } else {

                content_loading.setVisibility(View.GONE);
                content_empty.setVisibility(View.VISIBLE);
                content_list.setVisibility(View.GONE);
                emptySearchResult(messageText);

            }
        hideKeyboard();

    }

    /**
     * Sets the no-result message as HTML; the click listener reacts to nothing, so any link in
     * that text has no effect.
     */
    void emptySearchResult(CustomTextViewRegular textView) {
        textView.setText(Html.fromHtml(getString(R.string.message_empty_news_search)));
        textView.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String linkText, TextViewClickMovement.LinkType linkType, String param) {
            }

            @Override
            public void onLongClick(String text) {
            }
        }, this));
    }

    void initializeComponents() {

        searchView = findViewById(R.id.searchView);
        searchView.setHint(getResources().getString(R.string.hint_search_news));
        linearSearch = findViewById(R.id.lyt_search);
        linearClear = findViewById(R.id.lyt_clear);
        recyclerView = findViewById(R.id.recycler_view);
        content_loading = findViewById(R.id.content_loading);
        content_empty = findViewById(R.id.content_empty);
        content_list = findViewById(R.id.content_list);
        messageText = findViewById(R.id.text_message);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh fetches again when online; offline it stops the spinner and shows the
        // connectivity message instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (Utilities.isOnline(NewsActivity.this))
                    new NewsThread().execute();
                else {
                    swipeRefreshLayout.setRefreshing(false);
                    content_loading.setVisibility(View.GONE);
                    content_empty.setVisibility(View.VISIBLE);
                    content_list.setVisibility(View.GONE);
                    internetErrorMessage(messageText);


                }
            }
        });

        // Taps are detected by touch on the RecyclerView rather than by the adapter.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MotionEvent e) {

                // The position indexes filteredNews, which matches what is shown; only while
                // filteredNews is empty does it index the full fetched list.
                selectedNews = (filteredNews.size() > 0 ? filteredNews : responseNews.getNews()).get(position);
                launchNewsDetailsActivity(NewsActivity.this);
            }

            @Override
            public void onLongClick(View view, int position) {


            }
        }));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back; the menu entry calls launchCall.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_main:
                launchCall();
                break;
        }

        // The superclass result is returned even for handled items.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Background fetch of the news list. Every exception is swallowed. If GetNews throws,
     * fetched stays the freshly built ResponseNews, so onPostExecute acts on whatever
     * isError() reports for that empty object.
     */
    class NewsThread extends AsyncTask<String, String, String> {

        /**
         * What this fetch got. Only onPostExecute hands it to responseNews, on the UI thread, so a
         * search or tap during a refresh still reads the list that is shown.
         */
        ResponseNews fetched;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {

            try {

                // The outer proxy field is written from the background thread.
                proxy = new Proxy();
                fetched = new ResponseNews();
                fetched = proxy.GetNews();
            } catch (Exception ignored) {


            }

            // The result is unused; onPostExecute reads the fetched field instead.
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            // Publishing here, on the UI thread, keeps the lists read by search and taps unchanged
            // until the fetch is done.
            responseNews = fetched;

            // A null result or one flagged as an error shows the empty panel with a retry link.
            if (responseNews != null) {
                if (!responseNews.isError()) {


                    content_loading.setVisibility(View.GONE);
                    content_empty.setVisibility(View.GONE);
                    content_list.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);

                    // The full new list is shown, so a tap no longer reads an earlier search result
                    filteredNews = responseNews.getNews();
                    // Each successful fetch rebinds a new adapter and layout manager over the full
                    // list.
                    adapter = new NewsAdapter(NewsActivity.this, responseNews.getNews());
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(NewsActivity.this);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);

                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    content_loading.setVisibility(View.GONE);
                    content_empty.setVisibility(View.VISIBLE);
                    content_list.setVisibility(View.GONE);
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
     * Shows the connectivity error as HTML; a link whose parameter is "#retry", compared ignoring
     * case, restarts the fetch.
     */
    void internetErrorMessage(CustomTextViewRegular textView) {

        textView.setText(Html.fromHtml(getString(R.string.message_error_connectivity)));
        textView.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String linkText, TextViewClickMovement.LinkType linkType, String param) {
                // The loading panel is shown before the online check, and the check is done again
                // here because connectivity may have changed since the message appeared.
                if (param.equalsIgnoreCase("#retry")) {
                    content_loading.setVisibility(View.VISIBLE);
                    content_empty.setVisibility(View.GONE);
                    content_list.setVisibility(View.GONE);
                    if (Utilities.isOnline(NewsActivity.this))
                        new NewsThread().execute();
                    else {
                        content_loading.setVisibility(View.GONE);
                        content_empty.setVisibility(View.VISIBLE);
                        content_list.setVisibility(View.GONE);
                        // Still offline: the same message and listener are set again, so the retry
                        // link keeps working.
                        internetErrorMessage(messageText);

                    }


                }
            }

            @Override
            public void onLongClick(String text) {
            }
        }, this));
    }

    /**
     * Same retry handling as internetErrorMessage, but under the empty-news message used after a
     * failed or error fetch.
     */
    void emptyMessage(CustomTextViewRegular textView) {

        textView.setText(Html.fromHtml(getString(R.string.message_empty_news)));
        textView.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String linkText, TextViewClickMovement.LinkType linkType, String param) {
                if (param.equalsIgnoreCase("#retry")) {
                    content_loading.setVisibility(View.VISIBLE);
                    content_empty.setVisibility(View.GONE);
                    content_list.setVisibility(View.GONE);
                    if (Utilities.isOnline(NewsActivity.this))
                        new NewsThread().execute();
                    else {
                        content_loading.setVisibility(View.GONE);
                        content_empty.setVisibility(View.VISIBLE);
                        content_list.setVisibility(View.GONE);
                        internetErrorMessage(messageText);

                    }


                }
            }

            @Override
            public void onLongClick(String text) {
            }
        }, this));
    }


}
