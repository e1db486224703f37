/*
 * Confirms a location choice: it dismisses the dialog, puts the chosen server config string into a
 * result intent under "serverConfigCurrent", sets that intent as the locations activity's result
 * and then triggers back navigation to close it.
 */
package app.callback;

import android.content.DialogInterface;
import android.content.Intent;

public class ServerConfirmListener implements DialogInterface.OnClickListener {
    public final LocationListener locationListener;
    public final String serverConfig;

    public ServerConfirmListener(LocationListener locationListener, String serverConfig) {
        this.locationListener = locationListener;
        this.serverConfig = serverConfig;
    }

    @Override
    // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("serverConfigCurrent", serverConfig);
        locationListener.activity.setResult(-1, intent);
        // The result must be set before back navigation closes the activity, or the caller would
        // not receive the chosen config.
        locationListener.activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
