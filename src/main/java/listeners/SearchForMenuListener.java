package listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.bluetooth.connect.auto.pair_connect.activities.BluetoothScanActivity;

/**
 * Sets the scan filter from the "search for" menu and scans again. Each item's id is named after
 * its filter value ("all", "speaker", "car", "headphones", "watch", "laptop", "mobile").
 */
public class SearchForMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final BluetoothScanActivity activity;

    public SearchForMenuListener(BluetoothScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.deviceFilter = activity.getResources().getResourceEntryName(item.getItemId());
        activity.searchForText.setText(item.getTitle());
        activity.startScan();
        return true;
    }
}
