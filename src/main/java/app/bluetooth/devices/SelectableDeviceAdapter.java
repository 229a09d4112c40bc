/*
 * Shows a given list of Bluetooth devices as tappable rows, each with an icon chosen from the
 * device's Bluetooth class, its name and its address, with at most one row highlighted. A tap
 * records the row's position in selectedPosition, highlights that row, hands the device to the
 * activity, which must implement DeviceSelectionListener, and then rebinds every row. Binding
 * compares each row's position with selectedPosition to choose the highlight or the normal
 * background, so the earlier choice loses its highlight in that rebind. Unlike the pairing list,
 * binding here runs no permission check and sets no type label.
 */
package app.bluetooth.devices;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bluetooth.connect.auto.pair_connect.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Typed to the base ViewHolder, so onBindViewHolder casts to SelectableDeviceHolder, the only type
 * onCreateViewHolder makes.
 */
public class SelectableDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list itself, not a copy, so the caller's changes show on the next rebind
     * but need their own notify call.
     */
    public ArrayList<BluetoothDevice> devices;
    /**
     * Set from the activity in the constructor; each click reads the current value, so it can be
     * swapped or cleared later.
     */
    public DeviceSelectionListener listener;
    /**
     * Supplies the background drawables both in binding and on click.
     */
    public AppCompatActivity context;
    /**
     * Adapter position of the selected row, or -1 for none, so no row is highlighted before the
     * first tap. It stores a position, not a device, so it refers to whichever row sits at that
     * index.
     */
    public int selectedPosition = -1;
    /**
     * Called with the tapped row's device after selectedPosition is updated and before the rows
     * are rebound.
     */
    public interface DeviceSelectionListener {
        void onDeviceSelected(BluetoothDevice device);
    }


   /**
    * A null list is allowed here; getItemCount swaps it for an empty one.
    */
   public SelectableDeviceAdapter(ArrayList<BluetoothDevice> devices,AppCompatActivity context) {
        this.devices = devices;
       this.context =context;
       // Throws ClassCastException if the activity does not implement DeviceSelectionListener.
       listener = (SelectableDeviceAdapter.DeviceSelectionListener) context;
    }

    /**
     * Replacing a null list here means onBindViewHolder, which RecyclerView calls only for
     * positions below this count, never sees null.
     */
    @Override
    public int getItemCount() {
        if (this.devices == null) {
            this.devices = new ArrayList();
        }
        return this.devices.size();
    }

    /**
     * Inflates add_widget_item without attaching it, because RecyclerView adds the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectableDeviceHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_widget_item, parent, false));
    }
    /**
     * Sets the icon, name, address and background of every row in full, since a recycled holder
     * still shows the last device bound to it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BluetoothDevice device = this.devices.get(position);
        // Read once before the try block; every check below goes through it.
        BluetoothClass deviceClass = device.getBluetoothClass();
        SelectableDeviceHolder deviceHolder = (SelectableDeviceHolder) holder;                {
            // Any exception while classifying, such as from a null device class, is logged and
            // the row gets the fallback icon, not whatever the recycled view showed before.
            try {
                // Same order as the pairing list: computers, monitors and VCRs get the laptop
                // icon, and the first check that matches decides.
                if (deviceClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_DESKTOP
                        || deviceClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_LAPTOP
                        || deviceClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_UNCATEGORIZED
                        || deviceClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_SERVER
                        || deviceClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA
                        || deviceClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_WEARABLE
                        || deviceClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA
                        || deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_VIDEO_MONITOR
                        || deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_VCR) {
                    deviceHolder.icon.setImageResource(R.drawable.ic_latop);
                } else {
                    // The five phone classes go to the phone icon at the bottom of this branch;
                    // every other class goes on to the speaker check.
                    if (deviceClass.getDeviceClass() != BluetoothClass.Device.PHONE_CELLULAR /* 516 */
                            && deviceClass.getDeviceClass() != BluetoothClass.Device.PHONE_CORDLESS /* 520 */
                            && deviceClass.getDeviceClass() != BluetoothClass.Device.PHONE_ISDN /* 532 */
                            && deviceClass.getDeviceClass() != BluetoothClass.Device.PHONE_SMART /* 524 */
                            && deviceClass.getDeviceClass() != BluetoothClass.Device.PHONE_UNCATEGORIZED /* 512 */) {

                        // Speaker classes are tested before car and headphone, so a portable audio
                        // device gets the speaker icon.
                        if (deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER /* 1044 */
                                || deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER /* 1084 */
                                || deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO /* 1052 */
                                || deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED /* 1024 */
                                || deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO /* 1064 */
                        ) {
                            deviceHolder.icon.setImageResource(R.drawable.ic_speaker);
                        } else {
                            // Watch, pager and uncategorized wearables get the watch icon; other
                            // classes are tried as a car, then as a headphone.
                            if (deviceClass.getDeviceClass() != BluetoothClass.Device.WEARABLE_WRIST_WATCH /* 1796 */
                                    && deviceClass.getDeviceClass() != BluetoothClass.Device.WEARABLE_UNCATEGORIZED /* 1792 */
                                    && deviceClass.getDeviceClass() != BluetoothClass.Device.WEARABLE_PAGER /* 1800 */) {
                                // Car audio and toy vehicles share the car icon.
                                if (deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO /* 1056 */
                                        || deviceClass.getDeviceClass() == BluetoothClass.Device.TOY_VEHICLE /* 2056 */
                                ) {
                                    deviceHolder.icon.setImageResource(R.drawable.ic_car);
                                } else if (deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE /* 1032 */
                                        || deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES /* 1048 */
                                        || deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_MICROPHONE /* 1040 */
                                        || deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET /* 1028 */
                                ) {
                                    // Example: a hands-free class fails the computer, phone,
                                    // speaker, wearable and car checks in turn and stops here.
                                    deviceHolder.icon.setImageResource(R.drawable.ic_headphone);
                                } else {
                                    // Unmatched classes get the same fallback icon the catch block
                                    // uses.
                                    deviceHolder.icon.setImageResource(R.drawable.splash_main_icon);
                                }

                            } else {
                                deviceHolder.icon.setImageResource(R.drawable.ic_watch);
                            }
                        }

                    } else {
                        // Reached only for the five phone classes.
                        deviceHolder.icon.setImageResource(R.drawable.ic_phone);
                    }

                }
            } catch (Exception e) {
                Log.d("TAG", "getView: " + e.getMessage());
                deviceHolder.icon.setImageResource(R.drawable.splash_main_icon);
            }

            // Set after the try block, so name and address show even when classification throws.
            deviceHolder.nameView.setText(device.getName());
            deviceHolder.addressView.setText(device.getAddress());

            // Recycled views may carry either background, so each row gets its own here: the
            // selected one the highlight, every other row the normal background.
            if (selectedPosition != position) {
                deviceHolder.mainLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.new_item_bg_round));
            } else {
                deviceHolder.mainLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.selected_bg));
            }

        }

    }

    /**
     * Inner class, so the click handler reads and updates the adapter's selectedPosition, listener
     * and devices directly.
     */
    public class SelectableDeviceHolder extends RecyclerView.ViewHolder {
        public TextView addressView;
        public ImageView icon;
        public TextView nameView;
        public RelativeLayout mainLayout;

        public SelectableDeviceHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.deviceIcon);
            this.nameView = view.findViewById(R.id.blt_device_name);
            this.addressView = view.findViewById(R.id.blt_device_address);
            AppCompatCheckBox pairButton = view.findViewById(R.id.btn_pair);
            // The whole row layout takes the tap and carries the selection background.
            mainLayout = view.findViewById(R.id.main_layout);
            // One click handler per holder; it reads the position at tap time, so it stays right
            // after the holder is recycled.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap between the full refresh and the next layout has no position yet.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Must be stored before notifyDataSetChanged below, because the rebind uses it
                    // to pick the row that keeps the highlight. Tapping the selected row again
                    // leaves it selected.
                    selectedPosition = getAdapterPosition();
                    // Highlights the tapped row at once; the full rebind then applies the same
                    // background again.
                    mainLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.selected_bg));
                    DeviceSelectionListener listener = SelectableDeviceAdapter.this.listener;
                    if (listener != null) {
                        // Looks the device up by the tapped position in the adapter's own list, so
                        // the list must match what the rows show.
                        listener.onDeviceSelected(devices.get(getAdapterPosition()));
                    }
                    // Rebinds every row so the earlier selection gets the normal background.
                    // Example: with row 2 selected, a tap on row 5 sets selectedPosition to 5,
                    // then row 2 rebinds with new_item_bg_round and row 5 with selected_bg.
                    notifyDataSetChanged();
                }
            });

        }
    }
}
