/*
 * Shows the products attached to the currently selected culture (read through getSelectedCulture()
 * from ApplicationActivity) in up to five horizontal lists: seeds, weeding, fertilisation,
 * plantation protection and stored-produce protection. onCreate looks up every view and wires the
 * item-tap listeners once. onResume picks which of the loading, empty and list panels is visible,
 * then calls showProducts to show or hide each category section and bind its adapter. Binding a
 * list also starts a download of each item's first audio clip when the device is online and that
 * clip's id is not among the saved audio records. Tapping an item stores the chosen product and a
 * type constant in static fields of ApplicationActivity and then opens the details screen, so the
 * selection travels through that shared static state.
 */
package net.elnelix.phytotech.activities;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import dev.yvessoro_toolkit.Utility.Utilities;

import java.util.List;

import net.elnelix.phytotech.R;
import net.elnelix.phytotech.business.core.ApplicationActivity;
import net.elnelix.phytotech.data.Audio;
import net.elnelix.phytotech.data.DBClassAudio;
import net.elnelix.phytotech.data.Desherbage;
import net.elnelix.phytotech.data.Fertilisation;
import net.elnelix.phytotech.data.ProtectionDenree;
import net.elnelix.phytotech.data.ProtectionPlantation;
import net.elnelix.phytotech.data.Semence;
import net.elnelix.phytotech.listeners.RecyclerItemClickListener;
import net.elnelix.phytotech.listeners.SpeedyLinearLayoutManager;
import net.elnelix.phytotech.utilities.TextViewClickMovement;
import net.elnelix.phytotech.views.adapter.DesherbagesAdapter;
import net.elnelix.phytotech.views.adapter.FertilisationsAdapter;
import net.elnelix.phytotech.views.adapter.ProtectionDenreesAdapter;
import net.elnelix.phytotech.views.adapter.ProtectionPlantationsAdapter;
import net.elnelix.phytotech.views.adapter.SemencesAdapter;
import net.elnelix.phytotech.views.custom.CustomTextViewRegular;

/**
 * Relies on ApplicationActivity for the selected culture, the TYPE_ constants, the audio helpers
 * (getSavedAudioDataList, isAudioSaved, downloadAudio), launchCall, launchProductDetailsActivity
 * and the static selection fields.
 */
