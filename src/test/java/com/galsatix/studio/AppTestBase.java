/*
 * Base for the Robolectric tests: each test gets its own temporary copy of the stub backend data,
 * a backend started on it and reset statics, and the server is stopped afterwards. editConfig
 * edits only that copy. The idle helpers drive the paused main looper, and startHome chains Splash
 * into Home as the launcher would.
 */
package com.galsatix.studio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.servers.core.AppConfig;

import backend.Backend;

import com.galsatix.studio.ui.HomeActivity;
import com.galsatix.studio.ui.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import d.a.a.j.r;
import d.a.a.j.u;

import de.blinkt.openvpn.core.App;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the backend stand-in on a copy of its data, and plays the host's part: it builds the
 * activities and services that the app starts, and runs the main looper while waiting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public HttpServer backend;
    public Path data;

    @Before
    public void startBackend() throws Exception {
        // A new directory per test keeps one test's edits from leaking into the next.
        data = Files.createTempDirectory("backend");
        for (String name : new String[]{"config.json", "servers.json"}) {
            Files.copy(Paths.get("stubs/backend", name), data.resolve(name));
        }
        // The files are copied first, so they exist before the server starts.
        backend = Backend.start(data);
        // The app's statics outlive a test in Robolectric's class loader: start each test afresh.
        App.vpnStarted = false;
        App.currentIp = null;
        AppConfig.adsEnabled = false;
        AppConfig.maxAdContentRating = "G";
        AppConfig.bannerIds = new ArrayList<>();
        AppConfig.interstitialIds = new ArrayList<>();
        u.stateListeners.clear();
        u.byteCountListeners.clear();
        u.lastState = null;
        r.instance = null;
    }

    @After
    public void stopBackend() {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        backend.stop(0);
    }

    /** Sets (or, with null, removes) one key of the served config entry. */
    public void editConfig(String key, String value) throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(data.resolve("config.json"))));
        // Only the first entry of the "com.crown.vpn.private.proxy" array is edited; removing
        // first turns put into a replace, and turns null into a delete.
        JSONObject entry = config.getJSONArray("com.crown.vpn.private.proxy").getJSONObject(0);
        entry.remove(key);
        if (value != null) {
            entry.put(key, value);
        }
        // The next read of the file sees the edit.
        Files.write(data.resolve("config.json"), config.toString().getBytes());
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 25 ms, about ten seconds of real time; the sleep lets the backend
        // and network threads run between looper passes.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more pass runs whatever the condition's last change posted; the method returns even
        // when the condition never held.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Advances the paused looper's clock by millis and runs what falls due; 0 runs only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Splash as the launcher starts it, followed until it has started its next screen. */
    public static Intent splashToNext() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the intent in place, so the get below still returns it.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Home from Splash, past its start overlay. */
    public static ActivityController<HomeActivity> startHome() throws InterruptedException {
        // Home gets the very intent that Splash started it with, extras included.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, splashToNext()).setup();
        idleFor(6000);
        return home;
    }
}
