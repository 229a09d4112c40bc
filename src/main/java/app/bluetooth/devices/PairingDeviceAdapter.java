/*
 * Lists discovered Bluetooth devices as rows. Each row has an icon and type label picked from the
 * device's Bluetooth class, plus its name, its address and a pair or unpair button. Rows are added
 * one at a time through addDevice, which creates the list on first use and tells the RecyclerView
 * about the single new row. Each holder is an inner class, so its pair button handler reaches back
 * to this adapter and hands the row's current position to the activity, which must implement
 * PairClickListener. On Android 12 and later a row is filled only when BLUETOOTH_CONNECT is
 * granted.
 */
package app.bluetooth.devices;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bluetooth.connect.auto.pair_connect.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder casts each holder to
 * PairingDeviceHolder, the only type onCreateViewHolder makes.
 */
public class PairingDeviceAdapter extends RecyclerView.Adapter {
    /**
     * Starts null and is created on the first addDevice or getItemCount call; code that changes it
     * directly must notify the adapter itself.
     */
    public List<BluetoothDevice> devices;
    /**
     * Read at click time by PairButtonClickListener, so replacing it later also affects rows that
     * already exist.
     */
    public PairClickListener listener;
    /**
     * Used for the permission check and for the pair and unpair strings in bind.
     */
    public AppCompatActivity context;

    public PairingDeviceAdapter(AppCompatActivity context) {
        this.context =context;
        // The activity must implement PairClickListener; otherwise this cast throws
        // ClassCastException and no adapter is built.
        this.listener = (PairingDeviceAdapter.PairClickListener) context;
    }
    /**
     * position is the row index at click time, which RecyclerView reports as NO_POSITION while the
     * row has no position yet.
     */
    public interface PairClickListener {
        void onPairClicked(int position);
    }
    /**
     * Inflates list_item_device without attaching it, because RecyclerView adds the view itself;
     * the holder looks up its child views once.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PairingDeviceHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_device, parent, false));
    }
    /**
     * Relies on getItemCount having already replaced a null list, since RecyclerView asks for the
     * count before binding any position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PairingDeviceHolder) holder).bind(this.devices.get(position));
    }

    /**
     * Appends with no duplicate check, so a device passed twice gets two rows.
     */
    public void addDevice( BluetoothDevice device) {
        if (this.devices == null) {
            this.devices = new ArrayList();
        }
        this.devices.add(device);
        // The new row's index is the size minus one: with three rows, adding a fourth notifies
        // index 3, so only that row is laid out and bound.
        notifyItemInserted(this.devices.size() - 1);
    }

