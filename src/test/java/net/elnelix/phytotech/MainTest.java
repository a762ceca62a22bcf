/*
 * Checks the main screen: the three posters loaded into layout_posters, the three buttons that
 * each start their screen, and the toolbar item that first asks for CALL_PHONE and dials only once
 * the permission is granted.
 */
package net.elnelix.phytotech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.LinearLayout;

import net.elnelix.phytotech.activities.CulturesActivity;
import net.elnelix.phytotech.activities.MainActivity;
import net.elnelix.phytotech.activities.NewsActivity;
import net.elnelix.phytotech.activities.ProductsActivity;

import org.junit.Test;

/** Job 4: the main screen; job 11: the toolbar's call item. */
public class MainTest extends AppTest {

    @Test
    public void showsThePostersAndOpensEachScreen() {
        MainActivity screen = launch(MainActivity.class);
        LinearLayout posters = screen.findViewById(R.id.layout_posters);
        // The posters arrive from background work, so this waits until the layout holds exactly
        // three children.
        waitUntil(() -> posters.getChildCount() == 3);

        screen.findViewById(R.id.btn_cultures).performClick();
        assertEquals(CulturesActivity.class, nextStarted());
        screen.findViewById(R.id.btn_products).performClick();
        assertEquals(ProductsActivity.class, nextStarted());
        screen.findViewById(R.id.btn_news).performClick();
        assertEquals(NewsActivity.class, nextStarted());
    }

    @Test
    public void theCallItemDialsTheCallCentreOnceTheCallIsAllowed() {
        MainActivity screen = launch(MainActivity.class);
        shadowOf(screen).clickMenuItem(R.id.menu_main);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission, the one started intent is the permission request, and no call
        // intent follows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Once the permission is granted, the same menu click starts an ACTION_CALL intent with
        // the tel: address.
        shadowOf(screen).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(screen).clickMenuItem(R.id.menu_main);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0102030405", call.getData().toString());
    }
}
