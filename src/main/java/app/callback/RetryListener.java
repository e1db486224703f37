/*
 * Dialog button handler for the splash error dialog: it dismisses the dialog, then starts the
 * whole startup fetch again through SplashActivity.retryFetch.
 */
package app.callback;

import android.content.DialogInterface;

import com.galsatix.studio.ui.SplashActivity;

public class RetryListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public RetryListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        SplashActivity.retryFetch(activity);
    }
}
