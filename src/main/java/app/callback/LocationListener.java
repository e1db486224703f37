/*
 * Reacts to a server picked in the locations list by asking for confirmation in an alert dialog.
 * The Ok button hands that server's config string to ServerConfirmListener, and Cancel only
 * dismisses the dialog.
 */
package app.callback;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.model.Server;
import app.servers.ui.ServerListAdapter;

import com.galsatix.studio.R;

import com.galsatix.studio.ui.LocationsActivity;

public class LocationListener implements ServerListAdapter.ServerSelectListener {
    public final LocationsActivity activity;

    public LocationListener(LocationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServerSelected(Server server) {
        // Asks before the choice goes back to HomeActivity as the serverConfigCurrent result.
        final AlertDialog alert = new AlertDialog.Builder(activity, R.style.AlertDialogTheme).create();
        // The city part is added only when non-empty, e.g. country "Japan" with city "" gives
        // "Change the location to Japan?".
        alert.setMessage("Change the location to " + server.country + (server.city.length() > 0 ? " - " + server.city : "") + "?");
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new ServerConfirmListener(this, server.config));
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogCancelListener(this));
        // The dialog is not shown while the activity is finishing, since its window may already be
        // going away.
        if (!activity.isFinishing()) {
            alert.show();
        }
    }
}
