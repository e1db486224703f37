/*
 * Shows the server list and lets the user choose a server through LocationListener. onCreate takes
 * the list from the first source that applies: the JSON "allServerPreferences" preference if
 * non-empty, else the "allServerArray" parcelable extra on a fresh start, else the JSON saved
 * under "instanceServersActivityTab" after recreation. onSaveInstanceState writes the current list
 * to that last key, so a recreated screen without the preference gets the same list back.
 */
package com.galsatix.studio.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.LocationListener;
import app.servers.core.AdManager;
import app.model.Server;
import app.servers.ui.ServerListAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LocationsActivity extends AppCompatActivity {
    public ServerListAdapter adapter;
    public Gson gson;
    public RecyclerView recyclerView;
    public List<Server> servers = new ArrayList();
    public SharedPreferences preferences;

    @Override
    @SuppressLint({"SourceLockedOrientationActivity"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.gson = new Gson();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);

        String allServerPreferences = this.preferences.getString("allServerPreferences", "");
        if (allServerPreferences != null && allServerPreferences.length() > 0) {
            Type listType = new TypeToken<List<Server>>() {
            }.getType();
            // Gson builds new Server objects from the stored JSON, replacing whatever the list
            // held.
            List<Server> arrayList = this.gson.fromJson(allServerPreferences, listType);
            this.servers.clear();
            this.servers.addAll(arrayList);
        } else if (savedInstanceState == null) {
            this.servers.clear();
            Intent intent = getIntent();
            // The class loader lets the parcelled Server objects in the extras be read back.
            intent.setExtrasClassLoader(Server.class.getClassLoader());
            // Assigns the intent's own list to the field rather than copying into the existing
            // one.
            this.servers = intent.getParcelableArrayListExtra("allServerArray");
        } else {
            this.servers.clear();
            String instanceSaveTab = savedInstanceState.getString("instanceServersActivityTab");
            // A missing or empty saved string leaves the list empty.
            if (instanceSaveTab != null && instanceSaveTab.length() > 0) {
                Type listType2 = new TypeToken<List<Server>>() {
                }.getType();
                List<Server> arrayList2 = this.gson.fromJson(instanceSaveTab, listType2);
                this.servers.clear();
                this.servers.addAll(arrayList2);
            }
        }
        setContentView(2131492894);
        setRequestedOrientation(1);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.recyclerView = (RecyclerView) findViewById(2131296505);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), 1));
        // The adapter receives the list object currently held in servers.
        this.adapter = new ServerListAdapter(this, this.servers);
        this.recyclerView.setAdapter(this.adapter);
        // Selections go to a LocationListener, which confirms them and returns the chosen config
        // as this activity's result.
        this.adapter.listener = new LocationListener(this);
        new AdManager(this).loadAdMobBanner((LinearLayout) findViewById(2131296258));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved as JSON rather than as parcels; onCreate reads it back under the same key.
        String instanceSaveTab = this.gson.toJson(this.servers);
        outState.putString("instanceServersActivityTab", instanceSaveTab);
        super.onSaveInstanceState(outState);
    }

}
