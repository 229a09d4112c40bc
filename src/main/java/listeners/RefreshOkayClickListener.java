/*
 * Handles the refresh dialog's okay button: the parent dismisses the dialog, then the scan screen
 * starts a new discovery.
 */
package listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bluetooth.connect.auto.pair_connect.activities.BluetoothScanActivity;

/**
 * Closes the refresh dialog and scans again.
 */
public class RefreshOkayClickListener extends DismissClickListener {
    public final BluetoothScanActivity activity;

    public RefreshOkayClickListener(BluetoothScanActivity activity, AlertDialog dialog) {
        super(dialog);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // As refreshDialogOkayScansAgain shows, this rescan clears the earlier list: one found
        // device before, zero rows after.
        activity.startScan();
    }
}
