/*
 * Dialog button handler that only dismisses its dialog; the constructor ignores its
 * LocationListener argument.
 */
package app.callback;

import android.content.DialogInterface;

public class NoOpDismissListener implements DialogInterface.OnClickListener {

    public NoOpDismissListener(LocationListener locationListener) {
    }

    @Override
    // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
