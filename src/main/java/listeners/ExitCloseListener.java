package listeners;

import androidx.appcompat.app.AlertDialog;

import com.bluetooth.connect.auto.pair_connect.MainActivity;

/**
 * Closes the exit dialog from its close icon.
 */
public class ExitCloseListener extends DismissClickListener {

    public ExitCloseListener(MainActivity activity, AlertDialog dialog) {
        super(dialog);
    }
}
