/*
 * Lets the user pick apps to exclude from a list of every installed package that requests the
 * INTERNET permission. onCreate wires the views and starts LoadAppsTask, whose background step
 * builds appsInfoList and marks entries found in the saved JSON "excludedApps" preference, and
 * whose main-thread step attaches the adapter and reveals the list. Each toggle, from a row or
 * from the select-all switch, rebuilds excludedApps, writes it back as JSON, re-sorts and
 * refreshes the list. The switch ends up checked exactly when no app is excluded.
 */
package com.galsatix.studio.ui;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ExcludedAppsType;
import app.servers.core.AdManager;
import app.model.AppInfo;
import app.servers.ui.ServerToggleAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppsActivity extends AppCompatActivity implements ServerToggleAdapter.ToggleListener {
    public ServerToggleAdapter adapter;
    public CardView cardView;
    public Gson gson;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public Switch selectAllSwitch;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    /**
     * All listed apps, filled once by loadApps and re-sorted in place after each change; row
     * positions from the adapter index straight into this list.
     */
    public List<AppInfo> appsInfoList = new ArrayList();
    /**
     * Package names whose entries are selected, saved as a JSON array under "excludedApps".
     */
    public List<String> excludedApps = new ArrayList();

    /**
     * Loads the app list off the main thread, holding the activity only weakly so a pending task
     * does not keep a closed activity in memory.
     */
    public static class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<AppsActivity> activityRef;

        public LoadAppsTask(AppsActivity appsActivity) {
            this.activityRef = new WeakReference<>(appsActivity);
        }

        @Override
        public Void doInBackground(Void[] voidArr) {
            AppsActivity activity = this.activityRef.get();
            // Does nothing when the activity has been collected or is finishing.
            if (activity != null && !activity.isFinishing()) {
                AppsActivity.loadApps(activity);
                return null;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            AppsActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                AppsActivity.setupAdapter(activity);
                activity.progressBar.setVisibility(8);
                activity.cardView.setVisibility(0);
                // Same rule as onItemClicked: the switch is checked only when nothing is excluded.
                if (activity.excludedApps.size() > 0) {
                    activity.selectAllSwitch.setChecked(false);
                } else {
                    activity.selectAllSwitch.setChecked(true);
                }
            }
        }
    }

    /**
     * Runs on the background thread. It adds one AppInfo per package whose requested permissions
     * include INTERNET, applies saved exclusions by package name, then sorts the list.
     */
    public static void loadApps(AppsActivity activity) {
        for (PackageInfo packageInfo : activity.getPackageManager().getInstalledPackages(4096)) {
            String[] requestedPermissions = packageInfo.requestedPermissions;
            // Packages that request no permissions give null here and are skipped.
            if (requestedPermissions != null) {
                for (String permission : requestedPermissions) {
                    if (TextUtils.equals(permission, "android.permission.INTERNET")) {
                        boolean system = false;
                        // flag 1 marks a system app
                        if ((packageInfo.applicationInfo.flags & 1) != 0) {
                            system = true;
                        }

                        // Both branches differ only in the system flag; every entry starts
                        // unselected until the saved exclusions below are applied.
                        AppInfo appDetail = system ? new AppInfo(packageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString(), packageInfo.packageName, false, packageInfo.applicationInfo.loadIcon(activity.getPackageManager()), true) : new AppInfo(packageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString(), packageInfo.packageName, false, packageInfo.applicationInfo.loadIcon(activity.getPackageManager()), false);
                        activity.appsInfoList.add(appDetail);
                        // Stops scanning this package's permissions after the first match, so no
                        // package is added twice.
                        break;
                    }
                }
            }
        }
        String excludedAppsPreferences = activity.preferences.getString("excludedApps", "");
        // A missing or empty preference leaves every app unselected and excludedApps empty.
        if (excludedAppsPreferences != null && excludedAppsPreferences.length() > 0) {
            Type listType = new ExcludedAppsType(activity).getType();
            List<String> arrayList = activity.gson.fromJson(excludedAppsPreferences, listType);
            activity.excludedApps.clear();
            activity.excludedApps.addAll(arrayList);
            // Saved names with no installed match stay in excludedApps but mark nothing; the next
            // toggle rebuilds excludedApps from appsInfoList and drops them.
            for (int j = 0; j < activity.excludedApps.size(); j++) {
                for (AppInfo appsInfo : activity.appsInfoList) {
                    if (appsInfo.packageName.equals(activity.excludedApps.get(j))) {
                        appsInfo.selected = true;
                    }
                }
            }
        }
        activity.updateSortOrder();
    }

    /**
     * Runs on the main thread after loading; the adapter shares appsInfoList, so later in-place
     * sorts appear after notifyDataSetChanged.
     */
    public static void setupAdapter(AppsActivity activity) {
        activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity, 1, false));
        RecyclerView recyclerView = activity.recyclerView;
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), 1));
        activity.adapter = new ServerToggleAdapter(activity, activity.appsInfoList, activity);
        activity.recyclerView.setAdapter(activity.adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Flips the tapped app, then rebuilds excludedApps from every selected entry instead of adding
     * or removing one name, so the saved list always matches appsInfoList.
     */
    @Override
    public void onItemClicked(Integer num) {
        if (this.appsInfoList.get(num.intValue()).selected) {
            this.appsInfoList.get(num.intValue()).selected = false;
        } else {
            this.appsInfoList.get(num.intValue()).selected = true;
        }
        this.excludedApps.clear();
        for (AppInfo appsInfo : this.appsInfoList) {
            if (appsInfo.selected) {
                this.excludedApps.add(appsInfo.packageName);
            }
        }
        String appData = this.gson.toJson(this.excludedApps);
        this.editor.putString("excludedApps", appData);
        this.editor.apply();
        // Sorting after a toggle moves entries, e.g. selecting an unselected user app lifts it
        // into the selected group at the top, so positions shift and the whole list is refreshed.
        updateSortOrder();
        this.adapter.notifyDataSetChanged();
        if (this.excludedApps.size() > 0) {
            this.selectAllSwitch.setChecked(false);
        } else {
            this.selectAllSwitch.setChecked(true);
        }
    }

    public final void updateSortOrder() {
        // Excluded apps first, then user apps before system apps, then by label
        Collections.sort(this.appsInfoList, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo nameA, AppInfo nameB) {
                // Arguments are swapped so true sorts first: selected A against unselected B gives
                // Boolean.compare(false, true) = -1, placing A before B.
                int resultBool = Boolean.compare(nameB.selected, nameA.selected);
                if (resultBool == 0) {
                    // Not swapped, so a user app (false) comes before a system app (true).
                    int resultBool2 = Boolean.compare(nameA.system, nameB.system);
                    if (resultBool2 == 0) {
                        // String.compareTo is case-sensitive, so an uppercase initial sorts before
                        // any lowercase one.
                        return nameA.label.compareTo(nameB.label);
                    }
                    return resultBool2;
                }
                return resultBool;
            }
        });
    }

    @Override
    @SuppressLint({"SourceLockedOrientationActivity"})
    public void onCreate(Bundle savedInstanceState) {
        // Gson, preferences and the editor are set up before the switch listener and LoadAppsTask,
        // which both use them.
        super.onCreate(savedInstanceState);
        setContentView(2131492892);
        setRequestedOrientation(1);
        this.gson = new Gson();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.editor = this.preferences.edit();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.selectAllSwitch = (Switch) findViewById(2131296558);
        // Checked means exclude nothing, so every app is cleared; unchecked excludes every app.
        // The result is saved and re-sorted the same way as a row toggle.
        this.selectAllSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excludedApps.clear();
                if (selectAllSwitch.isChecked()) {
                    for (AppInfo appsInfo : appsInfoList) {
                        appsInfo.selected = false;
                    }
                } else {
                    for (AppInfo appsInfo2 : appsInfoList) {
                        appsInfo2.selected = true;
                        excludedApps.add(appsInfo2.packageName);
                    }
                }
                String appData = gson.toJson(excludedApps);
                editor.putString("excludedApps", appData);
                editor.apply();
                updateSortOrder();
                adapter.notifyDataSetChanged();
            }
        });
        this.cardView = (CardView) findViewById(2131296347);
        new AdManager(this).loadAdMobBanner((LinearLayout) findViewById(2131296257));
        this.recyclerView = (RecyclerView) findViewById(2131296506);
        this.progressBar = (ProgressBar) findViewById(2131296500);
        // setupAdapter runs only when this task finishes.
        new LoadAppsTask(this).execute(new Void[0]);
    }
}
