/*
 * Dialog button handler for leaving the splash screen: it dismisses the dialog, then ends the
 * whole app process with System.exit(0).
 */
package app.callback;

import android.content.DialogInterface;

import com.galsatix.studio.ui.SplashActivity;

public class ExitListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public ExitListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        System.exit(0);
    }
}
