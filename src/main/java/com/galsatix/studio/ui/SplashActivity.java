/*
 * Startup screen that runs two requests in order. onCreate records or checks the install time,
 * clears the cached server lists and calls fetchServerConfig, which requests the primary config
 * URL, may demand an update and stores ad unit settings in preferences. Only when no update is
 * required does requestServerData fetch the server list through SplashCallback, which fills
 * servers and opens HomeActivity with them. Any request or JSON error shows a Retry/Exit dialog,
 * and Retry starts again from the config step.
 */
package com.galsatix.studio.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import com.google.gson.Gson;

import app.callback.ExitListener;
import app.callback.RetryListener;
import app.callback.SplashCallback;
import app.servers.core.AppConfig;
import app.servers.core.ServerRepository;
import app.model.Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    public Gson gson;
    /**
     * Set when any config entry calls for an update; it keeps the server list request from being
     * sent.
     */
    public boolean updateRequired;
    /**
     * Filled by SplashCallback and handed to HomeActivity as a parcelable list.
     */
    public List<Server> servers = new ArrayList();
    public SharedPreferences preferences;

    /**
     * The current time, a random UUID and the SDK level are added as query parameters, so each
     * request URL differs from the last.
     */
    public static void requestServerData(SplashActivity activity) {
        new ServerRepository(activity, new SplashCallback(activity)).fetchServers(AppConfig.secondaryKey + "?time=" + System.currentTimeMillis() + "&id=" + UUID.randomUUID().toString() + "&sdk=" + Build.VERSION.SDK_INT, true, "");
    }

    /**
     * Not cancelable, so the user must pick Retry, which restarts at fetchServerConfig, or Exit,
     * which ends the process.
     */
    public static void showErrorDialog(SplashActivity activity) {
        AlertDialog.Builder messageDialog = new AlertDialog.Builder(activity, 2131820767);
        AlertDialog alertDialog = messageDialog.create();
        alertDialog.setMessage("Error while trying to download server data, retry?");
        alertDialog.setCancelable(false);
        alertDialog.setButton(-1, "Retry", new RetryListener(activity));
        alertDialog.setButton(-2, "Exit", new ExitListener(activity));
        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

    public static void openHomeActivity(SplashActivity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        // The cast relies on servers being an ArrayList, which its initializer makes it.
        intent.putParcelableArrayListExtra("allServerArray", (ArrayList) activity.servers);
        activity.startActivity(intent);
        // Finishing here keeps the back button from returning to the splash screen.
        activity.finish();
    }

    /**
     * Restarts from the config request rather than the server request, so the update check and ad
     * settings are read again.
     */
    public static void retryFetch(SplashActivity activity) {
        activity.fetchServerConfig();
    }

    public final void fetchServerConfig() {
        // Uses the same time, UUID and SDK query parameters as requestServerData, but against the
        // primary config URL.
        new ServerRepository(this, new ServerRepository.ServerCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The config JSON is keyed by package name; with no array for this app there
                    // is no update check and no ad settings, and the server fetch follows.
                    JSONArray jsonArray = response.optJSONArray(getPackageName());
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String newPackage = jsonObject.getString("new_package");
                            // An empty new_package, or one equal to the fixed name here, means
                            // only the version is checked; any other value asks the user to
                            // install that other package.
                            if (newPackage.equals("com.crown.vpn.private.proxy") || newPackage.length() < 1) {
                                String newVersion = jsonObject.getString("new_version");
                                // Any new_version above 8 shows the dialog, e.g. "9" does and "8"
                                // does not; a non-numeric value throws NumberFormatException,
                                // which the JSONException handler below does not catch.
                                if (8 < Integer.parseInt(newVersion)) {
                                    updateRequired = true;
                                    AlertDialog.Builder messageDialog = new AlertDialog.Builder(SplashActivity.this, 2131820767);
                                    AlertDialog alertDialog = messageDialog.create();
                                    alertDialog.setMessage("Please update your app to the latest version for better experience");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setButton(-1, "Update", new DialogInterface.OnClickListener() {
                                        @Override // android.content.DialogInterface.OnClickListener
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            dialogInterface.dismiss();
                                            try {
                                                // Tries the store app URI first and falls back to
                                                // the store web page when no activity handles it;
                                                // either way the process then exits.
                                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + SplashActivity.this.getPackageName())));
                                            } catch (ActivityNotFoundException e) {
                                                e.printStackTrace();
                                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder("https://play.google.com/store/apps/details?id=").append(SplashActivity.this.getPackageName()).toString())));
                                            }
                                            System.exit(0);
                                        }
                                    });
                                    alertDialog.setButton(-2, "Exit", new DialogInterface.OnClickListener() {
                                        @Override // android.content.DialogInterface.OnClickListener
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            dialogInterface.dismiss();
                                            System.exit(0);
                                        }
                                    });
                                    if (!isFinishing()) {
                                        alertDialog.show();
                                    }
                                }
                            } else {
                                updateRequired = true;
                                AlertDialog.Builder messageDialog2 = new AlertDialog.Builder(SplashActivity.this, 2131820767);
                                AlertDialog alertDialog2 = messageDialog2.create();
                                alertDialog2.setMessage("Please update your app to the latest version for better experience");
                                alertDialog2.setCancelable(false);
                                alertDialog2.setButton(-1, "Update", new DialogInterface.OnClickListener() {
                                    @Override // android.content.DialogInterface.OnClickListener
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialogInterface.dismiss();
                                        try {
                                            // Points at the package named by new_package, not at
                                            // this app.
                                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + newPackage)));
                                        } catch (ActivityNotFoundException e) {
                                            e.printStackTrace();
                                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder("https://play.google.com/store/apps/details?id=").append(newPackage).toString())));
                                        }
                                        System.exit(0);
                                    }
                                });
                                alertDialog2.setButton(-2, "Exit", new DialogInterface.OnClickListener() {
                                    @Override // android.content.DialogInterface.OnClickListener
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialogInterface.dismiss();
                                        System.exit(0);
                                    }
                                });
                                if (!isFinishing()) {
                                    alertDialog2.show();
                                }
                            }
                            // Ad settings are written for every array entry, so with several
                            // entries the last one wins. A missing key throws JSONException, which
                            // ends the loop and shows the error dialog instead of the server fetch.
                            preferences.edit().putString("preferences_ad_id", jsonObject.getString("app_id")).apply();
                            String banner = jsonObject.getString("banner_id");
                            ArrayList<String> banners = new ArrayList<>();
                            // For example "a;b" is saved as the JSON list ["a","b"], and a value
                            // without a semicolon becomes a one-element list; split drops trailing
                            // empty pieces, so "a;b;" also gives two ids.
                            if (banner.contains(";")) {
                                banners.addAll(Arrays.asList(banner.split(";")));
                            } else {
                                banners.add(banner);
                            }
                            preferences.edit().putString("preferences_banner_id", gson.toJson(banners)).apply();
                            String interstitial = jsonObject.getString("interstitial_id");
                            ArrayList<String> interstitials = new ArrayList<>();
                            // Split and saved as a JSON list the same way as the banner ids.
                            if (interstitial.contains(";")) {
                                interstitials.addAll(Arrays.asList(interstitial.split(";")));
                            } else {
                                interstitials.add(interstitial);
                            }
                            preferences.edit().putString("preferences_interstitial_id", gson.toJson(interstitials)).apply();
                            // Facebook ids are stored as plain strings, not as JSON lists.
                            String facebookBanner = jsonObject.getString("facebook_banner");
                            preferences.edit().putString("preferences_facebook_banner", facebookBanner).apply();
                            String facebookInterstitial = jsonObject.getString("facebook_interstitial");
                            preferences.edit().putString("preferences_facebook_interstitial", facebookInterstitial).apply();
                        }
                    }
                    // While an update dialog is up the server list is never requested, so the
                    // splash stays on that dialog, whose buttons both end the process.
                    if (!updateRequired) {
                        requestServerData(SplashActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorDialog(SplashActivity.this);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                showErrorDialog(SplashActivity.this);
            }

            @Override
            public void onServersLoaded(List<Server> servers) {
            }
        }).fetchServers(AppConfig.primaryKey + "?time=" + System.currentTimeMillis() + "&id=" + UUID.randomUUID().toString() + "&sdk=" + Build.VERSION.SDK_INT, false, "");
    }

    @Override
    @SuppressLint({"SourceLockedOrientationActivity"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences and Gson are ready before fetchServerConfig, whose callback writes to both.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.gson = new Gson();
        setRequestedOrientation(1);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(1792);
        Window window = getWindow();
        window.setFlags(67108864, 67108864);
        window.setFlags(134217728, 134217728);
        // 1927 is stored once the first-run grace period is over
        long installDate = this.preferences.getLong("InstallDate", 0L);
        // A stored value below 1, including the 0 default, means first launch: the current time is
        // saved and adsEnabled is left as it is.
        if (installDate < 1) {
            long time = System.currentTimeMillis();
            this.preferences.edit().putLong("InstallDate", time).apply();
        } else if (installDate != 1927) {
            // Whole minutes since install. For example, 125 minutes gives diff 125.
            long diff = ((System.currentTimeMillis() - installDate) / 1000) / 60;
            // Checks whole minutes, e.g. 2 minutes 59 seconds gives diff 2 and waits, while 3
            // minutes gives 3 and stores the sentinel so later launches skip the time check.
            if (diff > 2) {
                this.preferences.edit().putLong("InstallDate", 1927).apply();
                AppConfig.adsEnabled = true;
            }
        } else {
            AppConfig.adsEnabled = true;
        }
        if (AppConfig.adsEnabled) {
            // The content rating is cleared only once ads are enabled.
            AppConfig.maxAdContentRating = "";
        }
        // Clearing the cached lists makes LocationsActivity fall back to the intent extra or saved
        // state until something writes these keys again.
        this.preferences.edit().putString("allServerPreferences", "").apply();
        this.preferences.edit().putString("freeServerPreferences", "").apply();
        this.preferences.edit().putString("premiumServerPreferences", "").apply();
        fetchServerConfig();
    }
}