public class CulturesProductsActivity extends ApplicationActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initializeToolbar and initializeComponents run, because
        // both resolve their views with findViewById against it.
        setContentView(R.layout.activity_culture_products);
        changeStatusBarColor(getResources().getColor(R.color.colorPrimary));
        // initializeToolbar reads the culture's name with no null check, so a culture must already
        // be selected when this activity is created.
        initializeToolbar();
        initializeComponents();
    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate and again each time the screen returns to the foreground,
        // so the panels and lists are rebuilt from whatever culture is selected at that moment.
        super.onResume();
        if (getSelectedCulture() != null) {
            // The empty panel is chosen only when all five getters return null. A culture whose
            // five lists are all non-null but empty takes the else branch, and showProducts then
            // hides every section, leaving an empty list panel.
            if (getSelectedCulture().getSemences() == null && getSelectedCulture().getDesherbages() == null
                    && getSelectedCulture().getFertilisations() == null && getSelectedCulture().getProtectionPlantations() == null
                    && getSelectedCulture().getProtectionDenrees() == null) {
                content_loading.setVisibility(View.GONE);
                content_empty.setVisibility(View.VISIBLE);
                content_list.setVisibility(View.GONE);
                emptyMessage(messageText);
            } else {
                content_loading.setVisibility(View.GONE);
                content_empty.setVisibility(View.GONE);
                content_list.setVisibility(View.VISIBLE);
                emptyMessage(messageText);
                showProducts();
            }
        } else {
            // With no selected culture the empty panel is shown, but its message text is not set
            // in this branch.
            content_loading.setVisibility(View.GONE);
            content_empty.setVisibility(View.VISIBLE);
            content_list.setVisibility(View.GONE);
        }
    }

    /**
     * Each category is handled on its own: a section is shown and bound only when its list is
     * non-null and has at least one item, and is hidden otherwise. For example, with three seeds
     * and null weeding, the seed section shows three cards and the weeding section is GONE.
     */
    void showProducts() {
        if (getSelectedCulture().getSemences() != null && getSelectedCulture().getSemences().size() > 0) {
            linearSemence.setVisibility(View.VISIBLE);
            showSemences(getSelectedCulture().getSemences());
        } else linearSemence.setVisibility(View.GONE);
        if (getSelectedCulture().getDesherbages() != null && getSelectedCulture().getDesherbages().size() > 0) {
            linearDesherbage.setVisibility(View.VISIBLE);
            showDesherbages(getSelectedCulture().getDesherbages());
        } else linearDesherbage.setVisibility(View.GONE);
        if (getSelectedCulture().getFertilisations() != null && getSelectedCulture().getFertilisations().size() > 0) {
            linearFertilisation.setVisibility(View.VISIBLE);
            showFertilisations(getSelectedCulture().getFertilisations());
        } else linearFertilisation.setVisibility(View.GONE);
        if (getSelectedCulture().getProtectionPlantations() != null && getSelectedCulture().getProtectionPlantations().size() > 0) {
            linearPlantation.setVisibility(View.VISIBLE);
            showProtectionPlantations(getSelectedCulture().getProtectionPlantations());
        } else linearPlantation.setVisibility(View.GONE);
        if (getSelectedCulture().getProtectionDenrees() != null && getSelectedCulture().getProtectionDenrees().size() > 0) {
            linearDenree.setVisibility(View.VISIBLE);
            showProtectionDenrees(getSelectedCulture().getProtectionDenrees());
        } else linearDenree.setVisibility(View.GONE);
    }

    private void initializeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The navigation icon is set on the Toolbar before it becomes the support action bar, and
        // the home-as-up flags are applied only if the action bar is actually present.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbarTitle = findViewById(R.id.toolbar_title);
        // The title comes from the selected culture's name (getNom), not from a static string.
        toolbarTitle.setText(getSelectedCulture().getNom());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared menu resource; returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled ids still fall through to the superclass call after their break, so its
        // return value is what the framework receives in every case.
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow behaves like the system back button.
            case android.R.id.home:
                this.onBackPressed();
                break;
            case R.id.menu_main:
                // The menu_main entry runs launchCall, which is inherited from
                // ApplicationActivity.
                launchCall();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every view field is assigned here, before the first onResume, because onResume and the show
     * methods use these fields without null checks.
     */
    void initializeComponents() {
        content_loading = findViewById(R.id.content_loading);
        content_empty = findViewById(R.id.content_empty);
        content_list = findViewById(R.id.content_list);
        messageText = findViewById(R.id.text_message);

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

        // The tap position indexes straight into the culture's seed list, which matches the
        // adapter because showSemences is given that same list.
        recyclerViewSemences.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerViewSemences, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MotionEvent event) {
                // The selection and product type are written before the launch call, so both are
                // already in place when the details screen starts.
                ApplicationActivity.selectedSemence = getSelectedCulture().getSemences().get(position);
                ApplicationActivity.productType = TYPE_SEMENCE;
                launchProductDetailsActivity(CulturesProductsActivity.this);
            }

            // Long presses are ignored in this list and in the four lists below.
            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Same tap flow as the seed list, using the weeding list and TYPE_DESHERBAGE.
        recyclerViewDesherbages.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerViewDesherbages, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MotionEvent event) {
                ApplicationActivity.selectedDesherbage = getSelectedCulture().getDesherbages().get(position);
                ApplicationActivity.productType = TYPE_DESHERBAGE;
                launchProductDetailsActivity(CulturesProductsActivity.this);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Same tap flow, using the fertilisation list and TYPE_FERTILISATION.
        recyclerViewFertilisations.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerViewFertilisations, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MotionEvent event) {
                ApplicationActivity.selectedFertilisation = getSelectedCulture().getFertilisations().get(position);
                ApplicationActivity.productType = TYPE_FERTILISATION;
                launchProductDetailsActivity(CulturesProductsActivity.this);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Same tap flow, using the plantation-protection list and TYPE_PLANTATION.
        recyclerViewProtectionPlantations.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerViewProtectionPlantations, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MotionEvent event) {
                ApplicationActivity.selectedProtectionPlantation = getSelectedCulture().getProtectionPlantations().get(position);
                ApplicationActivity.productType = TYPE_PLANTATION;
                launchProductDetailsActivity(CulturesProductsActivity.this);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Same tap flow, using the stored-produce list and TYPE_DENREE.
        recyclerViewProtectionDenrees.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerViewProtectionDenrees, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MotionEvent event) {
                ApplicationActivity.selectedProtectionDenree = getSelectedCulture().getProtectionDenrees().get(position);
                ApplicationActivity.productType = TYPE_DENREE;
                launchProductDetailsActivity(CulturesProductsActivity.this);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * A new adapter and layout manager are created on every call, so each onResume replaces the
     * previous binding instead of updating it. A null or empty list leaves the RecyclerView as it
     * was.
     */
    void showSemences(List<Semence> semenceList) {
        if (semenceList != null && semenceList.size() > 0) {
            semencesAdapter = new SemencesAdapter(this, semenceList);
            // The list scrolls horizontally; the false argument means items are not laid out in
            // reverse order.
            RecyclerView.LayoutManager mLayoutManager = new SpeedyLinearLayoutManager(this, SpeedyLinearLayoutManager.HORIZONTAL, false);
            recyclerViewSemences.setLayoutManager(mLayoutManager);
            recyclerViewSemences.setItemAnimator(new DefaultItemAnimator());
            recyclerViewSemences.setAdapter(semencesAdapter);
            // While online, fetch each item's first audio clip unless it is already saved
            for (int i = 0; i < semenceList.size(); i++) {
                // Only the first clip (index 0) of each item is considered; items with a null or
                // empty audio list are skipped.
                if (semenceList.get(i).getAudio() != null && semenceList.get(i).getAudio().size() > 0) {
                    // The online check runs for each item, so when offline no download is
                    // attempted and the loop only walks the list.
                    if (Utilities.isOnline(this)) {
                        // The saved audio records are fetched again for every item with audio. If
                        // that list is null or empty, the item's first clip is downloaded
                        // unconditionally. Otherwise it is downloaded only when isAudioSaved does
                        // not find its id. For example, with saved ids 4 and 7 and first clips 4
                        // and 9, only clip 9 is requested.
                        List<DBClassAudio> savedAudioList = getSavedAudioDataList();
                        if (savedAudioList != null && savedAudioList.size() > 0) {
                            if (!isAudioSaved(savedAudioList, semenceList.get(i).getAudio().get(0).getIdAudio()))
                                downloadAudio(getSelectedCulture().getSemences().get(i).getAudio().get(0));
                        } else downloadAudio(semenceList.get(i).getAudio().get(0));
                    }
                }
            }
        }
    }

    /**
     * Uses the same binding and first-clip download pattern as showSemences, for the weeding list.
     */
    void showDesherbages(List<Desherbage> desherbageList) {
        if (desherbageList != null && desherbageList.size() > 0) {
            desherbagesAdapter = new DesherbagesAdapter(this, desherbageList);
            RecyclerView.LayoutManager mLayoutManager = new SpeedyLinearLayoutManager(this, SpeedyLinearLayoutManager.HORIZONTAL, false);
            recyclerViewDesherbages.setLayoutManager(mLayoutManager);
            recyclerViewDesherbages.setItemAnimator(new DefaultItemAnimator());
            recyclerViewDesherbages.setAdapter(desherbagesAdapter);
            for (int i = 0; i < desherbageList.size(); i++) {
                if (desherbageList.get(i).getAudio() != null && desherbageList.get(i).getAudio().size() > 0) {
                    if (Utilities.isOnline(this)) {
                        List<DBClassAudio> savedAudioList = getSavedAudioDataList();
                        if (savedAudioList != null && savedAudioList.size() > 0) {
                            // Only the first clip's id is checked, so later clips of an item are
                            // never fetched here.
                            if (!isAudioSaved(savedAudioList, desherbageList.get(i).getAudio().get(0).getIdAudio()))
                                downloadAudio(desherbageList.get(i).getAudio().get(0));
                        } else downloadAudio(desherbageList.get(i).getAudio().get(0));
                    }
                }
            }
        }
    }

    /**
     * Uses the same binding and first-clip download pattern, for the fertilisation list.
     */
    void showFertilisations(List<Fertilisation> fertilisationList) {
        if (fertilisationList != null && fertilisationList.size() > 0) {
            fertilisationsAdapter = new FertilisationsAdapter(this, fertilisationList);
            RecyclerView.LayoutManager mLayoutManager = new SpeedyLinearLayoutManager(this, SpeedyLinearLayoutManager.HORIZONTAL, false);
            recyclerViewFertilisations.setLayoutManager(mLayoutManager);
            recyclerViewFertilisations.setItemAnimator(new DefaultItemAnimator());
            recyclerViewFertilisations.setAdapter(fertilisationsAdapter);
            for (int i = 0; i < fertilisationList.size(); i++) {
                if (fertilisationList.get(i).getAudio() != null && fertilisationList.get(i).getAudio().size() > 0) {
                    // Offline, the adapter is still bound; only the audio downloads are skipped.
                    if (Utilities.isOnline(this)) {
                        List<DBClassAudio> savedAudioList = getSavedAudioDataList();
                        if (savedAudioList != null && savedAudioList.size() > 0) {
                            if (!isAudioSaved(savedAudioList, fertilisationList.get(i).getAudio().get(0).getIdAudio()))
                                downloadAudio(fertilisationList.get(i).getAudio().get(0));
                        } else downloadAudio(fertilisationList.get(i).getAudio().get(0));
                    }
                }
            }
        }
    }

    /**
     * Uses the same binding and first-clip download pattern, for the plantation-protection list.
     */
    void showProtectionPlantations(List<ProtectionPlantation> protectionPlantationList) {
        if (protectionPlantationList != null && protectionPlantationList.size() > 0) {
            protectionPlantationsAdapter = new ProtectionPlantationsAdapter(this, protectionPlantationList);
            RecyclerView.LayoutManager mLayoutManager = new SpeedyLinearLayoutManager(this, SpeedyLinearLayoutManager.HORIZONTAL, false);
            recyclerViewProtectionPlantations.setLayoutManager(mLayoutManager);
            recyclerViewProtectionPlantations.setItemAnimator(new DefaultItemAnimator());
            recyclerViewProtectionPlantations.setAdapter(protectionPlantationsAdapter);
            for (int i = 0; i < protectionPlantationList.size(); i++) {
                if (protectionPlantationList.get(i).getAudio() != null && protectionPlantationList.get(i).getAudio().size() > 0) {
                    // Clips already recorded as saved are skipped, so revisiting the screen while
                    // online does not request them again.
                    if (Utilities.isOnline(this)) {
                        List<DBClassAudio> savedAudioList = getSavedAudioDataList();
                        if (savedAudioList != null && savedAudioList.size() > 0) {
                            if (!isAudioSaved(savedAudioList, protectionPlantationList.get(i).getAudio().get(0).getIdAudio()))
                                downloadAudio(protectionPlantationList.get(i).getAudio().get(0));
                        } else downloadAudio(protectionPlantationList.get(i).getAudio().get(0));
                    }
                }
            }
        }
    }

    /**
     * Rebinds the stored-produce protection list and fetches each item's first clip while online.
     * A null or empty list changes nothing.
     */
    void showProtectionDenrees(List<ProtectionDenree> protectionDenreeList) {
        if (protectionDenreeList != null && protectionDenreeList.size() > 0) {
            protectionDenreesAdapter = new ProtectionDenreesAdapter(this, protectionDenreeList);
            RecyclerView.LayoutManager mLayoutManager = new SpeedyLinearLayoutManager(this, SpeedyLinearLayoutManager.HORIZONTAL, false);
            recyclerViewProtectionDenrees.setLayoutManager(mLayoutManager);
            recyclerViewProtectionDenrees.setItemAnimator(new DefaultItemAnimator());
            recyclerViewProtectionDenrees.setAdapter(protectionDenreesAdapter);
            for (int i = 0; i < protectionDenreeList.size(); i++) {
                if (protectionDenreeList.get(i).getAudio() != null && protectionDenreeList.get(i).getAudio().size() > 0) {
                    // As in the other lists, connectivity is checked once per item that has audio,
                    // not once per list.
                    if (Utilities.isOnline(this)) {
                        List<DBClassAudio> savedAudioList = getSavedAudioDataList();
                        if (savedAudioList != null && savedAudioList.size() > 0) {
                            if (!isAudioSaved(savedAudioList, protectionDenreeList.get(i).getAudio().get(0).getIdAudio()))
                                downloadAudio(protectionDenreeList.get(i).getAudio().get(0));
                        } else downloadAudio(protectionDenreeList.get(i).getAudio().get(0));
                    }
                }
            }
        }
    }

    /**
     * The message string resource is parsed as HTML, so link markup inside it becomes clickable
     * spans. TextViewClickMovement reports link taps with the link's url.
     */
    void emptyMessage(CustomTextViewRegular messageText) {
        String rawText = getString(R.string.message_empty_products);
        messageText.setText(Html.fromHtml(rawText));
        messageText.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
            @Override
            public void onLinkClicked(String linkText, TextViewClickMovement.LinkType linkType, String url) {
                // The "#retry" target is matched case-insensitively against the tapped link's url.
                if (url.equalsIgnoreCase("#retry"))
                    ;
            }

            @Override
            public void onLongClick(String text) {

            }
        }, this));
    }


    /**
     * Shows the selected culture's name; it is set once in initializeToolbar.
     */
    CustomTextViewRegular toolbarTitle;
    /**
     * Three mutually exclusive panels; each branch of onResume makes exactly one of them VISIBLE.
     */
    LinearLayout content_loading, content_empty, content_list;
    /**
     * Holds the HTML empty-products message built by emptyMessage.
     */
    CustomTextViewRegular messageText;

    /**
     * Section wrappers for the five categories; showProducts toggles each one between VISIBLE and
     * GONE.
     */
    LinearLayout linearSemence, linearDesherbage, linearFertilisation, linearPlantation, linearDenree;
    /**
     * One horizontal list per category; each gets its item-tap listener in initializeComponents
     * and its adapter in the matching show method.
     */
    RecyclerView recyclerViewSemences, recyclerViewDesherbages, recyclerViewFertilisations,
            recyclerViewProtectionPlantations, recyclerViewProtectionDenrees;
    /**
     * Adapters are replaced each time their list is rebound, and each holds the list it was given,
     * which is the same list the tap listeners index into.
     */
    SemencesAdapter semencesAdapter;
    DesherbagesAdapter desherbagesAdapter;
    FertilisationsAdapter fertilisationsAdapter;
    ProtectionPlantationsAdapter protectionPlantationsAdapter;
    ProtectionDenreesAdapter protectionDenreesAdapter;
}
