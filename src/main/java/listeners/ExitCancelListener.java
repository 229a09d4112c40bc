package listeners;

import androidx.appcompat.app.AlertDialog;

import com.bluetooth.connect.auto.pair_connect.MainActivity;

/**
 * Closes the exit dialog and stays in the app.
 */
public class ExitCancelListener extends DismissClickListener {

    public ExitCancelListener(MainActivity activity, AlertDialog dialog) {
        super(dialog);
    }
}