    /**
     * Creates an empty list when none exists, so a fresh adapter reports 0 rows and later binds
     * never see null.
     */
    @Override
    public int getItemCount() {
        if (this.devices == null) {
            this.devices = new ArrayList();
        }
        return this.devices.size();
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter, used by getAdapter and by bind
     * for the activity.
     */
    public class PairingDeviceHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView nameView;
        public final TextView typeView;
        public final TextView addressView;
        public final Button pairButton;

        public PairingDeviceHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.deviceIcon);
            this.nameView = view.findViewById(R.id.blt_device_name);
            this.typeView = view.findViewById(R.id.blt_device_type);
            this.addressView = view.findViewById(R.id.blt_device_address);
            this.pairButton = view.findViewById(R.id.btn_pair);
            // One listener per holder, made once; it reads the position on each click, so it stays
            // right when the holder is recycled for another device.
            pairButton.setOnClickListener(new PairButtonClickListener(this));
        }

        /**
         * Lets PairButtonClickListener reach the adapter's listener through the holder it was
         * given.
         */
        public PairingDeviceAdapter getAdapter() {
            return PairingDeviceAdapter.this;
        }

        /**
         * Sets every view of the row from the device. The type checks run in a fixed order, and
         * the first match decides the icon and label.
         */
        public void bind( BluetoothDevice device) {
            // Below Android 12 these device calls need no runtime permission. From Android 12 on,
            // if BLUETOOTH_CONNECT is not granted, bind changes none of the row's views.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                // Read once; every check below calls getDeviceClass on it, so a failure there
                // lands in the catch block.
                BluetoothClass deviceClass = device.getBluetoothClass();
                try {
                    // Every listed computer kind, plus video monitors and VCRs, shows as a laptop.
                    if (deviceClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_DESKTOP
                            || deviceClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_LAPTOP
                            || deviceClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_UNCATEGORIZED
                            || deviceClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_SERVER
                            || deviceClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA
                            || deviceClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_WEARABLE
                            || deviceClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA
                            || deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_VIDEO_MONITOR
                            || deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_VCR) {
                        icon.setImageResource(R.drawable.ic_latop);
                        typeView.setText("Laptop");
                    } else {
                        // Any of the five phone classes skips to the mobile branch at the bottom;
                        // every other class goes on to the speaker check.
                        if (deviceClass.getDeviceClass() != BluetoothClass.Device.PHONE_CELLULAR /* 516 */
                                && deviceClass.getDeviceClass() != BluetoothClass.Device.PHONE_CORDLESS /* 520 */
                                && deviceClass.getDeviceClass() != BluetoothClass.Device.PHONE_ISDN /* 532 */
                                && deviceClass.getDeviceClass() != BluetoothClass.Device.PHONE_SMART /* 524 */
                                && deviceClass.getDeviceClass() != BluetoothClass.Device.PHONE_UNCATEGORIZED /* 512 */) {

                            // Tested before the car and headphone checks, so portable and hi-fi
                            // audio classes are labelled Speaker.
                            if (deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER /* 1044 */
                                    || deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER /* 1084 */
                                    || deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO /* 1052 */
                                    || deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED /* 1024 */
                                    || deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO /* 1064 */
                            ) {
                                icon.setImageResource(R.drawable.ic_speaker);
                                typeView.setText("Speaker");
                            } else {
                                // Watch, pager and uncategorized wearables go to the watch branch;
                                // anything else is tried as a car, then as a headphone.
                                if (deviceClass.getDeviceClass() != BluetoothClass.Device.WEARABLE_WRIST_WATCH /* 1796 */
                                        && deviceClass.getDeviceClass() != BluetoothClass.Device.WEARABLE_UNCATEGORIZED /* 1792 */
                                        && deviceClass.getDeviceClass() != BluetoothClass.Device.WEARABLE_PAGER /* 1800 */) {
                                    // Car audio and toy vehicles both count as a car.
                                    if (deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO /* 1056 */
                                            || deviceClass.getDeviceClass() == BluetoothClass.Device.TOY_VEHICLE /* 2056 */
                                    ) {
                                        icon.setImageResource(R.drawable.ic_car);
                                        typeView.setText("Car");
                                    } else if (deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE /* 1032 */
                                            || deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES /* 1048 */
                                            || deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_MICROPHONE /* 1040 */
                                            || deviceClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET /* 1028 */
                                    ) {
                                        // Example: a headphones class fails the laptop, phone,
                                        // speaker, wearable and car checks in turn and lands here.
                                        icon.setImageResource(R.drawable.ic_headphone);
                                        typeView.setText("Headphone");
                                    }
                                    else {
                                        // Any class not matched above, such as a peripheral or
                                        // health device class, gets the same fallback as the catch
                                        // block.
                                        icon.setImageResource(R.drawable.splash_main_icon);
                                        typeView.setText("Unknown");
                                    }

                                } else {
                                    icon.setImageResource(R.drawable.ic_watch);
                                    typeView.setText("Watch");
                                }
                            }

                        } else {
                            // Reached only for the five phone classes rejected by the check above.
                            icon.setImageResource(R.drawable.ic_phone);
                            typeView.setText("Mobile");
                        }

                    }
                } catch (Exception e) {
                    // On exception, such as from a null device class, the row gets the fallback
                    // icon and label, not those of a recycled view.
                    Log.d("TAG", "getView: " + e.getMessage());
                    icon.setImageResource(R.drawable.splash_main_icon);
                    typeView.setText("Unknown");
                }

                // Name and address are set whether or not classification threw.
                this.nameView.setText(device.getName());
                this.addressView.setText(device.getAddress());

                // Only a bonded device shows unpair; a device that is still bonding, or not bonded
                // at all, shows pair.
                this.pairButton.setText(device.getBondState() == BluetoothDevice.BOND_BONDED ? context.getString(R.string.unpair) :context.getString(R.string.pair));
            }


        }
    }
}
