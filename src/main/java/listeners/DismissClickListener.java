package listeners;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses its dialog on a click; the dialog listeners below add what their button does.
 */
public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
