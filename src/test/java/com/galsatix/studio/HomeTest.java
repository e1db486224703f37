package com.galsatix.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.servers.core.ServerUtils;

import com.galsatix.studio.ui.HomeActivity;

import d.a.a.j.d_2;
import d.a.a.j.r;
import d.a.a.j.u;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.App;
import de.blinkt.openvpn.core.OpenVPNService;

import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by homeWithService; connect needs it, so connect works only in tests that started Home
     * that way.
     */
    public ServiceController<OpenVPNService> service;

    /** Home from Splash, with the VPN service that its bind reaches (the host's part). */
    public ActivityController<HomeActivity> homeWithService() throws Exception {
        service = Robolectric.buildService(OpenVPNService.class).create();
        // Registers the service's binder for OpenVPNService, so Home's bindService is answered
        // with it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                service.get().onBind(new Intent("de.blinkt.openvpn.START_SERVICE")));
        return startHome();
    }

    /** Taps connect, then plays the host: LaunchVPN from Home's intent, the user's yes, then the service it starts. */
    public void connect(HomeActivity home) {
        // Cleared first, so the service read below is the one that this tap started.
        shadowOf(app).clearStartedServices();
        home.connectButton.performClick();
        idleFor(0);
        Activity launch = Robolectric.buildActivity(LaunchVPN.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The platform asks for the VPN permission, and the user allows it.
        shadowOf(launch).receiveResult(shadowOf(launch).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Delivers that start intent to the service with flags 0 and start id 1.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        // Leaves later getNextStartedActivity checks seeing only the activities started after this
        // point.
        shadowOf(app).clearNextStartedActivities();
    }

    /** The location button, then the picker's result as LocationsActivity returns it. */
    public static void pick(HomeActivity home, Intent result) {
        home.locationButton.performClick();
        // Answers the picker request that Home started with RESULT_OK and the given extras.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    public String label(HomeActivity home) {
        return home.serverLabel.getText().toString();
    }

    /** Edits the served server list: drops the servers at the given indexes, then adds extra. */
    public void editServers(JSONObject extra, int... dropped) throws Exception {
        JSONObject list = new JSONObject(new String(Files.readAllBytes(data.resolve("servers.json"))));
        JSONArray servers = list.getJSONArray("servers");
        // Removes from the highest index down, so earlier removals don't shift later ones; indexes
        // must be ascending, e.g. {0, 2} removes 2 and then 0.
        for (int i = dropped.length - 1; i >= 0; i--) {
            servers.remove(dropped[i]);
        }
        if (extra != null) {
            // The extra server is appended, so it takes the index after the last kept one.
            servers.put(extra);
        }
        Files.write(data.resolve("servers.json"), list.toString().getBytes());
    }

    @Test
    public void homeShowsTheSelectedServerAndKeepsItWhileTheVpnRuns() throws Exception {
        ActivityController<HomeActivity> first = startHome();
        HomeActivity home = first.get();
        // With nothing saved yet the first server is selected; its label is flag, country and
        // city.
        assertEquals("\uD83C\uDDFA\uD83C\uDDF8 United States - New York", label(home));
        // currentIp holds the host of the first remote line, not a numeric address.
        assertEquals("us-ny.vpn.example.net", App.currentIp);
        home.selectedIndex = 1;
        // saveCurrentServer persists the selection as serverNow.
        home.saveCurrentServer();
        assertTrue(prefs().getString("serverNow", "").contains("Frankfurt"));

        App.vpnStarted = true;
        Intent relaunch = first.getIntent();
        // With vpnStarted set, Home shows the saved server instead of the first one.
        assertEquals("\uD83C\uDDE9\uD83C\uDDEA Germany - Frankfurt", label(Robolectric.buildActivity(HomeActivity.class, relaunch).setup().get()));

        // The saved server is gone from the list: the first one is selected and saved.
        home.servers.remove(1);
        // Replacing the extra feeds Home a list without Frankfurt, the saved server.
        relaunch.putParcelableArrayListExtra("allServerArray", new java.util.ArrayList<>(home.servers));
        assertEquals("\uD83C\uDDFA\uD83C\uDDF8 United States - New York", label(Robolectric.buildActivity(HomeActivity.class, relaunch).setup().get()));
        assertTrue(prefs().getString("serverNow", "").contains("New York"));

        // No server at all: the "not available" dialog.
        relaunch.putParcelableArrayListExtra("allServerArray", new java.util.ArrayList<>());
        Robolectric.buildActivity(HomeActivity.class, relaunch).setup();
        assertEquals(app.getString(R.string.not_available), message(latestDialog()));
        // The dialog can't be dismissed with back or an outside tap.
        assertFalse(shadowOf(latestDialog()).isCancelable());
    }

    @Test
    public void labelRules() throws Exception {
        // A fourth server, at index 3, with an empty country code; Base64 flag 2 is NO_WRAP, so
        // the config stays on one line.
        editServers(new JSONObject().put("name", "AT-1").put("country", "Atlantis").put("countryCode", "")
                .put("city", "Port").put("type", "free server").put("config", Base64.encodeToString("remote at.example.net\n".getBytes(), 2)));
        HomeActivity home = startHome().get();
        home.selectedIndex = 2;
        home.saveCurrentServer();
        // Index 2 is the Global server, which shows the globe instead of a flag.
        assertEquals("\uD83C\uDF10 Global", label(home));
        home.selectedIndex = 3;
        home.saveCurrentServer();
        // The empty code gives no flag, so the label starts with the country.
        assertEquals("Atlantis - Port", label(home));
        // Saving the selection also moves currentIp to the new server's remote host.
        assertEquals("at.example.net", App.currentIp);
    }

    @Test
    public void connectThenDisconnect() throws Exception {
        HomeActivity home = homeWithService().get();
        connect(home);
        assertEquals("Connected", home.statusText.getText().toString());
        assertEquals(View.VISIBLE, home.statsPanel.getVisibility());
        assertEquals(View.VISIBLE, home.infoPanel.getVisibility());
        assertEquals("us-ny.vpn.example.net", App.currentIp);
        assertTrue(App.vpnStarted);

        // A second tap while connected asks before disconnecting.
        home.connectButton.performClick();
        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.vpn_disconnect_message), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals("Not connected", home.statusText.getText().toString());
        assertEquals(View.GONE, home.statsPanel.getVisibility());
        assertFalse(App.vpnStarted);
        // After the positive answer, the service has stopped itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // The service's exit report after a disconnect is no failure.
        int toasts = ShadowToast.shownToastCount();
        u.reportState("EXITING", "SIGTERM", 0, d_2.LEVEL_NOTCONNECTED);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void profileRules() throws Exception {
        // Two ";"-joined configs: the profile takes one of them, and App.currentIp follows it.
        HomeActivity home = homeWithService().get();
        home.selectedIndex = 1;
        home.saveCurrentServer();
        connect(home);
        String config = r.d(app).a(home.profileName).a(app, true);
        // Either Frankfurt host may be taken, so both are accepted; the next check ties currentIp
        // to whichever one was used.
        assertTrue(Arrays.asList("de-fra1.vpn.example.net", "de-fra2.vpn.example.net").contains(ServerUtils.configEndpoint(config.split("\n"))));
        assertEquals(ServerUtils.configEndpoint(config.split("\n")), App.currentIp);

        // A config without remote leaves no profile and resets the screen.
        home.connectButton.performClick();
        // Confirming disconnects first, so the next tap is a fresh connection attempt.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        // The new config has no remote line, so configEndpoint gives "" for it.
        home.servers.get(0).config = Base64.encodeToString("client\ndev tun\n".getBytes(), 2);
        home.selectedIndex = 0;
        home.connectButton.performClick();
        idleFor(0);
        // Nothing is found under home.profileName, and no LaunchVPN intent is sent.
        assertNull(r.d(app).a(home.profileName));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Not connected", home.statusText.getText().toString());
        assertFalse(App.vpnStarted);
    }

    @Test
    public void statusStates() throws Exception {
        HomeActivity home = homeWithService().get();
        // START alone marks a connection under way but keeps the label at Not connected.
        u.reportState("START", "", 0, d_2.LEVEL_START);
        assertTrue(home.connecting);
        assertEquals("Not connected", home.statusText.getText().toString());
        u.reportState("ASSIGN_IP", "", 0, d_2.LEVEL_START);
        // ASSIGN_IP is the state that switches the label to Connected.
        assertEquals("Connected", home.statusText.getText().toString());
        u.reportState("AUTH_FAILED", "", 0, d_2.LEVEL_NOTCONNECTED);
        assertEquals("Authentication failed, please choose another server", ShadowToast.getTextOfLatestToast());
        assertEquals("Not connected", home.statusText.getText().toString());

        // No process: ignored until a connection is under way.
        int toasts = ShadowToast.shownToastCount();
        u.reportState("NOPROCESS", "No process running.", 0, d_2.LEVEL_NOTCONNECTED);
        assertEquals(toasts, ShadowToast.shownToastCount());
        u.reportState("START", "", 0, d_2.LEVEL_START);
        // After START, the same report shows the busy message.
        u.reportState("NOPROCESS", "No process running.", 0, d_2.LEVEL_NOTCONNECTED);
        assertEquals("Server is busy right now, please try again later", ShadowToast.getTextOfLatestToast());

        // The VPN permission refused in LaunchVPN.
        home.connectButton.performClick();
        idleFor(0);
        Activity launch = Robolectric.buildActivity(LaunchVPN.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Cancelling the permission request ends LaunchVPN with a toast and no VPN.
        shadowOf(launch).receiveResult(shadowOf(launch).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertFalse(App.vpnStarted);
        assertTrue(launch.isFinishing());

        u.reportState("CONNECTED", "Connected", 0, d_2.LEVEL_CONNECTED);
        // CONNECTED sets vpnStarted even though the launch was refused.
        assertTrue(App.vpnStarted);
        assertEquals("Connected", home.statusText.getText().toString());
        u.reportState("ERROR", "", 0, d_2.UNKNOWN_LEVEL);
        // A state at UNKNOWN_LEVEL resets the label.
        assertEquals("Not connected", home.statusText.getText().toString());
    }

    @Test
    public void byteCountsShowAsSpeedAndTotals() throws Exception {
        HomeActivity home = homeWithService().get();
        connect(home);
        // Right after connect, no bytes have been counted.
        assertEquals("\u2193: 0 bit/s", home.downloadSpeedText.getText().toString());
        u.reportByteCount(2000, 1000);
        // The speeds fit delta bytes × 8 ÷ 2: 2000 × 8 ÷ 2 = 8000 bit/s down, and 1000 × 8 ÷ 2 =
        // 4000 bit/s up.
        assertEquals("\u2193: 8.0 kbit/s", home.downloadSpeedText.getText().toString());
        assertEquals("\u2191: 4.0 kbit/s", home.uploadSpeedText.getText().toString());
        assertEquals("\uD83D\uDCE5 2.0 KB", home.downloadTotalText.getText().toString());
        // 1000 B stays in bytes, while 2000 B becomes 2.0 KB, that is 1.95 rounded.
        assertEquals("\uD83D\uDCE4 1000 B", home.uploadTotalText.getText().toString());
        u.reportByteCount(5000, 1000);
        // Second report: 3000 new bytes down gives 3000 × 8 ÷ 2 = 12000 bit/s, and an unchanged
        // upload count gives 0.
        assertEquals("\u2193: 12.0 kbit/s", home.downloadSpeedText.getText().toString());
        assertEquals("\u2191: 0 bit/s", home.uploadSpeedText.getText().toString());
        // 5000 / 1024 ≈ 4.88, shown rounded to one decimal.
        assertEquals("\uD83D\uDCE5 4.9 KB", home.downloadTotalText.getText().toString());
    }

    @Test
    public void pickerResultRules() throws Exception {
        HomeActivity home = homeWithService().get();
        // A picker result carries only the chosen server's config string.
        Intent germany = new Intent().putExtra("serverConfigCurrent", home.servers.get(1).config);
        Intent global = new Intent().putExtra("serverConfigCurrent", home.servers.get(2).config);
        // Not connected: the battery reminder, until "Don't show again" is ticked.
        pick(home, germany);
        assertEquals("\uD83C\uDDE9\uD83C\uDDEA Germany - Frankfurt", label(home));
        AlertDialog reminder = latestDialog();
        assertTrue(message(reminder).contains("Power Manager"));
        // The checkbox is the first child of the dialog's custom layout.
        FrameLayout custom = reminder.findViewById(androidx.appcompat.R.id.custom);
        ((CheckBox) ((LinearLayout) custom.getChildAt(0)).getChildAt(0)).setChecked(true);
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        // Ticking it and confirming saves powerManagerReminder as false.
        assertFalse(prefs().getBoolean("powerManagerReminder", true));
        pick(home, global);
        assertEquals("\uD83C\uDF10 Global", label(home));
        // No new dialog: the reminder is still the latest one.
        assertEquals(reminder, latestDialog());

        // Connected, another server: disconnect, then connect to it.
        connect(home);
        pick(home, germany);
        idleFor(0);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchVPN.class.getName(), launch.getComponent().getClassName());
        // The UUID in the launch intent leads to an entry whose text begins with the Germany
        // server's name, DE-1.
        assertTrue(r.d(app).a.get(launch.getStringExtra("de.blinkt.openvpn.shortcutProfileUUID")).d_4.startsWith("DE-1 - Germany"));
        assertEquals(reminder, latestDialog());
    }

    @Test
    public void refreshWithTheCurrentEndpointGoneAppliesTheNewList() throws Exception {
        HomeActivity home = homeWithService().get();
        connect(home);
        // Drops New York, the connected server, from the served list.
        editServers(null, 0);
        // Ten minutes of looper time runs the periodic refresh; idleUntil then waits for the real
        // network reply.
        idleFor(600_000);
        idleUntil(() -> home.servers.size() == 2);
        assertEquals("\uD83C\uDDE9\uD83C\uDDEA Germany - Frankfurt", label(home));
        // The saved list no longer holds the dropped server.
        assertFalse(prefs().getString("allServerPreferences", "").contains("New York"));
        // It reconnects to the newly selected server.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertTrue(r.d(app).a.get(launch.getStringExtra("de.blinkt.openvpn.shortcutProfileUUID")).d_4.startsWith("DE-1 - Germany"));
    }

    @Test
    public void refreshWithTheCurrentEndpointListedWaitsForResume() throws Exception {
        ActivityController<HomeActivity> controller = startHome();
        HomeActivity home = controller.get();
        // Drops Frankfurt, so New York, the current server, is still listed.
        editServers(null, 1);
        idleFor(600_000);
        idleUntil(() -> home.refreshedServers.size() == 2);
        // The new list waits in refreshedServers while the shown list stays at three.
        assertEquals(3, home.servers.size());
        controller.pause().resume();
        // Resuming applies the held list and empties refreshedServers.
        assertEquals(2, home.servers.size());
        assertEquals(0, home.refreshedServers.size());
        assertEquals("\uD83C\uDDFA\uD83C\uDDF8 United States - New York", label(home));
        // A destroyed screen's refresh chain ends.
        controller.pause().stop().destroy();
        // After destroy, no refresh run is left on the handler.
        assertFalse(home.handler.hasCallbacks(home.refreshTask));
    }

    @Test
    public void backClosesTheDrawerThenLeavesOnASecondPress() throws Exception {
        HomeActivity home = startHome().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // With the drawer open, back only starts closing it.
        home.onBackPressed();
        // 40 frames of 16 ms, about 640 ms, step the drawer's close animation to its end.
        for (int frame = 0; frame < 40; frame++) {
            idleFor(16);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertNull(ShadowToast.getLatestToast());

        home.onBackPressed();
        // The first back with the drawer closed only shows the warning.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2100 ms lets the warning lapse, so the next press warns again rather than leaving.
        idleFor(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // A press right after a warning finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void fabShowsASnackbarAndTheMenuHasSettings() throws Exception {
        HomeActivity home = startHome().get();
        home.findViewById(R.id.fab).performClick();
        // 500 ms lets the snackbar appear.
        idleFor(500);
        TextView snackbar = home.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Replace with your own action", snackbar.getText().toString());
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertEquals("Settings", toolbar.getMenu().findItem(R.id.action_settings).getTitle().toString());
    }
}
