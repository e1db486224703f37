package app.callback;

import app.servers.ui.ServerListAdapter;

import com.galsatix.studio.ui.LocationsActivity;

/**
 * Holds the activity that ServerConfirmListener sets a result on.
 */
public class LocationListener implements ServerListAdapter.ServerSelectListener {
    public final LocationsActivity activity;

    public LocationListener(LocationsActivity activity) {
        this.activity = activity;
    }
}
