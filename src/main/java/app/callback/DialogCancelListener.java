/*
 * Dialog button handler that only dismisses its dialog; the LocationListener passed to the
 * constructor is not kept.
 */
package app.callback;

import android.content.DialogInterface;

public class DialogCancelListener implements DialogInterface.OnClickListener {

    public DialogCancelListener(LocationListener locationListener) {
    }

    @Override
    // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
