/*
 * Checks the product details screen for each product type: which content section is visible, the
 * values written into it, the toolbar title, the image and the read button's audio. Each test sets
 * the static selection and product type on ApplicationActivity, then builds
 * ProductDetailsActivity. The audio tests read the activity's private player by reflection,
 * because starting a clip swaps in a new player. The clip comes from a copy in the public
 * Downloads folder when one exists, otherwise from the product's first audio URL.
 */
package net.elnelix.phytotech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import net.elnelix.phytotech.activities.CulturesProductsActivity;
import net.elnelix.phytotech.activities.ProductDetailsActivity;
import net.elnelix.phytotech.business.core.ApplicationActivity;
import net.elnelix.phytotech.business.core.Proxy;
import net.elnelix.phytotech.data.Desherbage;
import net.elnelix.phytotech.data.Fertilisation;
import net.elnelix.phytotech.data.Product;
import net.elnelix.phytotech.data.ProtectionDenree;
import net.elnelix.phytotech.data.ProtectionPlantation;
import net.elnelix.phytotech.data.Semence;
import net.elnelix.phytotech.utilities.Storage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 8: a product's details, image and audio clip (downloaded copy first, else streamed). */
public class ProductDetailsTest extends Screens {

    /**
     * Lists every content section id that assertSection walks. A section for a new product type
     * must be added here for the only-one-visible check to cover it.
     */
    static final int[] CONTENTS = {R.id.content_semence, R.id.content_desherbage, R.id.content_fertilisation,
            R.id.content_plantation, R.id.content_denree};

    @Before
    public void device() {
        // Every data source gets a 2000 ms clip with no preparation delay. Setting any path or URL
        // on the shadow player therefore succeeds, unless an exception is registered for that
        // source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Storage permissions are granted up front so the screen may read a downloaded copy.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void fertilisationFromCultureShowsItsValuesImageAndPlaysTheDownloadedCopy() throws Exception {
        ApplicationActivity.selectedCulture = new Proxy().GetCultures("1").getCultures().get(0);
        // Index 1 is the second fertilisation of the first culture, matching the row tapped below.
        Fertilisation product = ApplicationActivity.selectedCulture.getFertilisations().get(1);
        Activity cultures = launch(CulturesProductsActivity.class);
        // forgetSelections cleared the type and fertilisation selection, and this test sets
        // neither. The tap itself must therefore leave them for the details screen.
        tapRow(cultures, R.id.recycler_view_fertilisations, 1);
        assertEquals(ProductDetailsActivity.class, nextStarted());
        downloadsDone(8); // the crop's screen downloads each product's clip while online

        // Robolectric records a started activity without creating it. The details screen is
        // therefore built here, and it reads the selection the tap left.
        ActivityController<ProductDetailsActivity> controller = Robolectric.buildActivity(ProductDetailsActivity.class).setup();
        Activity details = controller.get();
        assertEquals(product.getNom(), text(details, R.id.toolbar_title));
        assertSection(details, R.id.content_fertilisation, new int[]{R.id.txt_action, R.id.txt_utilisation, R.id.txt_dosage},
                product.getAction(), product.getUtilisation(), product.getDosage());
        assertImage(details.findViewById(R.id.img_item), product.getImage_url());

        // Kept to show that the first tap releases the player that existed before playback (state
        // END) and replaces it.
        MediaPlayer replaced = player(details);
        details.findViewById(R.id.Btn_read).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(replaced).getState());
        File copy = Storage.getDownloadedSong(product.getNom());
        // The new player's source is the file path that Storage.getDownloadedSong gives for the
        // product name.
        assertEquals(DataSource.toDataSource(details, Uri.parse(copy.getAbsolutePath())), shadowOf(player(details)).getDataSource());
        assertTrue(player(details).isPlaying());
        assertIcon(details, R.drawable.ic_action_stop_read);

