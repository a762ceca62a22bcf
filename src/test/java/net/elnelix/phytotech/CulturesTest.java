/*
 * Picks a language, opens CulturesActivity, taps rows, and checks which activity is started next
 * and what ApplicationActivity's static fields hold. Between steps, tests switch the network
 * state, the API address or a silent socket to reach the offline, refresh-in-progress and error
 * cases. The product screen shows the crop held in ApplicationActivity.selectedCulture, so one
 * test sets that field directly from JSON.
 */
package net.elnelix.phytotech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.net.ServerSocket;

import net.elnelix.phytotech.activities.CulturesActivity;
import net.elnelix.phytotech.activities.CulturesProductsActivity;
import net.elnelix.phytotech.activities.LanguagesActivity;
import net.elnelix.phytotech.activities.ProductDetailsActivity;
import net.elnelix.phytotech.business.core.ApplicationActivity;
import net.elnelix.phytotech.data.Culture;

import org.junit.Test;

/** Jobs 5 and 6: the crops of the chosen language, their saved copy, and a crop's products. */
public class CulturesTest extends Screens {

    @Test
    public void aTappedCropOpensItsProductsAndATappedProductItsDetails() {
        chooseLanguage(0);
        CulturesActivity crops = launch(CulturesActivity.class);
        waitUntil(() -> shown(crops, R.id.content_list));
        // The language at index 0 has three crops in the server's data, and row 1 is "Riz".
        assertEquals(3, rows(crops, R.id.recycler_view));
        tapRow(crops, R.id.recycler_view, 1);
        assertEquals(CulturesProductsActivity.class, nextStarted());
        // The tapped crop is kept in the static selectedCulture, which the product screen launched
        // next reads.
        assertEquals("Riz", ApplicationActivity.selectedCulture.getNom());

        setOnline(false); // no clip downloads here (AudioDownloadTest has them)
        CulturesProductsActivity products = launch(CulturesProductsActivity.class);
        // For Riz, every section in SECTIONS is visible.
        for (int section : SECTIONS) {
            assertTrue(shown(products, section));
        }
        assertEquals("Propanil 360 EC", rowText(products, R.id.recycler_view_desherbages, 0));
        // Tapping row 1 of the fertiliser list records "fertilisation" as the product type and the
        // product in selectedFertilisation.
        tapRow(products, R.id.recycler_view_fertilisations, 1);
        assertEquals(ProductDetailsActivity.class, nextStarted());
        assertEquals("fertilisation", ApplicationActivity.productType);
        assertEquals("Urée 46 %", ApplicationActivity.selectedFertilisation.getNom());
    }

    @Test
    public void aTapWhileARefreshRunsOpensTheTappedCrop() throws Exception {
        chooseLanguage(0);
        CulturesActivity crops = launch(CulturesActivity.class);
        waitUntil(() -> shown(crops, R.id.content_list));
        // The tap below happens while the refresh waits on a socket that never answers. Closing
        // the socket when the block ends stops that refresh, which is why the screen later reaches
        // content_empty. The app's url still points at the closed socket afterwards.
        try (ServerSocket silent = silentApi()) {
            pullToRefresh(crops);
            // The tap must still open the crop from the list shown before the refresh began.
            tapRow(crops, R.id.recycler_view, 1);
            assertEquals(CulturesProductsActivity.class, nextStarted());
            assertEquals("Riz", ApplicationActivity.selectedCulture.getNom());
        }
        waitUntil(() -> shown(crops, R.id.content_empty));
    }

    @Test
    public void emptyCategoriesAreHiddenAndACropWithNoneShowsTheEmptyMessage() {
        setOnline(false);
        // Gson parses leniently here, so single quotes are accepted. semences is present but empty
        // and fertilisations has one entry, so the loop below expects only the fertiliser section
        // to show.
        ApplicationActivity.selectedCulture = new Gson().fromJson(
                "{'nom':'Manioc','semences':[],'fertilisations':[{'nom':'NPK 15-15-15'}]}", Culture.class);
        CulturesProductsActivity products = launch(CulturesProductsActivity.class);
        assertTrue(shown(products, R.id.content_list));
        for (int section : SECTIONS) {
            // Each section must be visible exactly when it is the fertiliser layout.
            assertEquals(section == R.id.layout_fertilisation, shown(products, section));
        }

        // With only a name, every product list stays null after parsing, and the screen shows the
        // empty message instead of a list.
        ApplicationActivity.selectedCulture = new Gson().fromJson("{'nom':'Jachère'}", Culture.class);
        CulturesProductsActivity none = launch(CulturesProductsActivity.class);
        assertTrue(shown(none, R.id.content_empty));
        assertFalse(shown(none, R.id.content_list));
        assertEquals("Aucun produit à afficher. Réessayer", message(none));
    }

    /** The storage issue: what was chosen and fetched online is shown again by a new instance offline. */
    @Test
    public void offlineTheCropsComeFromTheCopySavedOnline() {
        // Language index 1 gives English crop names (Maize, Rice, Tomato).
        chooseLanguage(1);
        setOnline(false);
        CulturesActivity first = launch(CulturesActivity.class);
        // On this first visit, offline and with nothing saved, only the connectivity message
        // shows.
        assertTrue(shown(first, R.id.content_empty));
        assertTrue(message(first).startsWith("Pas de connexion Internet."));
        setOnline(true);
        // retry, from Screens, follows the message's link. Back online, this fetches the crops,
        // and the rest of the test relies on that copy being saved.
        retry(first);
        waitUntil(() -> shown(first, R.id.content_list));
        assertEquals("Maize", rowText(first, R.id.recycler_view, 0));

        setOnline(false);
        // New instances created offline still list two saved languages and the saved crops. A tap
        // on row 2 of that copy selects Tomato.
        LanguagesActivity languages = launch(LanguagesActivity.class);
        assertEquals(2, rows(languages, R.id.recycler_view));
        CulturesActivity again = launch(CulturesActivity.class);
        assertTrue(shown(again, R.id.content_list));
        assertEquals("Rice", rowText(again, R.id.recycler_view, 1));
        tapRow(again, R.id.recycler_view, 2);
        assertEquals(CulturesProductsActivity.class, nextStarted());
        assertEquals("Tomato", ApplicationActivity.selectedCulture.getNom());
    }

    @Test
    public void anErrorAnswerShowsTheEmptyMessageWhoseRetryRefetches() {
        chooseLanguage(0);
        // The stand-in's answer to a list it lacks (as for language "9"): HTTP 404 {"error":true}
        System.setProperty("phytotech.api.url", api.baseUrl() + "/none");
        // A failed answer leads to the crop empty message with its own retry link, not to the
        // connectivity message.
        CulturesActivity crops = launch(CulturesActivity.class);
        waitUntil(() -> shown(crops, R.id.content_empty));
        assertEquals("Aucune culture à afficher. Réessayer", message(crops));

        // With the base url restored, the same screen loads the list through its retry link.
        System.setProperty("phytotech.api.url", api.baseUrl());
        retry(crops);
        waitUntil(() -> shown(crops, R.id.content_list));
        assertEquals("Maïs", rowText(crops, R.id.recycler_view, 0));
    }
}
