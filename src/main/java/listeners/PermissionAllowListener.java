package listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * Closes the permission dialog and opens the app's system settings page, where a permission the
 * system no longer asks for can be granted.
 */
public class PermissionAllowListener extends DismissClickListener {
    public final Activity activity;

    public PermissionAllowListener(Activity activity, Dialog dialog) {
        super(dialog);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
