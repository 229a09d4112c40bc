package listeners;

import android.app.Activity;
import android.app.Dialog;

/**
 * Closes the permission dialog; the permission stays refused.
 */
public class PermissionDenyListener extends DismissClickListener {

    public PermissionDenyListener(Activity activity, Dialog dialog) {
        super(dialog);
    }
}
