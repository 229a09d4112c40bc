/*
 * Forwards a tap on a row's pair button to its adapter's listener, passing the row's adapter
 * position at that moment; without a listener the tap does nothing.
 */
package app.bluetooth.devices;

import android.view.View;

public final class PairButtonClickListener implements View.OnClickListener {
    public final PairingDeviceAdapter.PairingDeviceHolder holder;

    public PairButtonClickListener( PairingDeviceAdapter.PairingDeviceHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        PairingDeviceAdapter.PairClickListener listener = this.holder.getAdapter().listener;
        if (listener != null) {
            listener.onPairClicked(this.holder.getAdapterPosition());
        }
    }
}
