/*
 * Handles the exit dialog's confirm button: the parent dismisses the dialog, then finishAffinity
 * ends the main activity and the activities beneath it in its task.
 */
package listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bluetooth.connect.auto.pair_connect.MainActivity;

/**
 * Closes the exit dialog and leaves the app.
 */
public class ExitConfirmListener extends DismissClickListener {
    public final MainActivity activity;

    public ExitConfirmListener(MainActivity activity, AlertDialog dialog) {
        super(dialog);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the activity finishes.
        super.onClick(v);
        activity.finishAffinity();
    }
}
