package listeners;

import androidx.appcompat.app.AlertDialog;

import com.bluetooth.connect.auto.pair_connect.activities.BluetoothScanActivity;

/**
 * Closes the refresh dialog without a new scan.
 */
public class RefreshCancelClickListener extends DismissClickListener {

    public RefreshCancelClickListener(BluetoothScanActivity activity, AlertDialog dialog) {
        super(dialog);
    }
}