        details.findViewById(R.id.Btn_read).performClick();
        assertFalse(player(details).isPlaying());
        assertIcon(details, R.drawable.ic_action_read);

        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(details)).getState());
    }

    @Test
    public void anUnreadableDownloadedCopyLeavesTheButtonToPlay() throws Exception {
        ProtectionDenree denree = new Proxy().GetProducts("1").getProducts().get(0).getProtectionDenrees().get(0);
        ApplicationActivity.selectedProtectionDenree = denree;
        Activity details = open("protectionDenree", denree.getNom());
        // An empty file named after the product in Downloads acts as the downloaded copy. The
        // exception registered for its path makes setting it as a source fail.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), denree.getNom() + ".mp3");
        copy.getParentFile().mkdirs();
        assertTrue(copy.createNewFile());
        ShadowMediaPlayer.addException(DataSource.toDataSource(details, Uri.parse(copy.getAbsolutePath())), new IOException("unreadable"));

        details.findViewById(R.id.Btn_read).performClick();
        assertFalse(player(details).isPlaying());
        assertIcon(details, R.drawable.ic_action_read);
    }

    @Test
    public void eachTypeWritesItsValuesIntoItsOwnSection() {
        Product products = new Proxy().GetProducts("1").getProducts().get(0);
        Semence semence = products.getSemences().get(0);
        ApplicationActivity.selectedSemence = semence;
        // Each call opens a fresh activity with the matching type string. The selection static
        // must be set before it, since the title is checked right after setup.
        assertSection(open("semence", semence.getNom()), R.id.content_semence, new int[]{R.id.txt_variete, R.id.txt_cycle,
                R.id.txt_couleur, R.id.txt_rendement, R.id.txt_utilisation}, semence.getVariete(), semence.getCycle(),
                semence.getCouleur(), semence.getRendement(), semence.getUtilisation());
        Desherbage desherbage = products.getDesherbages().get(0);
        ApplicationActivity.selectedDesherbage = desherbage;
        assertSection(open("desherbage", desherbage.getNom()), R.id.content_desherbage, new int[]{R.id.txt_description,
                R.id.txt_periode, R.id.txt_dosage}, desherbage.getDescription(), desherbage.getPeriode(), desherbage.getDosage());
        ProtectionPlantation plantation = products.getProtectionPlantations().get(0);
        ApplicationActivity.selectedProtectionPlantation = plantation;
        assertSection(open("protectionPlantation", plantation.getNom()), R.id.content_plantation, new int[]{R.id.txt_action,
                R.id.txt_periode, R.id.txt_dosage}, plantation.getAction(), plantation.getPeriode(), plantation.getDosage());
        ProtectionDenree denree = products.getProtectionDenrees().get(0);
        ApplicationActivity.selectedProtectionDenree = denree;
        assertSection(open("protectionDenree", denree.getNom()), R.id.content_denree, new int[]{R.id.txt_action,
                R.id.txt_utilisation, R.id.txt_delai, R.id.txt_dosage}, denree.getAction(), denree.getUtilisation(),
                denree.getDelai(), denree.getDosage());
    }

    @Test
    public void withoutDownloadedCopyStreamsTheUrlAndSecondTapStops() throws Exception {
        // This denree (index 1) has no copy in Downloads here, so playback must stream its first
        // audio URL.
        ProtectionDenree denree = new Proxy().GetProducts("1").getProducts().get(0).getProtectionDenrees().get(1);
        ApplicationActivity.selectedProtectionDenree = denree;
        Activity details = open("protectionDenree", denree.getNom());

        details.findViewById(R.id.Btn_read).performClick();
        settle();
        assertEquals(DataSource.toDataSource(denree.getAudio().get(0).getUrl()), shadowOf(player(details)).getDataSource());
        assertTrue(player(details).isPlaying());
        assertIcon(details, R.drawable.ic_action_stop_read);

        details.findViewById(R.id.Btn_read).performClick();
        assertFalse(player(details).isPlaying());
        assertIcon(details, R.drawable.ic_action_read);
    }

    /** Opens the details the way the products screens do, after they set the selection. */
    static Activity open(String productType, String name) {
        // The screen picks its section from this string, for example "semence" or
        // "protectionDenree", so it must be set before building.
        ApplicationActivity.productType = productType;
        Activity details = Robolectric.buildActivity(ProductDetailsActivity.class).setup().get();
        assertEquals(name, text(details, R.id.toolbar_title));
        return details;
    }

    /** Only the section is shown, and its own fields hold the values. */
    static void assertSection(Activity details, int section, int[] fields, String... values) {
        for (int other : CONTENTS) {
            // isShown also requires every parent to be visible, and only the named section may
            // pass.
            assertEquals(other == section, details.findViewById(other).isShown());
        }
        for (int i = 0; i < fields.length; i++) {
            // Fields are searched inside the section because several sections reuse ids such as
            // txt_action and txt_dosage. Values pair with fields by position, so at least as many
            // values as fields are needed.
            assertEquals(values[i], ((TextView) details.findViewById(section).findViewById(fields[i])).getText().toString());
        }
    }

    /** The view ends up showing the stand-in's picture (one colour each) rather than the grey placeholder. */
    static void assertImage(ImageView view, String url) {
        // The file is named by the URL's last segment. For example, ".../a.png" reads
        // stubs/apistub/files/a.png relative to the working directory.
        int colour = colour(BitmapFactory.decodeFile("stubs/apistub/files/" + url.substring(url.lastIndexOf('/') + 1)));
        // The image arrives asynchronously, so this waits. A non-bitmap drawable or a different
        // sampled colour keeps it waiting.
        waitUntil(() -> view.getDrawable() instanceof BitmapDrawable
                && colour(((BitmapDrawable) view.getDrawable()).getBitmap()) == colour);
    }

    /** A point inside the picture's disc (this host draws it unscaled at the top left of Glide's bitmap). */
    static int colour(Bitmap bitmap) {
        // Samples the point a quarter across and a quarter down, for example (50, 25) in a 200×100
        // bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 4);
    }

    static void assertIcon(Activity activity, int drawable) {
        ImageView icon = activity.findViewById(R.id.play_icon);
        // Compares the resource id the shadow recorded for the drawable, not its pixels.
        assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static MediaPlayer player(Activity details) throws Exception {
        // The field is read on every call, so this returns the player currently held, even after
        // the screen replaces it. Renaming the field makes it throw NoSuchFieldException.
        java.lang.reflect.Field field = ProductDetailsActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(details);
    }
}
