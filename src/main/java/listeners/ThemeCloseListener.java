/*
 * Dismisses the theme dialog through the parent listener; no theme is stored or applied, and the
 * activity argument is not kept.
 */
package listeners;

import androidx.appcompat.app.AlertDialog;

import com.bluetooth.connect.auto.pair_connect.MainActivity;

/**
 * Closes the theme dialog.
 */
public class ThemeCloseListener extends DismissClickListener {

    public ThemeCloseListener(MainActivity activity, AlertDialog dialog) {
        super(dialog);
    }
}
