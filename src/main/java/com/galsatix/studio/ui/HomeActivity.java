/*
 * Runs the main screen of a VPN client: it keeps a list of servers, lets the user pick one, turns
 * that server's Base64 config into a profile and launches it, and shows connection state and
 * traffic reported back through its callback methods. The list comes from preferences, the
 * launching intent or saved state, and `selectedIndex` points into it. Every method that reads
 * `servers.get(selectedIndex)` therefore needs the list loaded and `restoreServer` run first. A
 * ten-minute task and `showLoading` fetch fresh lists into `refreshedServers`, which
 * `applyServers` moves into `servers` later. Static `App` flags (`vpnStarted`, `currentIp`,
 * `serverLocked`, `reloadOnResume`) carry state shared with the rest of the app. Interstitial and
 * banner ads are set up in `onCreate` and shown after loading overlays and on connect.
 */
package com.galsatix.studio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import c.b.b.a.a.g;
import c.b.b.a.c.n.q;
import c.b.b.a.f.a.te2;
import c.b.b.a.f.a.ue2;
import app.servers.core.ServerUtils;
import app.servers.core.AppConfig;
import app.servers.core.AdManager;
import app.servers.core.AudienceNetworkInitListener;
import app.servers.core.BannerFallbackListener;
import app.servers.core.ServerRepository;
import app.callback.HomeServersType;
import app.model.Server;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galsatix.studio.R;

import d.a.a.h;
import d.a.a.j.r;
import d.a.a.j.u;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.App;
import de.blinkt.openvpn.core.OpenVPNService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Besides navigation, the class implements `u.a_2` and `u.d_2`; the same instance is handed to
 * `u.a` in `onResume` and to `u.b` in `onPause`, and the two `a(...)` overloads below are its
 * callbacks for traffic and state.
 */
