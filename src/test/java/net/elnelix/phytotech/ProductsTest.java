/*
 * Exercises the product catalogue screen for a chosen language: its fetch, the text search that
 * filters all five sections, the empty and error states with their retry link, and the copy kept
 * for offline use. Each test picks the language through the real language screen. It then drives
 * ProductsActivity by typing, tapping and waiting, and reads visible sections and rows through the
 * Screens helpers.
 */
package net.elnelix.phytotech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import apistub.ApiStandIn;

import java.net.ServerSocket;

import net.elnelix.phytotech.activities.ProductDetailsActivity;
import net.elnelix.phytotech.activities.ProductsActivity;
import net.elnelix.phytotech.business.core.ApplicationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 7: the product catalogue of the chosen language, its search, and its saved copy. */
public class ProductsTest extends Screens {

    static void search(ProductsActivity products, String text) {
        ((EditText) products.findViewById(R.id.searchView)).setText(text);
        // The tap on lyt_search applies the typed text, and settle() runs before the caller checks
        // anything.
        products.findViewById(R.id.lyt_search).performClick();
        settle();
    }

    static void assertSectionsShown(ProductsActivity products, int... shownSections) {
        for (int section : SECTIONS) {
            boolean expected = false;
            for (int id : shownSections) {
                // A section is expected visible only if its id is among the arguments. For
                // example, passing just layout_semence expects the first of SECTIONS visible and
                // the other four hidden.
                expected |= id == section;
            }
            assertEquals(expected, shown(products, section));
        }
    }

    @Test
    public void aSearchNarrowsEverySectionAndATapOpensTheFilteredProduct() {
        chooseLanguage(0);
        ActivityController<ProductsActivity> screen = Robolectric.buildActivity(ProductsActivity.class).setup();
        ProductsActivity products = screen.get();
        waitUntil(() -> shown(products, R.id.content_list));
        assertSectionsShown(products, SECTIONS);
        downloadsDone(10);

        // Matching ignores case: "INE" finds "Deltaméthrine poudre 0,2 %".
        search(products, "INE");
        assertSectionsShown(products, R.id.layout_protection_plantation, R.id.layout_protection_denree);
        assertEquals(1, rows(products, R.id.recycler_view_protection_denrees));
        // Row 0 of the filtered list selects the filtered product. After clearing, the same row 0
        // selects "Phosphure d'aluminium 57 %" instead.
        tapRow(products, R.id.recycler_view_protection_denrees, 0);
        assertEquals(ProductDetailsActivity.class, nextStarted());
        assertEquals("protectionDenree", ApplicationActivity.productType);
        assertEquals("Deltaméthrine poudre 0,2 %", ApplicationActivity.selectedProtectionDenree.getNom());

        // Back from the details, the search in the field still applies, to the shown rows and the tap
        screen.pause().resume();
        assertSectionsShown(products, R.id.layout_protection_plantation, R.id.layout_protection_denree);
        tapRow(products, R.id.recycler_view_protection_denrees, 0);
        assertEquals(ProductDetailsActivity.class, nextStarted());
        assertEquals("Deltaméthrine poudre 0,2 %", ApplicationActivity.selectedProtectionDenree.getNom());

        search(products, "zzz");
        assertTrue(shown(products, R.id.content_empty));
        assertEquals("Aucun produit ne correspond à votre recherche.", message(products));

        // Clearing restores all five sections, and row positions map back to the unfiltered list.
        products.findViewById(R.id.lyt_clear).performClick();
        settle();
        assertTrue(shown(products, R.id.content_list));
        assertSectionsShown(products, SECTIONS);
        tapRow(products, R.id.recycler_view_protection_denrees, 0);
        assertEquals(ProductDetailsActivity.class, nextStarted());
        assertEquals("Phosphure d'aluminium 57 %", ApplicationActivity.selectedProtectionDenree.getNom());
    }

    @Test
    public void aSearchDuringTheFetchAndAnAnswerWithNoProductsShowNoList() throws Exception {
        chooseLanguage(0);
        ServerSocket silent = silentApi();
        ProductsActivity loading = launch(ProductsActivity.class);
        // A search typed while the fetch is pending leaves the loading state in place.
        search(loading, "npk");
        assertTrue(shown(loading, R.id.content_loading));
        // Closing the socket ends the pending fetch, and the screen falls back to the empty state,
        // not the list.
        silent.close();
        waitUntil(() -> shown(loading, R.id.content_empty));

        // An answer whose product list under "1" is empty gives the empty state with the retry
        // message.
        ApiStandIn none = apiServing("{\"products\":{\"1\":[]}}");
        ProductsActivity empty = launch(ProductsActivity.class);
        waitUntil(() -> shown(empty, R.id.content_empty));
        assertEquals("Aucun produit à afficher. Réessayer", message(empty));
        none.stop();
    }

    /** Offline with no copy, an error answer, then the storage issue: a new instance offline shows the saved copy. */
    @Test
    public void offlineTheCatalogueComesFromTheCopySavedOnline() {
        chooseLanguage(1);
        setOnline(false);
        ProductsActivity first = launch(ProductsActivity.class);
        assertTrue(shown(first, R.id.content_empty));
        assertTrue(message(first).startsWith("Pas de connexion Internet."));

        setOnline(true);
        // Pointing the API at a path with no data makes the retry get an error answer. The later
        // retry succeeds after the property is reset, so the property is read anew on each retry.
        System.setProperty("phytotech.api.url", api.baseUrl() + "/none");
        retry(first);
        waitUntil(() -> shown(first, R.id.content_empty));
        assertEquals("Aucun produit à afficher. Réessayer", message(first));

        System.setProperty("phytotech.api.url", api.baseUrl());
        retry(first);
        waitUntil(() -> shown(first, R.id.content_list));
        assertEquals("Early Yellow Maize", rowText(first, R.id.recycler_view_semences, 0));
        downloadsDone(10);

        setOnline(false);
        // A new instance started offline shows the list saved by the successful fetch, and search
        // works on it too.
        ProductsActivity again = launch(ProductsActivity.class);
        assertTrue(shown(again, R.id.content_list));
        assertSectionsShown(again, SECTIONS);
        search(again, "rice");
        assertSectionsShown(again, R.id.layout_semence);
        assertEquals("Upland Rice 110", rowText(again, R.id.recycler_view_semences, 0));
    }
}
