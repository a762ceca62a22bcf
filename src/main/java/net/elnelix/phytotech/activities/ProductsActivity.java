/*
 * Shows products in five groups (Semence, Desherbage, Fertilisation, ProtectionPlantation and
 * ProtectionDenree), each in its own horizontal list, lets the user filter them by name and opens
 * a details screen for a tapped item. Each onResume picks a data source: the response already in
 * memory, a background fetch through ProductsThread, or, when offline, the copy saved in the
 * database. The fetch result lands in responseProducts on the main thread and is then saved and
 * drawn by showProducts. FilterProducts rebuilds the filtered lists, and the tap handlers read
 * those lists by position. Views must be looked up in initializeComponents before configSearchBar
 * attaches listeners to them.
 */
package net.elnelix.phytotech.activities;

import android.os.AsyncTask;
import android.os.Bundle;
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
import net.elnelix.phytotech.data.DBClassAudio;
import net.elnelix.phytotech.data.Desherbage;
import net.elnelix.phytotech.data.Fertilisation;
import net.elnelix.phytotech.data.Product;
import net.elnelix.phytotech.data.ProtectionDenree;
import net.elnelix.phytotech.data.ProtectionPlantation;
import net.elnelix.phytotech.data.ResponseProducts;
import net.elnelix.phytotech.data.Semence;
import net.elnelix.phytotech.listeners.RecyclerItemClickListener;
import net.elnelix.phytotech.listeners.SpeedyLinearLayoutManager;
import net.elnelix.phytotech.utilities.TextViewClickMovement;
import net.elnelix.phytotech.views.adapter.DesherbagesAdapter;
import net.elnelix.phytotech.views.adapter.FertilisationsAdapter;
import net.elnelix.phytotech.views.adapter.ProtectionDenreesAdapter;
import net.elnelix.phytotech.views.adapter.ProtectionPlantationsAdapter;
import net.elnelix.phytotech.views.adapter.SemencesAdapter;
import net.elnelix.phytotech.views.custom.CustomEditText;
import net.elnelix.phytotech.views.custom.CustomTextViewRegular;

/**
 * Fields and helpers not declared here, such as prefManager, the selected items, productType, the
 * TYPE_ constants and the save, load and download methods, come from ApplicationActivity or its
 * ancestors.
 */
public class ProductsActivity extends ApplicationActivity {

    /**
     * Read by onResume to apply the search again, read by the search button and emptied by the
     * clear button.
     */
    CustomEditText searchView;
    LinearLayout linearSearch, linearClear;

    /**
     * One container per group. A container is hidden whenever its list is null or empty, so an
     * empty group takes no space on screen.
     */
    LinearLayout linearSemence, linearDesherbage, linearFertilisation, linearPlantation, linearDenree;

    /**
     * The three screen states. Every place that changes them sets all three, with exactly one made
     * visible.
     */
    LinearLayout content_loading, content_empty, content_list;
    CustomTextViewRegular toolbarTitle, messageText;

    RecyclerView recyclerViewSemences, recyclerViewDesherbages, recyclerViewFertilisations, recyclerViewProtectionPlantations, recyclerViewProtectionDenrees;
    SemencesAdapter semencesAdapter;
    DesherbagesAdapter desherbagesAdapter;
    FertilisationsAdapter fertilisationsAdapter;
    ProtectionPlantationsAdapter protectionPlantationsAdapter;
    ProtectionDenreesAdapter protectionDenreesAdapter;

    /**
     * Read once in onCreate and sent with every fetch made by ProductsThread.
     */
    String idLangue;

    /**
     * Replaced by a new instance at the start of every fetch, on the background thread.
     */
    Proxy proxy;
    /**
     * These start as empty lists, so before any search the tap handlers fall back to the first
     * product's own lists. FilterProducts is the only method that reassigns them.
     */
    List<Semence> filteredSemence = new ArrayList<>();
    List<Desherbage> filteredDesherbage = new ArrayList<>();
    List<Fertilisation> filteredFertilisation = new ArrayList<>();
    List<ProtectionPlantation> filteredPlantation = new ArrayList<>();
    List<ProtectionDenree> filteredDenree = new ArrayList<>();

