/*
 * Robolectric tests of Home's drawer, the Locations picker it opens for a result, and the Apps
 * screen that lists apps for exclusion. install puts fake packages into the shadow package
 * manager, so it must run before Home or Apps is opened if those apps are to be listed. select
 * fires a drawer item without opening the drawer. openApps follows the intent that select started
 * and waits for the list to load. Tests read outcomes from started intents, dialogs, views and
 * saved preferences.
 */
package com.galsatix.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppInfo;
import app.servers.core.AppConfig;

import com.galsatix.studio.ui.AppsActivity;
import com.galsatix.studio.ui.HomeActivity;
import com.galsatix.studio.ui.LocationsActivity;
import com.google.android.material.navigation.NavigationView;

import d.a.a.j.r;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class ScreensTest extends AppTestBase {
    /**
     * The application whose shadow records started activities, and whose package manager shadow
     * takes the installed packages and resolvers.
     */
    public final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only an app requesting INTERNET is listed by the Apps screen ("Offline" gets null
     * permissions and is left out). FLAG_SYSTEM places the app after user apps in the ordering
     * test.
     */
    public void install(String label, String packageName, boolean system, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = internet ? new String[]{"android.permission.INTERNET"} : null;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Calls Home's listener directly with the menu item, so the drawer needs no opening; an id not
     * in nav_view's menu gives a null item.
     */
    public static void select(HomeActivity home, int item) {
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        home.onNavigationItemSelected(menu.findItem(item));
    }

    /** The Apps screen opened from Home's drawer, once its apps have loaded. */
    public AppsActivity openApps(HomeActivity home) throws Exception {
        select(home, R.id.your_apps);
        // Takes the intent that select just started, which also removes it from the shadow's
        // queue.
        AppsActivity apps = Robolectric.buildActivity(AppsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Loading happens off the test's call, so the visible card view is the sign that
        // appsInfoList is filled.
        idleUntil(() -> apps.cardView.getVisibility() == View.VISIBLE);
        return apps;
    }

    /**
     * Keeps appsInfoList order; tests use an index here as the child index in the RecyclerView.
     */
    public static List<String> labels(AppsActivity apps) {
        List<String> labels = new ArrayList<>();
        for (AppInfo info : apps.appsInfoList) {
            labels.add(info.label);
        }
        return labels;
    }

    /**
     * Picks a location, first cancelling, then confirming, and checks that Home shows and saves
     * it.
     */
    @Test
    public void pickingALocationSelectsItOnHome() throws Exception {
        HomeActivity home = startHome().get();
        home.locationButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // The button starts the picker for a result with request code 25, the same code the drawer
        // item uses.
        assertEquals(25, pick.requestCode);
        LocationsActivity locations = Robolectric.buildActivity(LocationsActivity.class, pick.intent).setup().get();
        // Runs pending main-thread work, so the rows and the posted banner load are in place
        // before counting.
        idleFor(0);
        RecyclerView list = locations.findViewById(R.id.recyclerView2);
        assertEquals(3, list.getChildCount());
        assertEquals("\uD83C\uDF10", ((TextView) list.getChildAt(2).findViewById(R.id.flag)).getText().toString());
        // One child: the banner placeholder added once its load succeeds.
        assertEquals(1, ((LinearLayout) locations.findViewById(R.id.adContainer2)).getChildCount());

        View germany = list.getChildAt(1);
        germany.performClick();
        // The negative button dismisses without a choice, so the screen must stay open.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertFalse(locations.isFinishing());
        germany.performClick();
        AlertDialog confirm = latestDialog();
        assertEquals("Change the location to Germany - Frankfurt?", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(locations.isFinishing());
        // The two activities were built separately, so the picker's result is handed to Home by
        // hand.
        shadowOf(home).receiveResult(pick.intent, shadowOf(locations).getResultCode(), shadowOf(locations).getResultIntent());
        assertEquals("\uD83C\uDDE9\uD83C\uDDEA Germany - Frankfurt", home.serverLabel.getText().toString());
        assertTrue(prefs().getString("serverNow", "").contains("Frankfurt"));
    }

    /**
     * Clicks one app to exclude it, then toggles select-all both ways, and checks that connecting
     * carries the exclusions over.
     */
    @Test
    public void appsScreenExcludesAppsFromTheNextProfile() throws Exception {
        install("apple", "com.example.apple", false, true);
        install("Offline", "com.example.offline", false, false);
        HomeActivity home = startHome().get();
        AppsActivity apps = openApps(home);
        assertFalse(labels(apps).contains("Offline"));
        // Checked because no app is excluded yet.
        assertTrue(apps.selectAllSwitch.isChecked());
        assertEquals(1, ((LinearLayout) apps.findViewById(R.id.adContainer)).getChildCount());

        RecyclerView list = apps.findViewById(R.id.recyclerView);
        int apple = labels(apps).indexOf("apple");
        // Clicking a row flips that app's exclusion; afterwards excluded apps sort to the top, so
        // "apple" becomes row 0.
        list.getChildAt(apple).performClick();
        idleFor(0);
        assertEquals("apple", labels(apps).get(0));
        assertFalse(((Switch) list.getChildAt(0).findViewById(R.id.appSwitch)).isChecked());
        assertFalse(apps.selectAllSwitch.isChecked());
        // Exclusions are saved as a JSON array of package names.
        assertEquals("[\"com.example.apple\"]", prefs().getString("excludedApps", ""));

        // Switching select-all on clears all exclusions; switching it off again excludes every
        // listed app.
        apps.selectAllSwitch.performClick();
        assertEquals("[]", prefs().getString("excludedApps", ""));
        apps.selectAllSwitch.performClick();
        assertEquals(apps.appsInfoList.size(), apps.excludedApps.size());

        home.connectButton.performClick();
        idleFor(0);
        // Compared as sets, so order and duplicates do not count, against field W of what
        // r.d(app).a gives for Home's profile name.
        assertEquals(new java.util.HashSet<>(apps.excludedApps), r.d(app).a(home.profileName).W);
    }

    /**
     * Zoom comes first although it sorts last by label, because it is already excluded; Bank comes
     * last, being a system app; the app's own package sits among the user apps.
     */
    @Test
    public void appsOrderExcludedThenUserThenSystemByLabel() throws Exception {
        install("apple", "com.example.apple", false, true);
        install("Zoom", "com.example.zoom", false, true);
        install("Bank", "com.example.bank", true, true);
        // Committed before the screen opens so its first load reads the exclusion.
        prefs().edit().putString("excludedApps", "[\"com.example.zoom\"]").commit();
        AppsActivity apps = openApps(startHome().get());
        assertEquals(Arrays.asList("Zoom", app.getString(R.string.app_name), "apple", "Bank"), labels(apps));
    }

    @Test
    public void drawerItemsSendTheirIntents() throws Exception {
        HomeActivity home = startHome().get();
        // The web store page the share text and the rate fallback use.
        String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        select(home, R.id.privacy_policy);
        assertEquals(AppConfig.privacyPolicyUrl, shadowOf(app).getNextStartedActivity().getDataString());

        select(home, R.id.share);
        // Share starts a chooser; the share intent itself is its EXTRA_INTENT, carrying the store
        // link followed by " \n".
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(store + " \n", share.getStringExtra(Intent.EXTRA_TEXT));

        select(home, R.id.contact_us);
        // With no mailto handler nothing is started; once a resolver is registered, the mail goes
        // to AppConfig.contactEmail.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), resolver());
        select(home, R.id.contact_us);
        assertEquals(AppConfig.contactEmail, shadowOf(app).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        select(home, R.id.your_apps);
        assertEquals(AppsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        select(home, R.id.locations);
        assertEquals(25, shadowOf(home).getNextStartedActivityForResult().requestCode);

        // With activity checks off, Robolectric records the market: intent even though nothing
        // handles it.
        select(home, R.id.nav_rate);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        // No market app: the web store page.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), resolver());
        select(home, R.id.nav_rate);
        assertEquals(store, shadowOf(app).getNextStartedActivity().getDataString());
    }

    /**
     * Minimal ResolveInfo; its package and name are arbitrary, they only give the intent a
     * handler.
     */
    public static ResolveInfo resolver() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "Handler";
        return info;
    }
}
