package com.galsatix.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.b.b.a.a.g;

import com.galsatix.studio.ui.HomeActivity;

import d.a.a.j.d_2;
import d.a.a.j.u;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends AppTestBase {
    /** What the ad stand-ins logged: each request with its extras, and each interstitial shown. */
    public static List<String> adLog(String start) {
        // Keeps log order and matches by prefix, so an empty start returns every logged line.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.startsWith(start)) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    @Test
    @Config(qualifiers = "w280dp-h500dp")
    public void interstitialsAndTheHomeBanner() throws Exception {
        HomeActivity home = startHome().get();
        // One interstitial has been shown by the time Home is past its overlay.
        assertEquals(1, adLog("interstitial interstitial-1 displayed").size());
        LinearLayout smartAnchor = home.findViewById(R.id.smartAnchorContainer);
        assertEquals(View.VISIBLE, smartAnchor.getVisibility());
        // The 280dp-wide screen is not tablet-sized, so the banner sits in the smart-anchor
        // container and the medium rectangle stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.mediumRectangleContainer).getVisibility());
        g banner = (g) smartAnchor.getChildAt(0);
        assertEquals("banner-1", banner.unitId);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());

        // The SDK reports that the Home banner failed: a standard banner takes its place.
        banner.listener.a(3);
        idleFor(0);
        // A new banner view replaced the failed one in the same container.
        assertNotSame(banner, smartAnchor.getChildAt(0));
        assertEquals(View.VISIBLE, smartAnchor.getVisibility());

        u.reportState("START", "", 0, d_2.LEVEL_START);
        u.reportState("ASSIGN_IP", "", 0, d_2.LEVEL_START);
        // The START and ASSIGN_IP reports of a connection bring a second interstitial.
        assertEquals(2, adLog("interstitial interstitial-1 displayed").size());
        for (String request : adLog("banner")) {
            // With the start-up rating still in force, every banner request carries G.
            assertTrue(request, request.contains("max_ad_content_rating=G"));
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void adRules() throws Exception {
        // Past the first minutes, and with no AdMob interstitial id.
        prefs().edit().putLong("InstallDate", 1927).commit();
        editConfig("interstitial_id", "");
        HomeActivity home = startHome().get();
        assertEquals(1, adLog("audience interstitial audience-interstitial-1 displayed").size());
        assertFalse(adLog("interstitial").isEmpty());
        // With the period over, no logged line carries the rating extra at all.
        for (String request : adLog("")) {
            assertFalse(request, request.contains("max_ad_content_rating"));
        }
        // A wide screen: the medium rectangle (300 x 250) goes into its own container.
        LinearLayout mediumRectangle = home.findViewById(R.id.mediumRectangleContainer);
        LinearLayout smartAnchor = home.findViewById(R.id.smartAnchorContainer);
        // The banner is taken from whichever container received it.
        g banner = (g) (mediumRectangle.getChildCount() > 0 ? mediumRectangle : smartAnchor).getChildAt(0);
        // The medium-rectangle container is visible exactly when the banner is 300 wide, which
        // ties the container to the banner's size.
        assertEquals(banner.size.width == 300, mediumRectangle.getVisibility() == View.VISIBLE);
    }
}