    /**
     * Holds the response currently shown. It stays null until a fetch finishes or saved data is
     * loaded. onResume, the search bar and the tap handlers all read it.
     */
    ResponseProducts responseProducts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);

        prefManager = getPreferenceManager(this);
        // The language id is taken here, once, and is later passed to Proxy.GetProducts.
        idLangue = getDefaultLanguage().getId();

        changeStatusBarColor(getResources().getColor(R.color.colorPrimary));

        initializeToolbar();
        // initializeComponents has to run before configSearchBar, because the listeners are
        // attached to searchView, linearSearch and linearClear, which are only assigned here.
        initializeComponents();

        configSearchBar();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reuses the response already in memory, so returning from the details screen redraws
        // without a new request. The search still in the field is applied again, so a tap reads
        // the lists that are shown.
        if (responseProducts != null && responseProducts.getProducts().size() != 0) {
            content_loading.setVisibility(View.GONE);
            content_empty.setVisibility(View.GONE);
            content_list.setVisibility(View.VISIBLE);

            FilterProducts(searchView.getText().toString(), responseProducts.getProducts());
        } else if (Utilities.isOnline(this)) {
            // Nothing is in memory and the device is online. The fetch runs off the main thread,
            // and its onPostExecute decides which of the three states to show.
            new ProductsThread().execute();
        } else {
            // Offline: fall back to the products saved in the database
            if (getSavedProductsDataList().size() > 0) {
                // Only the first saved record is used. Its getProducts returns a whole
                // ResponseProducts, which becomes the in-memory copy, so later resumes, searches
                // and taps work from it without a network call.
                responseProducts = getSavedProductsDataList().get(0).getProducts();
                content_loading.setVisibility(View.GONE);
                content_empty.setVisibility(View.GONE);
                content_list.setVisibility(View.VISIBLE);
                // The saved data is drawn unfiltered. The filtered lists are not reset at this
                // point.
                showProducts(responseProducts);
            } else {
                content_loading.setVisibility(View.GONE);
                content_empty.setVisibility(View.VISIBLE);
                content_list.setVisibility(View.GONE);

                // This message carries a retry link that starts a new fetch once the device is
                // back online.
                internetErrorMessage(messageText);
            }
        }
    }

    /**
     * Draws only the first Product of the response; any later entries in the list are ignored.
     * Each group's container is shown and filled only when that group's list is non-null and
     * non-empty. Callers check first that the product list is not empty, because get(0) on an
     * empty list would throw.
     */
    void showProducts(ResponseProducts responseProducts) {
        if (responseProducts.getProducts().get(0).getSemences() != null && responseProducts.getProducts().get(0).getSemences().size() > 0) {
            linearSemence.setVisibility(View.VISIBLE);
            showSemences(responseProducts.getProducts().get(0).getSemences());
        } else {
            linearSemence.setVisibility(View.GONE);
        }

        if (responseProducts.getProducts().get(0).getDesherbages() != null && responseProducts.getProducts().get(0).getDesherbages().size() > 0) {
            linearDesherbage.setVisibility(View.VISIBLE);
            showDesherbages(responseProducts.getProducts().get(0).getDesherbages());
        } else {
            linearDesherbage.setVisibility(View.GONE);
        }

        if (responseProducts.getProducts().get(0).getFertilisations() != null && responseProducts.getProducts().get(0).getFertilisations().size() > 0) {
            linearFertilisation.setVisibility(View.VISIBLE);
            showFertilisations(responseProducts.getProducts().get(0).getFertilisations());
        } else {
            linearFertilisation.setVisibility(View.GONE);
        }

        if (responseProducts.getProducts().get(0).getProtectionPlantations() != null && responseProducts.getProducts().get(0).getProtectionPlantations().size() > 0) {
            linearPlantation.setVisibility(View.VISIBLE);
            showProtectionPlantations(responseProducts.getProducts().get(0).getProtectionPlantations());
        } else {
            linearPlantation.setVisibility(View.GONE);
        }

        if (responseProducts.getProducts().get(0).getProtectionDenrees() != null && responseProducts.getProducts().get(0).getProtectionDenrees().size() > 0) {
            linearDenree.setVisibility(View.VISIBLE);
            showProtectionDenrees(responseProducts.getProducts().get(0).getProtectionDenrees());
        } else {
            linearDenree.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the back arrow as the home button. Taps on it reach onOptionsItemSelected as
     * android.R.id.home.
     */
    private void initializeToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.app_name));
    }

    /**
     * Filtering is triggered by explicit actions, not by every keystroke: the search button
     * applies non-empty text, and an empty field restores the full lists.
     */
    void configSearchBar() {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the search text restores the full lists
                String filter = editable.toString();
                // Text typed in the field has no effect here until the search button is pressed.
                // The checks on responseProducts guard FilterProducts, which reads
                // products.get(0).
                if (filter.isEmpty() && responseProducts != null && responseProducts.getProducts().size() > 0) {
                    FilterProducts(filter, responseProducts.getProducts());
                }
            }
        });

        linearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String filter = searchView.getText().toString();
                // An empty field is ignored here. The full lists come back through
                // afterTextChanged once the text is empty.
                if (!filter.isEmpty() && responseProducts != null && responseProducts.getProducts().size() > 0) {
                    FilterProducts(filter, responseProducts.getProducts());
                }
            }
        });

        linearClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires afterTextChanged with empty text, and that call restores the full
                // lists.
                searchView.getText().clear();
            }
        });
    }

    /**
     * Rebuilds the five filtered fields from the first product, then shows or hides each group and
     * the empty-search message, and finally hides the keyboard. The tap handlers index into these
     * same fields, so they must always match what the adapters display.
     */
    void FilterProducts(String filter, List<Product> products) {
        if (filter.isEmpty()) {
            // With an empty filter each field takes the list its getter returns, which may be
            // null. The null checks below treat null the same as an empty list.
            filteredSemence = products.get(0).getSemences();
            filteredDesherbage = products.get(0).getDesherbages();
            filteredFertilisation = products.get(0).getFertilisations();
            filteredPlantation = products.get(0).getProtectionPlantations();
            filteredDenree = products.get(0).getProtectionDenrees();
        } else {
            if (products.get(0).getSemences() != null && products.get(0).getSemences().size() > 0) {
                List<Semence> semences = new ArrayList<>();
                for (Semence semence : products.get(0).getSemences()) {
                    // The match is a case-insensitive substring test on getNom. For example, the
                    // filter "SEED" matches the name "Maize Seed", because "maize seed" contains
                    // "seed". getNom must not return null, or this line throws.
                    if (semence.getNom().toLowerCase().contains(filter.toLowerCase())) {
                        semences.add(semence);
                    }
                }

                filteredSemence = semences;
            }

            if (products.get(0).getDesherbages() != null && products.get(0).getDesherbages().size() > 0) {
                List<Desherbage> desherbages = new ArrayList<>();
                for (Desherbage desherbage : products.get(0).getDesherbages()) {
                    if (desherbage.getNom().toLowerCase().contains(filter.toLowerCase())) {
                        desherbages.add(desherbage);
                    }
                }

                filteredDesherbage = desherbages;
            }

            if (products.get(0).getFertilisations() != null && products.get(0).getFertilisations().size() > 0) {
                List<Fertilisation> fertilisations = new ArrayList<>();
                for (Fertilisation fertilisation : products.get(0).getFertilisations()) {
                    if (fertilisation.getNom().toLowerCase().contains(filter.toLowerCase())) {
                        fertilisations.add(fertilisation);
                    }
                }

                filteredFertilisation = fertilisations;
            }

            if (products.get(0).getProtectionPlantations() != null && products.get(0).getProtectionPlantations().size() > 0) {
                List<ProtectionPlantation> protectionPlantations = new ArrayList<>();
                for (ProtectionPlantation protectionPlantation : products.get(0).getProtectionPlantations()) {
                    if (protectionPlantation.getNom().toLowerCase().contains(filter.toLowerCase())) {
                        protectionPlantations.add(protectionPlantation);
                    }
                }

                filteredPlantation = protectionPlantations;
            }

            if (products.get(0).getProtectionDenrees() != null && products.get(0).getProtectionDenrees().size() > 0) {
                List<ProtectionDenree> protectionDenrees = new ArrayList<>();
                for (ProtectionDenree protectionDenree : products.get(0).getProtectionDenrees()) {
                    if (protectionDenree.getNom().toLowerCase().contains(filter.toLowerCase())) {
                        protectionDenrees.add(protectionDenree);
                    }
                }

                filteredDenree = protectionDenrees;
            }
        }

        // Each show method builds its adapter from the same list stored in the field, so a
        // position in the RecyclerView is also a valid index into that field.
        if (filteredSemence != null && filteredSemence.size() > 0) {
            linearSemence.setVisibility(View.VISIBLE);
            showSemences(filteredSemence);
        } else {
            linearSemence.setVisibility(View.GONE);
        }

        if (filteredDesherbage != null && filteredDesherbage.size() > 0) {
            linearDesherbage.setVisibility(View.VISIBLE);
            showDesherbages(filteredDesherbage);
        } else {
            linearDesherbage.setVisibility(View.GONE);
        }

        if (filteredFertilisation != null && filteredFertilisation.size() > 0) {
            linearFertilisation.setVisibility(View.VISIBLE);
            showFertilisations(filteredFertilisation);
        } else {
            linearFertilisation.setVisibility(View.GONE);
        }

        if (filteredPlantation != null && filteredPlantation.size() > 0) {
            linearPlantation.setVisibility(View.VISIBLE);
            showProtectionPlantations(filteredPlantation);
        } else {
            linearPlantation.setVisibility(View.GONE);
        }

        if (filteredDenree != null && filteredDenree.size() > 0) {
            linearDenree.setVisibility(View.VISIBLE);
            showProtectionDenrees(filteredDenree);
        } else {
            linearDenree.setVisibility(View.GONE);
        }

        // When every group is empty after filtering, the empty panel is shown with the no-result
        // message instead of the list panel.
        if ((filteredSemence == null || filteredSemence.size() <= 0) && (filteredDesherbage == null || filteredDesherbage.size() <= 0) && (filteredFertilisation == null || filteredFertilisation.size() <= 0) && (filteredPlantation == null || filteredPlantation.size() <= 0) && (filteredDenree == null || filteredDenree.size() <= 0)) {
            content_loading.setVisibility(View.GONE);
            content_empty.setVisibility(View.VISIBLE);
            content_list.setVisibility(View.GONE);

            emptySearchResult(messageText);
        } else {
            content_loading.setVisibility(View.GONE);
            content_empty.setVisibility(View.GONE);
            content_list.setVisibility(View.VISIBLE);
        }

        // Runs after every filter, including the restore triggered by clearing the field.
        hideKeyboard();
    }

    /**
     * Looks up every view and installs a tap handler on each of the five RecyclerViews. Each
     * handler sets its inherited selected field and productType before launching the details
     * screen.
     */
    void initializeComponents() {
        searchView = findViewById(R.id.searchView);

        content_loading = findViewById(R.id.content_loading);
        content_empty = findViewById(R.id.content_empty);
        content_list = findViewById(R.id.content_list);
        messageText = findViewById(R.id.text_message);

        linearSearch = findViewById(R.id.lyt_search);
        linearClear = findViewById(R.id.lyt_clear);

        linearSemence = findViewById(R.id.layout_semence);
        linearDesherbage = findViewById(R.id.layout_desherbage);
        linearFertilisation = findViewById(R.id.layout_fertilisation);
        linearPlantation = findViewById(R.id.layout_protection_plantation);
        linearDenree = findViewById(R.id.layout_protection_denree);

        recyclerViewSemences = findViewById(R.id.recycler_view_semences);
        recyclerViewDesherbages = findViewById(R.id.recycler_view_desherbages);
        recyclerViewFertilisations = findViewById(R.id.recycler_view_fertilisations);
        recyclerViewProtectionPlantations = findViewById(R.id.recycler_view_protection_plantations);
        recyclerViewProtectionDenrees = findViewById(R.id.recycler_view_protection_denrees);

        recyclerViewSemences.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerViewSemences, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MotionEvent e) {
                // Uses the filtered list when it has items, and otherwise the first product's
                // list. While no search has run, the filtered list is still empty, so the full
                // list, which is the one displayed, is used.
                if (filteredSemence != null && filteredSemence.size() > 0) {
                    selectedSemence = filteredSemence.get(position);
                } else {
                    selectedSemence = responseProducts.getProducts().get(0).getSemences().get(position);
                }

                // productType tells launchProductDetailsActivity which of the selected fields
                // holds the tapped item.
                productType = TYPE_SEMENCE;
                launchProductDetailsActivity(ProductsActivity.this);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        recyclerViewDesherbages.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerViewDesherbages, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MotionEvent e) {
                // Same selection rule as for Semence: the filtered list when non-empty, else the
                // full Desherbage list.
                if (filteredDesherbage != null && filteredDesherbage.size() > 0) {
                    selectedDesherbage = filteredDesherbage.get(position);
                } else {
                    selectedDesherbage = responseProducts.getProducts().get(0).getDesherbages().get(position);
                }
                productType = TYPE_DESHERBAGE;
                launchProductDetailsActivity(ProductsActivity.this);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        recyclerViewFertilisations.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerViewFertilisations, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MotionEvent e) {
                // Same selection rule, applied to the Fertilisation lists.
                if (filteredFertilisation != null && filteredFertilisation.size() > 0) {
                    selectedFertilisation = filteredFertilisation.get(position);
                } else {
                    selectedFertilisation = responseProducts.getProducts().get(0).getFertilisations().get(position);
                }
                productType = TYPE_FERTILISATION;
                launchProductDetailsActivity(ProductsActivity.this);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        recyclerViewProtectionPlantations.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerViewProtectionPlantations, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MotionEvent e) {
                // Same selection rule, applied to the ProtectionPlantation lists.
                if (filteredPlantation != null && filteredPlantation.size() > 0) {
                    selectedProtectionPlantation = filteredPlantation.get(position);
                } else {
                    selectedProtectionPlantation = responseProducts.getProducts().get(0).getProtectionPlantations().get(position);
                }
                productType = TYPE_PLANTATION;
                launchProductDetailsActivity(ProductsActivity.this);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        recyclerViewProtectionDenrees.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerViewProtectionDenrees, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MotionEvent e) {
                // Same selection rule, applied to the ProtectionDenree lists.
                if (filteredDenree != null && filteredDenree.size() > 0) {
                    selectedProtectionDenree = filteredDenree.get(position);
                } else {
                    selectedProtectionDenree = responseProducts.getProducts().get(0).getProtectionDenrees().get(position);
                }
                productType = TYPE_DENREE;
                launchProductDetailsActivity(ProductsActivity.this);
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

    /**
     * Home goes back and menu_main calls launchCall. In every case, handled items included, the
     * result of super is returned.
     */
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

    /**
     * Puts the HTML connectivity message into the text view and makes its "#retry" link clickable
     * through TextViewClickMovement.
     */
    void internetErrorMessage(CustomTextViewRegular textView) {
        textView.setText(Html.fromHtml(getString(R.string.message_error_connectivity)));
        textView.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String text, TextViewClickMovement.LinkType linkType, String link) {
                // The link is compared without regard to case. Any other link in the message does
                // nothing.
                if (link.equalsIgnoreCase("#retry")) {
                    // The loading state is shown before the online check, so a failed retry
                    // returns straight to the empty state below.
                    content_loading.setVisibility(View.VISIBLE);
                    content_empty.setVisibility(View.GONE);
                    content_list.setVisibility(View.GONE);

                    if (Utilities.isOnline(ProductsActivity.this)) {
                        new ProductsThread().execute();
                    } else {
                        content_loading.setVisibility(View.GONE);
                        content_empty.setVisibility(View.VISIBLE);
                        content_list.setVisibility(View.GONE);

                        // Still offline, so the same message and link are installed again,
                        // allowing the user to retry once more.
                        internetErrorMessage(messageText);
                    }
                }
            }

            @Override
            public void onLongClick(String text) {

            }
        }, ProductsActivity.this));
    }

    /**
     * Shown when the response is null, reports an error or holds no products. Its retry link
     * behaves the same as in internetErrorMessage.
     */
    void emptyMessage(CustomTextViewRegular textView) {
        textView.setText(Html.fromHtml(getString(R.string.message_empty_products)));
        textView.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String text, TextViewClickMovement.LinkType linkType, String link) {
                // A retry from here follows the same steps as in internetErrorMessage.
                if (link.equalsIgnoreCase("#retry")) {
                    content_loading.setVisibility(View.VISIBLE);
                    content_empty.setVisibility(View.GONE);
                    content_list.setVisibility(View.GONE);

                    if (Utilities.isOnline(ProductsActivity.this)) {
                        new ProductsThread().execute();
                    } else {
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
        }, ProductsActivity.this));
    }

    /**
     * Shown when a search matches nothing. Its link handlers do nothing, because the data is
     * already loaded and clearing the field restores it.
     */
    void emptySearchResult(CustomTextViewRegular textView) {
        textView.setText(Html.fromHtml(getString(R.string.message_empty_products_search)));
        textView.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String text, TextViewClickMovement.LinkType linkType, String link) {

            }

            @Override
            public void onLongClick(String text) {

            }
        }, ProductsActivity.this));
    }

    /**
     * Fetches the products in doInBackground. onPostExecute, which runs on the main thread,
     * publishes the result and sets the screen state. The String parameters and the result are not
     * used.
     */
    class ProductsThread extends AsyncTask<String, String, String> {
        /**
         * What this fetch got. Only onPostExecute hands it to responseProducts, on the main thread,
         * so a search during the fetch reads what is shown.
         */
        ResponseProducts fetched;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // A new Proxy is created for each fetch and stored in the shared proxy field.
                proxy = new Proxy();
                fetched = new ResponseProducts();

                // If GetProducts throws, the exception is swallowed and fetched keeps the empty
                // ResponseProducts created just above. If GetProducts returns null, fetched is
                // null; onPostExecute handles both cases.
                fetched = proxy.GetProducts(idLangue);

            } catch (Exception e) {
            }
            // The result is always null. onPostExecute reads fetched instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // responseProducts is assigned here, on the main thread, and not in doInBackground.
            responseProducts = fetched;
            if (responseProducts != null) {
                // An answer with no products, or the empty instance left by a failure, is shown
                // as empty: showProducts reads the first product.
                if (!responseProducts.isError() && responseProducts.getProducts() != null && responseProducts.getProducts().size() > 0) {
                    content_loading.setVisibility(View.GONE);
                    content_empty.setVisibility(View.GONE);
                    content_list.setVisibility(View.VISIBLE);

                    // Only a non-error response with at least one product is saved, so the offline
                    // path in onResume later finds this copy.
                    saveProductsData(responseProducts);
                    showProducts(responseProducts);
                } else {
                    content_loading.setVisibility(View.GONE);
                    content_empty.setVisibility(View.VISIBLE);
                    content_list.setVisibility(View.GONE);

                    emptyMessage(messageText);
                }
            } else {
                content_loading.setVisibility(View.GONE);
                content_empty.setVisibility(View.VISIBLE);
                content_list.setVisibility(View.GONE);

                // A null response also shows the empty message with its retry link.
                emptyMessage(messageText);
            }
        }
    }

    /**
     * Installs a new adapter and a horizontal SpeedyLinearLayoutManager on every call, replacing
     * any earlier ones. It then starts audio downloads for the items shown. Nothing happens for a
     * null or empty list.
     */
    void showSemences(List<Semence> semences) {
        if (semences != null && semences.size() > 0) {
            semencesAdapter = new SemencesAdapter(this, semences);
            SpeedyLinearLayoutManager linearLayoutManager = new SpeedyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

            recyclerViewSemences.setLayoutManager(linearLayoutManager);
            recyclerViewSemences.setItemAnimator(new DefaultItemAnimator());
            recyclerViewSemences.setAdapter(semencesAdapter);

            // Only the first audio entry of each item is considered. For example, an item with two
            // audio entries whose first id is already saved triggers no download, whatever its
            // second entry is.
            for (int j = 0; j < semences.size(); j++) {
                // The online check is repeated for each item, so no download starts while the
                // device is offline.
                if (semences.get(j).getAudio() != null && semences.get(j).getAudio().size() > 0 && Utilities.isOnline(this)) {
                    // The saved audio list is read again for each item. When it is null or empty,
                    // every first audio entry is downloaded without checking ids.
                    List<DBClassAudio> dbClassAudios = getSavedAudioDataList();

                    if (dbClassAudios != null && dbClassAudios.size() > 0) {
                        if (!isAudioSaved(dbClassAudios, semences.get(j).getAudio().get(0).getIdAudio()))
                            downloadAudio(semences.get(j).getAudio().get(0));
                    } else {
                        downloadAudio(semences.get(j).getAudio().get(0));
                    }
                }
            }
        }
    }

    /**
     * Same steps as showSemences, applied to the Desherbage list and its RecyclerView.
     */
    void showDesherbages(List<Desherbage> desherbages) {
        if (desherbages != null && desherbages.size() > 0) {
            desherbagesAdapter = new DesherbagesAdapter(this, desherbages);
            SpeedyLinearLayoutManager linearLayoutManager = new SpeedyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

            recyclerViewDesherbages.setLayoutManager(linearLayoutManager);
            recyclerViewDesherbages.setItemAnimator(new DefaultItemAnimator());
            recyclerViewDesherbages.setAdapter(desherbagesAdapter);

            for (int j = 0; j < desherbages.size(); j++) {
                if (desherbages.get(j).getAudio() != null && desherbages.get(j).getAudio().size() > 0 && Utilities.isOnline(this)) {
                    List<DBClassAudio> dbClassAudios = getSavedAudioDataList();

                    if (dbClassAudios != null && dbClassAudios.size() > 0) {
                        if (!isAudioSaved(dbClassAudios, desherbages.get(j).getAudio().get(0).getIdAudio()))
                            downloadAudio(desherbages.get(j).getAudio().get(0));
                    } else {
                        downloadAudio(desherbages.get(j).getAudio().get(0));
                    }
                }
            }
        }
    }

    /**
     * Same steps as showSemences, applied to the Fertilisation list and its RecyclerView.
     */
    void showFertilisations(List<Fertilisation> fertilisations) {
        if (fertilisations != null && fertilisations.size() > 0) {
            fertilisationsAdapter = new FertilisationsAdapter(this, fertilisations);
            SpeedyLinearLayoutManager linearLayoutManager = new SpeedyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

            recyclerViewFertilisations.setLayoutManager(linearLayoutManager);
            recyclerViewFertilisations.setItemAnimator(new DefaultItemAnimator());
            recyclerViewFertilisations.setAdapter(fertilisationsAdapter);

            for (int j = 0; j < fertilisations.size(); j++) {
                if (fertilisations.get(j).getAudio() != null && fertilisations.get(j).getAudio().size() > 0 && Utilities.isOnline(this)) {
                    List<DBClassAudio> dbClassAudios = getSavedAudioDataList();

                    if (dbClassAudios != null && dbClassAudios.size() > 0) {
                        if (!isAudioSaved(dbClassAudios, fertilisations.get(j).getAudio().get(0).getIdAudio()))
                            downloadAudio(fertilisations.get(j).getAudio().get(0));
                    } else {
                        downloadAudio(fertilisations.get(j).getAudio().get(0));
                    }
                }
            }
        }
    }

    /**
     * Same steps as showSemences, applied to the ProtectionPlantation list and its RecyclerView.
     */
    void showProtectionPlantations(List<ProtectionPlantation> protectionPlantations) {
        if (protectionPlantations != null && protectionPlantations.size() > 0) {
            protectionPlantationsAdapter = new ProtectionPlantationsAdapter(this, protectionPlantations);
            SpeedyLinearLayoutManager linearLayoutManager = new SpeedyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

            recyclerViewProtectionPlantations.setLayoutManager(linearLayoutManager);
            recyclerViewProtectionPlantations.setItemAnimator(new DefaultItemAnimator());
            recyclerViewProtectionPlantations.setAdapter(protectionPlantationsAdapter);

            for (int j = 0; j < protectionPlantations.size(); j++) {
                if (protectionPlantations.get(j).getAudio() != null && protectionPlantations.get(j).getAudio().size() > 0 && Utilities.isOnline(this)) {
                    List<DBClassAudio> dbClassAudios = getSavedAudioDataList();

                    if (dbClassAudios != null && dbClassAudios.size() > 0) {
                        if (!isAudioSaved(dbClassAudios, protectionPlantations.get(j).getAudio().get(0).getIdAudio()))
                            downloadAudio(protectionPlantations.get(j).getAudio().get(0));
                    } else {
                        downloadAudio(protectionPlantations.get(j).getAudio().get(0));
                    }
                }
            }
        }
    }

    /**
     * Same steps as showSemences, applied to the ProtectionDenree list and its RecyclerView.
     */
    void showProtectionDenrees(List<ProtectionDenree> protectionDenrees) {
        if (protectionDenrees != null && protectionDenrees.size() > 0) {
            protectionDenreesAdapter = new ProtectionDenreesAdapter(this, protectionDenrees);
            SpeedyLinearLayoutManager linearLayoutManager = new SpeedyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

            recyclerViewProtectionDenrees.setLayoutManager(linearLayoutManager);
            recyclerViewProtectionDenrees.setItemAnimator(new DefaultItemAnimator());
            recyclerViewProtectionDenrees.setAdapter(protectionDenreesAdapter);

            for (int j = 0; j < protectionDenrees.size(); j++) {
                if (protectionDenrees.get(j).getAudio() != null && protectionDenrees.get(j).getAudio().size() > 0 && Utilities.isOnline(this)) {
                    List<DBClassAudio> dbClassAudios = getSavedAudioDataList();

                    // The download is skipped when isAudioSaved finds the first entry's getIdAudio
                    // among the saved audio records.
                    if (dbClassAudios != null && dbClassAudios.size() > 0) {
                        if (!isAudioSaved(dbClassAudios, protectionDenrees.get(j).getAudio().get(0).getIdAudio()))
                            downloadAudio(protectionDenrees.get(j).getAudio().get(0));
                    } else {
                        downloadAudio(protectionDenrees.get(j).getAudio().get(0));
                    }
                }
            }
        }
    }
}
