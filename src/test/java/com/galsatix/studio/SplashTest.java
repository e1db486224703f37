/*
 * Robolectric tests of the splash screen, which fetches a config and then the server list from the
 * HTTP backend, saves ad ids in preferences and starts Home with the servers. Each test changes
 * the backend's data or its running state before building SplashActivity, since the fetch starts
 * in setup. Failures show a retry dialog, and a newer version or another package shows an update
 * dialog; both stop the server fetch. The last test checks how the saved install date sets the ad
 * content rating.
 */
package com.galsatix.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import app.model.Server;
import app.servers.core.AppConfig;

import backend.Backend;

import com.galsatix.studio.ui.HomeActivity;
import com.galsatix.studio.ui.SplashActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SplashTest extends AppTestBase {
    /**
     * splashToNext returns the intent that the splash started, after the fetches.
     */
    @Test
    public void startSavesTheAdIdsAndOpensHomeWithTheServers() throws Exception {
        Intent home = splashToNext();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Servers travel as a parcelable list under "allServerArray"; the second is Germany,
        // matching row 1 in the Locations test.
        ArrayList<Server> servers = home.getParcelableArrayListExtra("allServerArray");
        assertEquals(3, servers.size());
        assertEquals("Germany", servers.get(1).country);
        assertEquals("app-id-1", prefs().getString("preferences_ad_id", ""));
        // The banner ids are stored as a JSON array, one entry per id in the config value.
        assertEquals("[\"banner-1\",\"banner-2\"]", prefs().getString("preferences_banner_id", ""));
        assertEquals("[\"interstitial-1\"]", prefs().getString("preferences_interstitial_id", ""));
        assertEquals("audience-interstitial-1", prefs().getString("preferences_facebook_interstitial", ""));
    }

    @Test
    public void backendDownAsksToRetryAndRetryFetchesAgain() throws Exception {
        // Stopping the server makes the config fetch fail.
        backend.stop(0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = latestDialog();
        assertEquals("Error while trying to download server data, retry?", message(dialog));
        // Not cancelable, so only its buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        // Restarted on the same data before Retry, so the second fetch succeeds.
        backend = Backend.start(data);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionOrAnotherPackageAsksToUpdateAndFetchesNoServers() throws Exception {
        // Each entry alone must trigger the update dialog: version 9, or a package other than this
        // app's.
        String[][] entries = {{"new_version", "9"}, {"new_package", "com.example.moved"}};
        for (String[] entry : entries) {
            editConfig(entry[0], entry[1]);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog dialog = latestDialog();
            assertEquals("Please update your app to the latest version for better experience", message(dialog));
            assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // Gives any late background work time to land, so the checks show that Home was never
            // started and no servers were loaded.
            Thread.sleep(300);
            idleFor(0);
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertEquals(0, splash.servers.size());
            dialog.dismiss();
            // Resets both keys to 8 and empty, so the next entry tests its key alone.
            editConfig("new_version", "8");
            editConfig("new_package", "");
        }
    }

    @Test
    public void configRules() throws Exception {
        // Not above 8 opens Home; "a;" gives one banner id.
        editConfig("new_version", "7");
        // 7 is not above 8, so Home opens; the trailing ";" adds no empty id, giving ["a"].
        editConfig("banner_id", "a;");
        assertEquals(HomeActivity.class.getName(), splashToNext().getComponent().getClassName());
        assertEquals("[\"a\"]", prefs().getString("preferences_banner_id", ""));
        assertNull(ShadowDialog.getLatestDialog());

        // A missing key ends the config step: the error dialog, no server fetch.
        editConfig("facebook_interstitial", null);
        // Cleared so that nothing saved by the first run is left.
        prefs().edit().clear().commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Error while trying to download server data, retry?", message(latestDialog()));
        Thread.sleep(300);
        idleFor(0);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * A fresh launch stores a non-zero install time other than 1927 and keeps the rating "G".
     */
    @Test
    public void theFirstMinutesKeepTheContentRating() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        long installed = prefs().getLong("InstallDate", 0);
        assertNotEquals(0, installed);
        assertNotEquals(1927, installed);
        assertEquals("G", AppConfig.maxAdContentRating);

        // An install time 3 minutes and 1 second (181 000 ms) before now; the next launch writes
        // 1927 and clears the rating to "".
        prefs().edit().putLong("InstallDate", System.currentTimeMillis() - 3 * 60_000 - 1000).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(1927, prefs().getLong("InstallDate", 0));
        assertEquals("", AppConfig.maxAdContentRating);
    }
}
