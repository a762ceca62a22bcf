/*
 * Opens a product list online and waits, through Screens' downloadsDone, for a given number of
 * clips. It then checks the toast, each saved entry's file name, path and size, and that the ids
 * are distinct. secondOnlineVisitKeepsTheClips reopens the same list online and checks that no
 * entry or file changes. chooseLanguage, savedAudio and shown also come from Screens.
 */
package net.elnelix.phytotech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import net.elnelix.phytotech.activities.CulturesActivity;
import net.elnelix.phytotech.activities.CulturesProductsActivity;
import net.elnelix.phytotech.activities.ProductsActivity;
import net.elnelix.phytotech.data.DBClassAudio;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 12: while online, the product lists download each product's first clip once and keep it. */
public class AudioDownloadTest extends Screens {

    @Test
    public void theCatalogueDownloadsEachFirstClipIntoDownloadsWhileOnline() {
        chooseLanguage(0);
        launch(ProductsActivity.class);
        downloadsDone(10);
        assertEquals("Téléchargement terminé", ShadowToast.getTextOfLatestToast());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The length of stubs/apistub/files/phytotech.mp3 is the size that every saved clip must
        // match.
        long clipSize = new File("stubs/apistub/files/phytotech.mp3").length();
        for (DBClassAudio audio : savedAudio()) {
            // Each clip is named after its audio id plus ".mp3" in the public Downloads folder,
            // and the saved data path must be that file's absolute path.
            File clip = new File(downloads, audio.getIdAudio() + ".mp3");
            assertEquals(clip.getAbsolutePath(), audio.getDataPath());
            assertEquals(clipSize, clip.length());
        }
        // Ten distinct ids means no clip was saved twice under the same id.
        assertEquals(10, savedAudio().stream().map(DBClassAudio::getIdAudio).distinct().count());
        secondOnlineVisitKeepsTheClips(ProductsActivity.class);

        // Offline, the list still shows its content, and the ten entries and their files are still
        // there after the visit.
        setOnline(false);
        ProductsActivity offline = launch(ProductsActivity.class);
        assertTrue(shown(offline, R.id.content_list));
        settle();
        assertEquals(10, savedAudio().size());
        assertTrue(new File(downloads, "Riz Plateau 110.mp3").exists());
    }

    @Test
    public void aCropsProductListDownloadsItsClips() {
        chooseLanguage(0);
        CulturesActivity crops = launch(CulturesActivity.class);
        // Row 0 is the crop whose product list is opened. nextStarted only checks the started
        // intent, so the product screen is then built directly with launch.
        tapRow(crops, R.id.recycler_view, 0);
        assertEquals(CulturesProductsActivity.class, nextStarted());
        launch(CulturesProductsActivity.class);
        // This crop's product list yields 8 clips.
        downloadsDone(8);
        assertEquals("Téléchargement terminé", ShadowToast.getTextOfLatestToast());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertTrue(new File(downloads, "Maïs Jaune Précoce.mp3").exists());
        secondOnlineVisitKeepsTheClips(CulturesProductsActivity.class);
    }

    /** Seen again while online, a list keeps each saved clip, file and entry, and fetches none again. */
    private static void secondOnlineVisitKeepsTheClips(Class<? extends Activity> list) {
        List<String> saved = clips();
        // The toast count is taken before the second visit. If it is unchanged afterwards, no new
        // "Téléchargement terminé" toast appeared.
        int toasts = ShadowToast.shownToastCount();
        launch(list);
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Equal sorted "id path" lists show that no entry was added or replaced.
        assertEquals(saved, clips());
        for (DBClassAudio audio : savedAudio()) {
            assertTrue(new File(audio.getDataPath()).exists());
        }
    }

    private static List<String> clips() {
        // Sorting makes the comparison independent of the order the database returns rows in.
        return savedAudio().stream().map(audio -> audio.getIdAudio() + " " + audio.getDataPath()).sorted().collect(Collectors.toList());
    }
}