public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, u.a_2, u.d_2 {

    /**
     * Built during construction, so it uses the main looper; `refreshTask` therefore runs on the
     * UI thread and can touch fields and views without locking.
     */
    public Handler handler = new Handler();
    /**
     * Fetches a new server list and checks whether the endpoint in `App.currentIp` is still
     * offered. If it is missing, the list is applied at once, with a reconnect when a tunnel is
     * up. If it is present, the list is only staged in `refreshedServers` for `onResume` or the
     * location button to apply.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            ServerRepository serverRepository = new ServerRepository(getApplicationContext(), new ServerRepository.ServerCallback() {
                @Override
                public void onServersLoaded(List<Server> loadedServers) {
                    // Set when any entry of any server reduces to the same endpoint string as
                    // `App.currentIp`; one match anywhere is enough to leave the live connection
                    // alone.
                    boolean isExist = false;
                    for (Server server : loadedServers) {
                        // A config may hold several Base64 entries joined by ";". Each is decoded,
                        // split into lines and passed through ServerUtils.configEndpoint, the same reduction
                        // updateServerLabel and q use to fill App.currentIp, so the strings
                        // compare like for like.
                        if (server.config.contains(";")) {
                            String[] serverList = server.config.split(";");
                            for (String serverConf : serverList) {
                                String serverConfig = ServerUtils.configEndpoint(new String(Base64.decode(serverConf, 0)).split("[\\r\\n]+"));
                                if (serverConfig.equals(App.currentIp)) {
                                    isExist = true;
                                    break;
                                }
                            }
                        } else {
                            String serverConfig = ServerUtils.configEndpoint(new String(Base64.decode(server.config, 0)).split("[\\r\\n]+"));
                            if (serverConfig.equals(App.currentIp)) {
                                isExist = true;
                            }
                        }
                    }
                    // The staging list is replaced on every successful fetch, even when the
                    // endpoint still exists and even with an empty result, so a later
                    // `applyServers(refreshedServers, ...)` uses the newest data.
                    refreshedServers.clear();
                    refreshedServers.addAll(loadedServers);
                    if (!isExist) {
                        Log.e("IP", "IP does not exist");
                        if (App.vpnStarted) {
                            // `App.vpnStarted` becomes `isNeedReconnect`. A running tunnel is torn
                            // down and relaunched on the server `restoreServer` picks from the new
                            // list, while an idle app only swaps list and label.
                            applyServers(refreshedServers, true);
                        } else {
                            applyServers(refreshedServers, false);
                        }
                    } else {
                        Log.e("IP", "IP exists");
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                }

                @Override
                public void onError(VolleyError error) {
                }
            });
            // Both tags used by this class are cancelled before this request is queued under
            // "refreshServer", so a pending `showLoading` reload and this refresh are not both in
            // flight.
            serverRepository.cancelRequests("reloadServer");
            serverRepository.cancelRequests("refreshServer");
            // The time and random UUID make every URL distinct, so no cached response is reused;
            // `sdk` sends the device's Android API level.
            serverRepository.fetchServers(AppConfig.serverListUrl + "?time="+System.currentTimeMillis()+"&id="+ UUID.randomUUID().toString()+"&sdk="+Build.VERSION.SDK_INT, true, "refreshServer");
            // Reschedules itself every 600000 ms (10 minutes) as soon as the request is sent,
            // whatever its outcome, until onDestroy removes it.
            handler.postDelayed(this, 600000);
        }
    };
    public ImageView connectButton;
    public LinearLayout mainLayout, statsPanel, infoPanel, locationButton;
    public TextView downloadTotalText, uploadTotalText, downloadSpeedText, uploadSpeedText;
    public TextView hintText, statusText, serverLabel;
    public ProgressBar progressBar;
    public Gson gson;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * The authoritative list. `selectedIndex`, `saveCurrentServer`, `updateServerLabel` and
     * `importProfile` all index into it, so it must be non-empty before any of them run.
     */
    public List<Server> servers = new ArrayList<>();
    /**
     * Staging list filled by network fetches. `applyServers` empties it after copying, so a size
     * above zero means a list is waiting to be applied.
     */
    public List<Server> refreshedServers = new ArrayList<>();
    /**
     * Holds exactly one server after `saveCurrentServer`, and is stored as JSON under "serverNow";
     * `restoreServer` reads it back and uses its last element.
     */
    public List<Server> currentServers = new ArrayList<>();
    /**
     * Index into `servers` of the chosen server; `restoreServer`, `onActivityResult` and the
     * refresh path change it, and each change is followed by `saveCurrentServer` or
     * `updateServerLabel`.
     */
    public int selectedIndex = 0;
    /**
     * Written by `importProfile` and read straight afterwards to look up the stored profile that
     * is then launched.
     */
    public String profileName;
    /**
     * Becomes true on the first `LEVEL_START` report and is cleared by `disconnect` and
     * `applyServers`; the exit and "no process" branches of the state callback act only while it
     * is true.
     */
    public boolean connecting;
    /**
     * Set when the bind from `onStart` completes and cleared when the service disconnects; every
     * use checks for null because a stop request can come before the bind finishes.
     */
    public d.a.a.j.f vpnService;
    /**
     * True for two seconds after a first back press; a second press inside that window passes the
     * event on.
     */
    public boolean backPressed;

    /**
     * Audience Network interstitial, shown by `showAd` only when the other interstitial is not
     * ready.
     */
    public InterstitialAd interstitialAd;
    public c.b.b.a.a.j adManager;
    /**
     * Counts reload attempts after load errors over the whole life of the activity; after three,
     * errors no longer trigger a reload.
     */
    public int adRetryCount = 0;
    /**
     * Set by the failure callback in `requestAd` and cleared when a new request starts; `showAd`
     * reads it to decide whether to request again.
     */
    public boolean adFailed;

    /**
     * Prefers the `adManager` interstitial. When `e.U()` on its state reports true,
     * `adManager.a()` is called and the Audience Network ad is skipped. Otherwise a failed request
     * is repeated and the Audience Network interstitial is shown only if it has already loaded, so
     * nothing waits on a load.
     */
    public static void showAd(final HomeActivity activity) {
        // Whether the AdMob interstitial has an ad ready
        ue2 adState = activity.adManager.a;
        boolean loaded = false;
        try {
            if (adState.e != null) {
                loaded = adState.e.U();
            }
        } catch (RemoteException e) {
            q.e("#008 Must be called on the main UI thread.", e);
        }
        // A `RemoteException` leaves `loaded` false, which sends control to the fallback branch.
        if (loaded) {
            activity.adManager.a();
        } else {
            if (activity.adFailed) {
                activity.requestAd();
            }
            if (activity.interstitialAd.isAdLoaded()) {
                activity.interstitialAd.show();
            }
        }
    }

    /**
     * Kept in a field so `onStart`, `onStop` and the rebind in `onActivityResult` all bind and
     * unbind the same connection object.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The raw binder is wrapped by `d.a.a.j.f.a_2.a`, and the result is what `disconnect`
            // and `applyServers` call `b(false)` on.
            vpnService = d.a.a.j.f.a_2.a(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
        }
    };

    /**
     * Static and given the activity so the state callback and its runnables can share one routine.
     * It only changes views, so it must run on the UI thread, as both callers do.
     */
    public static void showConnected(HomeActivity activity) {
        activity.statusText.setText(R.string.connected);
        activity.hintText.setText(R.string.hintConnected);
        activity.connectButton.setImageResource(R.drawable.connected);
        activity.progressBar.setVisibility(View.GONE);
        activity.statsPanel.setVisibility(View.VISIBLE);
        activity.infoPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Settles `selectedIndex` after the list changes. An empty or null list stops the refresh
     * chain and shows a dialog whose only button ends the process. When no tunnel is up, no
     * overlay is showing and the server is not locked, the current index is simply saved.
     * Otherwise the server saved under "serverNow" is searched for in `servers` by its full config
     * string. If it is found its index is kept, and if not, index 0 is chosen and saved.
     */
    public final void restoreServer() {
        if (servers != null && !servers.isEmpty()) {
            // `FLAG_NOT_TOUCHABLE` is set by `showLoading` and, around `applyServers`, by
            // `onResume` and the location button. A list applied from those places therefore keeps
            // the saved server instead of saving whatever now sits at the old index.
            final boolean loadTicker = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) ==
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

            if (!App.vpnStarted && !loadTicker && !App.serverLocked) {
                saveCurrentServer();
            } else {
                String unparsedServer = prefs.getString("serverNow", "");
                if (unparsedServer != null && unparsedServer.length() > 0) {
                    Type listType = new HomeServersType(this).getType();
                    currentServers = gson.fromJson(unparsedServer, listType);
                    boolean invalidServer = true;
                    for (Server server : servers) {
                        // Compares with the last element because `saveCurrentServer` always stores
                        // a one-element list. A server whose config text changed on the server
                        // side no longer matches and falls through to index 0.
                        if (server.config.equals(currentServers.get(currentServers.size() - 1).config)) {
                            invalidServer = false;
                            selectedIndex = servers.indexOf(server);
                            break;
                        }
                    }

                    if (!invalidServer) {
                        updateServerLabel();
                        return;
                    }
                }
                // Reached when nothing was saved or the saved config is gone from the new list;
                // the first server becomes the selection and is persisted with its label.
                selectedIndex = 0;
                saveCurrentServer();
            }
        } else {
            // Stops the refresh chain so no later fetch calls `applyServers` behind the blocking
            // dialog.
            handler.removeCallbacks(refreshTask);
            final AlertDialog alert = new AlertDialog.Builder(HomeActivity.this).create();
            alert.setMessage(getResources().getString(R.string.not_available));
            alert.setCancelable(false);
            alert.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            // Showing a dialog for an activity that is finishing can fail because its window token
            // is gone, so the dialog is skipped in that case.
            if (!isFinishing()) {
                alert.show();
            }
        }
    }

    /**
     * Builds the location label and sets `App.currentIp`. For example, country "Germany", code
     * "DE" and city "Berlin" give the flag from `countryFlag`, then " Germany - Berlin". With an
     * empty flag the result is "Germany - Berlin", and with an empty city the " - Berlin" part is
     * left out. The global location uses the globe character U+1F310 instead of a flag.
     */
    public final void updateServerLabel() {
        String serverLocation;
        if (servers.get(selectedIndex).country.equals(AppConfig.globalLocation)) {
            serverLocation = new String(Character.toChars(0x1F310));
        } else {
            serverLocation = ServerUtils.countryFlag(servers.get(selectedIndex).countryCode);
        }
        if (serverLocation.length() < 1) {
            serverLocation = servers.get(selectedIndex).country;
        } else {
            serverLocation = serverLocation + " " + servers.get(selectedIndex).country;
        }
        if (servers.get(selectedIndex).city.length() > 0) {
            serverLocation = serverLocation + " - " + servers.get(selectedIndex).city;
        }

        final String label = serverLocation;
        // `runOnUiThread` runs at once when already on the main thread and posts otherwise, so
        // callers on any thread can use this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                serverLabel.setText(label);
            }
        });

        String localServer;

        // For a multi-entry server, one entry is drawn here independently of the draw in
        // `importProfile`; `q` later sets `App.currentIp` from the profile that was actually
        // imported.
        if (servers.get(selectedIndex).config.contains(";")) {
            String[] serverList = servers.get(selectedIndex).config.split(";");
            // `nextInt(length)` yields 0 to length-1. For "A;B;C", `split` gives 3 parts and any
            // of them can be chosen; trailing empty parts are dropped by `split`.
            int rnd = new Random().nextInt(serverList.length);
            localServer = serverList[rnd];
            localServer = ServerUtils.configEndpoint(new String(Base64.decode(localServer, 0)).split("[\\r\\n]+"));
        } else {
            localServer = servers.get(selectedIndex).config;
            localServer = ServerUtils.configEndpoint(new String(Base64.decode(localServer, 0)).split("[\\r\\n]+"));
        }

        App.currentIp = localServer;
    }

    /**
     * Decodes one config entry of the selected server, parses it into a profile, names it,
     * attaches the excluded-apps set, and stores it in the map held by `r.d(this)`. That map is
     * the one `q` scans and the one the connect handler looks `profileName` up in. Parse and I/O
     * failures are only printed; the caller's try around `launchProfile` turns a failed launch
     * into `disconnect`.
     */
    public final void importProfile() {
        String localServer;
        if (servers.get(selectedIndex).config.contains(";")) {
            String[] serverList = servers.get(selectedIndex).config.split(";");
            int rnd = new Random().nextInt(serverList.length);
            localServer = serverList[rnd];
            localServer = new String(Base64.decode(localServer, 0));
        } else {
            localServer = servers.get(selectedIndex).config;
            localServer = new String(Base64.decode(localServer, 0));
        }
        // The entry's `hashCode` makes the name differ between entries of one server. For example,
        // name "S1", country "Germany" and hash 12345 give "S1 - Germany12345".
        profileName = servers.get(selectedIndex).name + " - " + servers.get(selectedIndex).country + localServer.hashCode();
        InputStream confStream = new ByteArrayInputStream(localServer.getBytes(StandardCharsets.UTF_8));
        InputStreamReader isr = new InputStreamReader(confStream);
        BufferedReader br = new BufferedReader(isr);
        d.a.a.j.b_2 cp = new d.a.a.j.b_2();
        try {
            cp.a(br);
            h vp = cp.a();
            r pm = r.d(this);
            vp.d_4 = profileName;
            vp.L = String.valueOf(2);
            vp.K = String.valueOf(2);

            // "excludedApps" holds a JSON array of strings. A missing, empty or "[]" value leaves
            // the parsed profile's `W` unchanged, and duplicates collapse in the `HashSet`.
            String unparsedExcludedList = prefs.getString("excludedApps", "");
            if (unparsedExcludedList != null && unparsedExcludedList.length() > 0) {
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                List<String> excludedList = gson.fromJson(unparsedExcludedList, listType);
                if (excludedList.size() > 0) {
                    vp.W = new HashSet<>(excludedList);
                }
            }

            pm.a(this, vp);
            // The profile is also keyed by the string form of its `i0`, the same value
            // `launchProfile` puts into the launch intent.
            pm.a.put(vp.i0.toString(), vp);
            r.a(getApplicationContext(), vp, true, false);
            pm.b(this);
        } catch (d.a.a.j.b_2.a_2 | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Covers the screen with a spinner for `time` milliseconds, dims the main view to half opacity
     * and blocks touches. When `isHideVPN` is true it also fetches a fresh list, tagged
     * "reloadServer", into `refreshedServers`. When the delay ends, the ad is shown if asked for,
     * then the overlay is removed and touches are restored. `onCreate` calls it with 6000 and no
     * fetch, and `onResume` with 3000 and a fetch.
     */
    public final void showLoading(int time, boolean isHideVPN, final boolean showAd) {
        final LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        final FrameLayout mainContent = (FrameLayout) findViewById(android.R.id.content);
        final LinearLayout mainView = (LinearLayout) findViewById(R.id.mainView);
        final ProgressBar spinner = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        spinner.setIndeterminate(true);
        spinner.setVisibility(View.VISIBLE);

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        // A clickable full-size layer takes taps itself, so nothing beneath the spinner reacts
        // even on views the window flag does not cover.
        layout.setClickable(true);
        layout.addView(spinner, layoutParams);

        mainContent.addView(layout);

        mainView.setAlpha(0.5f);

        // While this flag is set, `restoreServer` treats the screen as loading; clearing it in the
        // delayed runnable ends that state.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        if (isHideVPN) {
            ServerRepository serverRepository = new ServerRepository(this, new ServerRepository.ServerCallback() {
                @Override
                public void onServersLoaded(List<Server> loadedServers) {
                    // Unlike `refreshTask`, this callback stages only non-empty results, so an
                    // empty response keeps any list already waiting.
                    if (loadedServers.size() > 0) {
                        refreshedServers.clear();
                        refreshedServers.addAll(loadedServers);
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                }

                @Override
                public void onError(VolleyError error) {
                }
            });
            serverRepository.cancelRequests("reloadServer");
            serverRepository.cancelRequests("refreshServer");
            serverRepository.fetchServers(AppConfig.serverListUrl + "?time="+System.currentTimeMillis()+"&id="+ UUID.randomUUID().toString()+"&sdk="+Build.VERSION.SDK_INT, true, "reloadServer");
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ad is shown before the overlay is removed, still inside the touch-blocked
                // window.
                if (showAd) {
                    showAd(HomeActivity.this);
                }
                spinner.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
                mainContent.removeView(layout);
                mainView.setAlpha(1f);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }, time);
    }

    /**
     * Builds the screen, loads the server list, sets up ads and panels, then restores the
     * selection, starts the refresh chain and shows the first loading overlay. The order matters:
     * `restoreServer` needs both `servers` and `serverLabel`, so it runs after the list is loaded
     * and the views are found.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        c.b.b.a.a.u.c_2 initListener = new c.b.b.a.a.u.c_2() {};
        te2.b().a(this, null, initListener);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", 0).show();
            }
        });
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View header = navigationView.getHeaderView(0);
        TextView nav_version = (TextView) header.findViewById(R.id.nav_version);
        nav_version.setText("Build Version 1.0.8");

        gson = new Gson();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        // Source order for the list: the "allServerPreferences" JSON written by `applyServers`
        // wins. Next comes the launching intent's "allServerArray" on a fresh start, then
        // "instanceServers" from saved state after recreation.
        if ((prefs.getString("allServerPreferences", "") != null) && (prefs.getString("allServerPreferences", "").length() > 0)) {
            Type listType = new TypeToken<List<Server>>() {
            }.getType();
            List<Server> serverList = gson.fromJson(prefs.getString("allServerPreferences", ""), listType);
            servers.clear();
            servers.addAll(serverList);
        } else {
            if (savedInstanceState == null) {
                servers.clear();
                Intent intent = getIntent();
                intent.setExtrasClassLoader(Server.class.getClassLoader());
                // The class loader is set first so `Server` parcels can be rebuilt from the
                // extras; a missing extra leaves `servers` empty, and `restoreServer` then shows
                // the unavailable dialog.
                ArrayList<Server> serverList = intent.getParcelableArrayListExtra("allServerArray");
                if (serverList != null) {
                    servers = intent.getParcelableArrayListExtra("allServerArray");
                }
            } else {
                servers.clear();
                String unparsedServer = savedInstanceState.getString("instanceServers");
                if (unparsedServer != null && unparsedServer.length() > 0) {
                    Type listType = new TypeToken<List<Server>>() {
                    }.getType();
                    List<Server> serverList = gson.fromJson(unparsedServer, listType);
                    servers.clear();
                    servers.addAll(serverList);
                }
            }
        }
        mainLayout = (LinearLayout) findViewById(R.id.mainView);
        hintText = (TextView) findViewById(R.id.hintText);
        statusText = (TextView) findViewById(R.id.statusText);
        serverLabel = (TextView) findViewById(R.id.serverLabel);
        ServerUtils.startMarquee(serverLabel);
        connectButton = (ImageView) findViewById(R.id.connectButton);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        statsPanel = (LinearLayout) findViewById(R.id.statsPanel);
        infoPanel = (LinearLayout) findViewById(R.id.infoPanel);
        downloadTotalText = (TextView) findViewById(R.id.downloadTotal);
        uploadTotalText = (TextView) findViewById(R.id.uploadTotal);
        locationButton = (LinearLayout) findViewById(R.id.locationButton);
        downloadSpeedText = (TextView) findViewById(R.id.downloadSpeed);
        uploadSpeedText = (TextView) findViewById(R.id.uploadSpeed);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!App.vpnStarted) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.VISIBLE);
                            statusText.setText(R.string.connecting);
                            hintText.setText(R.string.hintConnecting);
                            importProfile();
                            App.vpnStarted = true;
                            try {
                                launchProfile(r.d(HomeActivity.this).a(profileName));
                            } catch (Exception e) {
                                e.printStackTrace();
                                disconnect();
                            }
                        }
                    });
                } else {
                    final AlertDialog alert = new AlertDialog.Builder(HomeActivity.this, R.style.AlertDialogTheme).create();
                    alert.setMessage(getResources().getString(R.string.vpn_disconnect_message));
                    alert.setCancelable(true);
                    alert.setButton(DialogInterface.BUTTON_POSITIVE, "Disconnect", (dialog1, which) -> {

                        disconnect();
                        dialog1.dismiss();

                    });
                    if (!isFinishing()) {
                        alert.show();
                    }
                }
            }
        });

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progressBar.getVisibility() == View.GONE) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    if (refreshedServers.size() > 0) {
                        applyServers(refreshedServers, false);
                    }
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Intent intent = new Intent(getApplicationContext(), LocationsActivity.class);
                    intent.putParcelableArrayListExtra("allServerArray", (ArrayList<? extends Parcelable>) servers);
                    startActivityForResult(intent, 25);
                } else {
                    final AlertDialog alert = new AlertDialog.Builder(HomeActivity.this, R.style.AlertDialogTheme).create();
                    alert.setMessage("Please wait until connecting process finished");
                    alert.setCancelable(true);
                    alert.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    if (!isFinishing()) {
                        alert.show();
                    }
                }
            }
        });

        // The connect button and progress bar become squares of half the screen width, for example
        // 540 by 540 px on a 1080 px screen. The three panels below are later set to two thirds,
        // 720 px on the same screen.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int buttonSize = (int) (width / 2);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        // -1 is the value of `RelativeLayout.TRUE`, so the rule is switched on and the square is
        // centred.
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        connectButton.setLayoutParams(buttonParams);
        progressBar.setLayoutParams(buttonParams);

        AppConfig.adAppId = prefs.getString("preferences_ad_id", "");

        if ((prefs.getString("preferences_banner_id", "") != null) && (prefs.getString("preferences_banner_id", "").length() > 0)) {
            // A raw `ArrayList` token lets Gson pick each element's type; JSON strings come back
            // as `String`, which the later `get(...)` calls rely on.
            Type listType = new TypeToken<ArrayList>() {
            }.getType();
            AppConfig.bannerIds.clear();
            AppConfig.bannerIds = gson.fromJson(prefs.getString("preferences_banner_id", ""), listType);

        }
        if ((prefs.getString("preferences_interstitial_id", "") != null) && (prefs.getString("preferences_interstitial_id", "").length() > 0)) {
            Type listType = new TypeToken<ArrayList>() {
            }.getType();
            AppConfig.interstitialIds.clear();
            AppConfig.interstitialIds = gson.fromJson(prefs.getString("preferences_interstitial_id", ""), listType);
        }

        // Initialize the Audience Network SDK
        if (!AudienceNetworkAds.isInitialized(this)) {
            AudienceNetworkAds
                    .buildInitSettings(this)
                    .withInitListener(new AudienceNetworkInitListener())
                    .initialize();
        }

        AppConfig.facebookBannerId = prefs.getString("preferences_facebook_banner", "");
        AppConfig.facebookInterstitialId = prefs.getString("preferences_facebook_interstitial", "");

        interstitialAd = new InterstitialAd(this, AppConfig.facebookInterstitialId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads after each dismissal so the next `showAd` can find a loaded ad.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Example: the first three errors give reloads 1, 2 and 3; the fourth error finds
                // `adRetryCount` at 3 and stops.
                if (adRetryCount < 3) {
                    adRetryCount = adRetryCount + 1;
                    interstitialAd.loadAd();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
        String activeAdId = "";
        adManager = new c.b.b.a.a.j(this);
        // With several interstitial ids one is drawn at random per activity creation; with one it
        // is used; with none an empty id is passed on.
        if (AppConfig.interstitialIds.size() > 1) {
            int rand = new Random().nextInt(AppConfig.interstitialIds.size());
            activeAdId = AppConfig.interstitialIds.get(rand);
        } else if (AppConfig.interstitialIds.size() > 0) {
            activeAdId = AppConfig.interstitialIds.get(0);
        }
        adManager.a(activeAdId);
        requestAd();

        AdManager admobAdHelper = new AdManager(this);
        final LinearLayout smartAnchorContainer = findViewById(R.id.smartAnchorContainer);
        final LinearLayout mediumRectangleContainer = findViewById(R.id.mediumRectangleContainer);
        // The banner is built only when the first banner id is non-empty, and only that first id
        // is used.
        if (AppConfig.bannerIds != null && AppConfig.bannerIds.size() > 0 && AppConfig.bannerIds.get(0).length() > 0) {
            // The current clock second plus one, from 1 to 60, picks the banner size. Over 40 the
            // size follows the screen. From 21 to 40 on screens wider than 320 dp it is 320 by
            // 100, and otherwise `e_2.l` is used. For example, second 44 gives 45, and a 360 dp
            // wide screen then gets 300 by 250 with `isTabletDevice` true.
            int seconds = Calendar.getInstance().get(Calendar.SECOND) + 1;
            g gAdView = new g(admobAdHelper.context);
            gAdView.setAdUnitId(AppConfig.bannerIds.get(0));

            DisplayMetrics displayMetrics = admobAdHelper.context.getResources().getDisplayMetrics();
            // Despite the names, both values are in dp: 2340 px at density 3 gives 780.
            int heightPixels = Math.round(displayMetrics.heightPixels / displayMetrics.density);
            int widthPixels = Math.round(displayMetrics.widthPixels / displayMetrics.density);

            boolean isTabletDevice = false;

            c.b.b.a.a.e_2 adSize;

            if (seconds > 40) {
                if (widthPixels > 300) {
                    isTabletDevice = true;
                    adSize = new c.b.b.a.a.e_2(300, 250);
                } else if (heightPixels > 720) {
                    adSize = new c.b.b.a.a.e_2(widthPixels, 90);
                } else if (heightPixels <= 400) {
                    adSize = new c.b.b.a.a.e_2(widthPixels, 32);
                } else {
                    adSize = new c.b.b.a.a.e_2(widthPixels, 50);
                }
            } else if (seconds > 20 && widthPixels > 320) {
                adSize = new c.b.b.a.a.e_2(320, 100);
            } else {
                adSize = c.b.b.a.a.e_2.l;
            }

            gAdView.setAdSize(adSize);

            c.b.b.a.a.d_2.a_2 builder = new c.b.b.a.a.d_2.a_2();
            if (AppConfig.maxAdContentRating.length() > 0) {
                Bundle extras = new Bundle();
                extras.putString("max_ad_content_rating", AppConfig.maxAdContentRating);
                builder.a(AdMobAdapter.class, extras);
            }
            gAdView.a(builder.a());

            // Both containers start hidden and empty; `gAdView` and both containers are passed to
            // `BannerFallbackListener` rather than added here.
            smartAnchorContainer.setVisibility(View.GONE);
            mediumRectangleContainer.setVisibility(View.GONE);

            smartAnchorContainer.removeAllViews();
            mediumRectangleContainer.removeAllViews();

            BannerFallbackListener adListener = new BannerFallbackListener(admobAdHelper, isTabletDevice, mediumRectangleContainer, gAdView, smartAnchorContainer);

            gAdView.setAdListener(adListener);
        }
        // Each panel listener removes itself on its first call, so the size is fixed once from the
        // first measured height. The width becomes two thirds of the screen.
        statsPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                statsPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams params = statsPanel.getLayoutParams();
                params.height = statsPanel.getMeasuredHeight();
                params.width = width * 2 / 3;
                statsPanel.setLayoutParams(params);
                // Visibility follows `App.vpnStarted`, so an activity recreated while a tunnel is
                // running shows its statistics straight away.
                statsPanel.setVisibility(App.vpnStarted ? View.VISIBLE : View.GONE);
            }
        });

        infoPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                infoPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams params = infoPanel.getLayoutParams();
                params.height = infoPanel.getMeasuredHeight();
                params.width = width * 2 / 3;
                infoPanel.setLayoutParams(params);
                infoPanel.setVisibility(App.vpnStarted ? View.VISIBLE : View.GONE);
            }
        });

        locationButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                locationButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams params = locationButton.getLayoutParams();
                params.height = locationButton.getMeasuredHeight();
                params.width = width * 2 / 3;
                locationButton.setLayoutParams(params);
            }
        });

        // Runs after the views are found and the list is loaded because `updateServerLabel` writes
        // `serverLabel` and indexes `servers`.
        restoreServer();
        // Removing before posting keeps a single refresh chain on this handler. The first run comes
        // after 10 minutes.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 600000);

        // The first overlay lasts six seconds, ends by offering an ad, and does not fetch a list.
        showLoading(6000, false, true);
    }

    /**
     * Scans the profile map that `importProfile` fills for the entry whose `c()` equals `uuid`. It
     * stores that profile's endpoint, taken from the lines of `config.a(this, true)`, in
     * `App.currentIp`. An unknown uuid leaves `App.currentIp` unchanged.
     */
    @Override
    public void q(String uuid) {
        for (h config : r.d(this).a.values()) {
            if (config.c().equals(uuid)) {
                String[] lines = config.a(this, true).split("[\\r\\n]+");
                Log.e("CurrentIP", "Current IP is " + ServerUtils.configEndpoint(lines));
                App.currentIp = ServerUtils.configEndpoint(lines);
                break;
            }
        }
    }

    /**
     * Makes `serverList` the active list, persists it whole and split by type, and reselects
     * through `restoreServer`. With `isNeedReconnect` it stops any tunnel, then imports and
     * launches the newly selected server. If the launch throws, the stop steps are repeated so the
     * flags do not show a tunnel that failed to start.
     */
    public final void applyServers(List<Server> serverList, boolean isNeedReconnect) {
        servers.clear();
        servers.addAll(serverList);
        refreshedServers.clear();

        prefs.edit().putString("allServerPreferences", gson.toJson(servers)).apply();
        List<Server> freeList = new ArrayList<>();
        List<Server> premiumList = new ArrayList<>();
        for (Server server : servers) {
            // Only the exact strings "free server" and "premium server" are sorted; a server of
            // any other type is kept in `servers` but appears in neither stored sub-list.
            if (server.type.equals("free server")) {
                freeList.add(server);
            } else if (server.type.equals("premium server")) {
                premiumList.add(server);
            }
        }
        prefs.edit().putString("freeServerPreferences", gson.toJson(freeList)).apply();
        prefs.edit().putString("premiumServerPreferences", gson.toJson(premiumList)).apply();
        // Runs after the new list is in `servers` and before any reconnect, so `importProfile`
        // below uses the reselected index.
        restoreServer();
        if (isNeedReconnect) {
            App.vpnStarted = false;
            connecting = false;
            r.e(this);
            if (vpnService != null) {
                try {
                    vpnService.b(false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            importProfile();
            App.vpnStarted = true;
            try {
                launchProfile(r.d(this).a(profileName));
            } catch (Exception e) {
                e.printStackTrace();
                App.vpnStarted = false;
                connecting = false;
                r.e(this);
                if (vpnService != null) {
                    try {
                        vpnService.b(false);
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Receives byte counts and shows speeds and totals. Speeds are `in` and `out` halved before
     * formatting, so in = 4096 becomes 2048. The totals use `diffIn` and `diffOut` unhalved, after
     * the inbox and outbox characters U+1F4E5 and U+1F4E4.
     */
    @Override
    public void a(final long diffIn, final long diffOut, final long in, final long out) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long speedIn = in / 2;
                long speedOut = out / 2;
                String speedInString = OpenVPNService.a(speedIn, true, HomeActivity.this.getResources());
                String speedOutString = OpenVPNService.a(speedOut, true, HomeActivity.this.getResources());
                speedInString = String.format("\u2193: %s", speedInString);
                speedOutString = String.format("\u2191: %s", speedOutString);
                String totalReceived = new String(Character.toChars(0x1F4E5)) + " " + OpenVPNService.a(diffIn, false, getResources());
                String totalSent = new String(Character.toChars(0x1F4E4)) + " " + OpenVPNService.a(diffOut, false, getResources());
                HomeActivity.this.downloadSpeedText.setText(speedInString);
                HomeActivity.this.uploadSpeedText.setText(speedOutString);
                HomeActivity.this.downloadTotalText.setText(totalReceived);
                HomeActivity.this.uploadTotalText.setText(totalSent);
            }
        });
    }

    /**
     * Maps state reports to the UI on the main thread. The first `LEVEL_START` seen while not
     * connecting only sets `connecting` and returns without looking at `state`. `UNKNOWN_LEVEL`
     * always disconnects. After that the state string chooses the branch, and any state not named
     * below changes nothing.
     */
    @Override
    public void a(final String state, final String logmessage, int localizedResId, final d.a.a.j.d_2 level) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (level == d.a.a.j.d_2.LEVEL_START) {
                    if (!connecting) {
                        connecting = true;
                        return;
                    }
                }
                if (level == d.a.a.j.d_2.UNKNOWN_LEVEL) {
                    disconnect();
                    return;
                }
                // "ASSIGN_IP" shows an ad and then the connected screen; "CONNECTED" below also
                // reaches the connected screen, but without an ad.
                if (state.equals("ASSIGN_IP")) {
                    showAd(HomeActivity.this);
                    showConnected(HomeActivity.this);
                } else if (state.equals("AUTH_FAILED") || (connecting && state.toLowerCase().contains("exit"))) {
                    // An exit counts only while a connection is under way; disconnect and
                    // applyServers clear connecting before they stop the VPN.
                    Toast.makeText(getApplicationContext(), "Authentication failed, please choose another server", Toast.LENGTH_LONG).show();
                    disconnect();
                } else if (state.toLowerCase().contains("noprocess") || logmessage.toLowerCase().contains("no process running")
                        || u.a(getApplication()).toLowerCase().contains("no process running")) {
                    // "No process" reports outside a connection attempt are ignored, so an idle
                    // screen shows no busy message.
                    if (!connecting) {
                        return;
                    }
                    disconnect();
                    Toast.makeText(getApplicationContext(), "Server is busy right now, please try again later", Toast.LENGTH_LONG).show();
                } else if (state.equals("USER_VPN_PERMISSION_CANCELLED")) {
                    // A permission refusal matters only while a start is pending; with no start
                    // flagged it is ignored.
                    if (!App.vpnStarted) {
                        return;
                    }
                    disconnect();
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_LONG).show();
                } else if (state.equals("CONNECTED")) {
                    if (!App.vpnStarted) {
                        App.vpnStarted = true;
                    }
                    // Comparing the shown status text with the connected string skips redrawing
                    // when the screen already reads connected.
                    if (statusText.getText().toString().equals(getResources().getString(R.string.connected))) {
                        return;
                    }
                    showConnected(HomeActivity.this);
                }
            }
        });
    }

    /**
     * Clears both flags first, then resets the screen to its idle look, and finally calls
     * `r.e(this)` and `b(false)` on the bound service if there is one. It touches views, so
     * callers run it on the main thread.
     */
    public void disconnect() {
        App.vpnStarted = false;
        connecting = false;
        statusText.setText(R.string.notConnected);
        hintText.setText(R.string.hintNotConnected);
        connectButton.setImageResource(R.drawable.disconnected);
        progressBar.setVisibility(View.GONE);
        statsPanel.setVisibility(View.GONE);
        infoPanel.setVisibility(View.GONE);
        r.e(this);
        if (vpnService != null) {
            try {
                vpnService.b(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The drawer closes first if open; otherwise two presses within 2000 ms are needed before the
     * press is handed on.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (backPressed) {
                // Hand the press to the back dispatcher
                getOnBackPressedDispatcher().onBackPressed();
            } else {
                backPressed = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

                // after 2 second make the flag false again
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressed = false;
                    }
                }, 2000);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        menu.findItem(R.id.action_settings);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Goes through `performClick`, so the menu entry gets the same "still connecting" check as
        // the button.
        if (id == R.id.locations) {
            locationButton.performClick();
        } else if (id == R.id.privacy_policy) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.privacyPolicyUrl)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.share) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            // The share text is the store page for this package followed by a space and a newline.
            String shareLink = "https://play.google.com/store/apps/details?id=" + this.getPackageName() + " \n";
            i.putExtra(Intent.EXTRA_SUBJECT, "Check out \"" + getResources().getString(R.string.app_name) + "\"");
            i.putExtra(Intent.EXTRA_TEXT, shareLink);
            startActivity(Intent.createChooser(i, "Share \"" + getResources().getString(R.string.app_name) + "\" via"));
        } else if (id == R.id.contact_us) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConfig.contactEmail});
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            // The mail intent is started only when some activity can handle `mailto:`, which
            // avoids `ActivityNotFoundException`.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } else if (id == R.id.your_apps) {
            Intent intent = new Intent(this, AppsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } else if (id == R.id.nav_rate) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (android.content.ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }

        // The drawer is closed for every item, including ids not matched above, and the item is
        // always reported as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Request 259 rebinds the VPN service. Request 25 is the location picker returning
     * "serverConfigCurrent", which is matched against `servers` by full config text; no match
     * gives index 0. If a tunnel is running and the index changed, the app disconnects and then
     * reconnects through the button. Otherwise it may show a one-time battery optimisation
     * reminder.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 259) {
            unbindService(serviceConnection);
            Intent intent = new Intent(this, OpenVPNService.class);
            intent.setAction("de.blinkt.openvpn.START_SERVICE");
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if (requestCode == 25 && resultCode == RESULT_OK) {
            String unparsedServer = data.getStringExtra("serverConfigCurrent");
            boolean refreshButtonRequired;
            int refreshIndex = 0;
            if (unparsedServer != null && unparsedServer.length() > 0) {
                for (Server server : servers) {
                    if (server.config.equals(unparsedServer)) {
                        refreshIndex = servers.indexOf(server);
                        break;
                    }
                }
            }
            // Example: connected on index 2, picking index 5 gives true and a reconnect; picking
            // index 2 again gives false. When the VPN is off, this is always false.
            refreshButtonRequired = App.vpnStarted && selectedIndex != refreshIndex;

            selectedIndex = refreshIndex;

            saveCurrentServer();
            if (!refreshButtonRequired) {
                // `isIgnoringBatteryOptimizations` exists from API 23 (M), so older devices skip
                // the reminder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                    if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                        if (prefs.getBoolean("powerManagerReminder", true)) {
                            final CheckBox checkBox = new CheckBox(this);
                            checkBox.setText("Don't show again");

                            LinearLayout layout = new LinearLayout(this);
                            layout.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                            layout.setOrientation(LinearLayout.VERTICAL);
                            layout.addView(checkBox);

                            TypedValue typedValue = new TypedValue();
                            TypedArray a = this.obtainStyledAttributes(typedValue.resourceId, new int[]{android.R.attr.dialogPreferredPadding});
                            final int padding = a.getDimensionPixelSize(0, -1);
                            a.recycle();

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(padding, padding, 0, 0);
                            checkBox.setLayoutParams(params);

                            int warningColor = androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimaryDark);
                            // Masking drops the alpha byte so the colour fits a six-digit HTML
                            // value, for example 0xFF303F9F becomes "#303f9f".
                            String hex = String.format("#%06x", 0x00FFFFFF & warningColor);
                            final AlertDialog alert = new AlertDialog.Builder(HomeActivity.this, R.style.AlertDialogTheme).create();
                            alert.setView(layout);
                            alert.setTitle(Html.fromHtml("<font color='" + hex + "'>" + getResources().getString(R.string.app_name) + "</font>"));
                            alert.setMessage("We've detected that your device may be running a Power Manager.\n\n" +
                                    "Please allow " + getResources().getString(R.string.app_name) + " to run uninterruptedly in the background.");
                            alert.setCancelable(false);
                            alert.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The reminder is switched off only if the box is ticked when
                                    // OK is pressed; otherwise it returns after the next location
                                    // pick.
                                    if (checkBox.isChecked()) {
                                        prefsEditor.putBoolean("powerManagerReminder", false).apply();
                                    }
                                    dialog.dismiss();
                                }
                            });
                            if (!isFinishing()) {
                                alert.show();
                            }
                        }
                    }
                }
            } else {
                // Posted so that the disconnect finishes its state and UI reset before the click
                // runs; with `App.vpnStarted` then false, the click takes the connect path.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        disconnect();
                        connectButton.performClick();
                    }
                });
            }
        }
    }

    /**
     * Needs a non-empty `servers` and a valid `selectedIndex`. It persists a one-element list
     * under "serverNow" and refreshes the label and `App.currentIp`.
     */
    public final void saveCurrentServer() {
        currentServers.clear();
        currentServers.add(servers.get(selectedIndex));
        String serverString = gson.toJson(currentServers);
        prefs.edit().putString("serverNow", serverString).apply();
        updateServerLabel();
    }

    /**
     * Undoes the two `u.a` calls from `onResume` with the same two casts of this instance.
     */
    @Override
    public void onPause() {
        super.onPause();
        u.b((u.d_2) this);
        u.b((u.a_2) this);
    }

    /**
     * Handing the same instance to `u.a` under both interfaces matches `onPause`. Unless the
     * server is locked, a staged list is applied with touches blocked, so `restoreServer` keeps
     * the saved selection. A pending `App.reloadOnResume` then runs a 3-second overlay that also
     * fetches a fresh list.
     */
    @Override
    public void onResume() {
        super.onResume();
        u.a((u.d_2) this);
        u.a((u.a_2) this);
        if (!App.serverLocked) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (refreshedServers.size() > 0) {
                applyServers(refreshedServers, false);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (App.reloadOnResume) {
                // The flag is cleared before the overlay starts, so a reload request is served
                // only once.
                App.reloadOnResume = false;
                showLoading(3000, true, true);
            }
        }
    }

    /**
     * Matches the bind in `onStart`; the two run in pairs while the activity is visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        unbindService(serviceConnection);
    }

    /**
     * Ends this instance's refresh chain; a new instance starts its own in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Binds with `BIND_AUTO_CREATE`, which creates the service if it is not running; `vpnService`
     * stays null until `onServiceConnected` fires.
     */
    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Starts `LaunchVPN` with the profile's `i0` as the shortcut UUID extra. A null profile throws
     * when `i0` is read, which is why both callers wrap this call in a try that disconnects.
     */
    public void launchProfile(h profile) {
        Intent intent = new Intent(getApplicationContext(), LaunchVPN.class);
        intent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", profile.i0.toString());
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
    }

    public final void requestAd() {
        // Cleared before the new request so `showAd` does not start a second request while this
        // one is pending.
        adFailed = false;

        // The "max_ad_content_rating" extra is added only when a rating is set in `AppConfig`; the
        // same rule is used in the listener and for the banner.
        c.b.b.a.a.d_2.a_2 builder = new c.b.b.a.a.d_2.a_2();
        if (AppConfig.maxAdContentRating.length() > 0) {
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", AppConfig.maxAdContentRating);
            builder.a(AdMobAdapter.class, extras);
        }
        c.b.b.a.a.d_2 adRequest = builder.a();

        // The listener's no-argument `a()` sends a fresh request built the same way, so each
        // completion is followed by another load.
        adManager.a(new c.b.b.a.a.b_2() {
            @Override
            public void a() {
                // Load the next interstitial.
                c.b.b.a.a.d_2.a_2 builder = new c.b.b.a.a.d_2.a_2();
                if (AppConfig.maxAdContentRating.length() > 0) {
                    Bundle extras = new Bundle();
                    extras.putString("max_ad_content_rating", AppConfig.maxAdContentRating);
                    builder.a(AdMobAdapter.class, extras);
                }
                c.b.b.a.a.d_2 adRequest = builder.a();
                adManager.a(adRequest);

            }

            @Override
            public void a(int errorCode) {
                // The error code is only logged; setting `adFailed` lets the next `showAd` start a
                // new request.
                Log.e("AdError", "The code is " + errorCode);
                adFailed = true;
            }
        });

        adManager.a(adRequest);
    }
}
