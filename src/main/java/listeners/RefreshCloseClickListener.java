package listeners;

import androidx.appcompat.app.AlertDialog;

import com.bluetooth.connect.auto.pair_connect.activities.BluetoothScanActivity;

/**
 * Closes the refresh dialog from its close icon.
 */
public class RefreshCloseClickListener extends DismissClickListener {

    public RefreshCloseClickListener(BluetoothScanActivity activity, AlertDialog dialog) {
        super(dialog);
    }
}
