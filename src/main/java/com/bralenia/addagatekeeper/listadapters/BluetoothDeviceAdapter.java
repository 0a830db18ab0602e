/*
 * Binds a list of Bluetooth devices to rows that show each device's name and address. The row
 * whose address matches the saved "printer_address" preference is marked as selected instead of
 * showing its address. The fragment supplies the device list through the constructor and,
 * optionally, a click listener through setItemClickListener. Each row's click handler looks up the
 * device at the holder's current position and passes it to that listener.
 */
package com.bralenia.addagatekeeper.listadapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.gatekeeperActivity.AddBluetoothDeviceFragment;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceAdapter extends RecyclerView.Adapter<BluetoothDeviceAdapter.BluetoothDeviceHolder> {
    private final Context context;
    /**
     * Held by reference, not copied, so the caller must notify the adapter after changing the
     * list.
     */
    private final List<BluetoothDevice> deviceList;
    /**
     * Stays null until setItemClickListener is called; while null, row clicks do nothing.
     */
    private AddBluetoothDeviceFragment.OnItemClickListener<BluetoothDevice> listener;

    public BluetoothDeviceAdapter(final Context context, final ArrayList<BluetoothDevice> deviceList) {
        this.context = context;
        this.deviceList = deviceList;

    }

    public void setItemClickListener(final AddBluetoothDeviceFragment.OnItemClickListener<BluetoothDevice> listener) {
        this.listener = listener;
    }

    @Override
    public BluetoothDeviceHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params are resolved.
        final View view = LayoutInflater.from(context).inflate(R.layout.list_row_checkin_type, parent, false);
        return new BluetoothDeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(final BluetoothDeviceHolder holder, final int position) {
        // Text is set only for a non-empty name; otherwise the row's header text is cleared.
        if (!TextUtils.isEmpty(deviceList.get(position).getName())) {
            holder.header.setText(deviceList.get(position).getName());
        } else {
            holder.header.setText("");
        }
        // The sub-header takes one of three values. If the stored printer address is non-empty and
        // matches this device's address ignoring case, it shows the "selected" text. Otherwise it
        // shows the device's own address, or an empty string when there is none. Every branch sets
        // the text, so a recycled row never keeps stale text.
        if (!TextUtils.isEmpty(PreferenceHelper.getInstance().getString("printer_address", "")) &&
                PreferenceHelper.getInstance().getString("printer_address").equalsIgnoreCase(deviceList.get(position).getAddress())) {
            holder.subHeader.setText(context.getString(R.string.selected));
        } else if (!TextUtils.isEmpty(deviceList.get(position).getAddress())) {
            holder.subHeader.setText(deviceList.get(position).getAddress());
        } else {
            holder.subHeader.setText("");
        }

    }


    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    class BluetoothDeviceHolder extends RecyclerView.ViewHolder {
        TextView header;
        TextView subHeader;


        BluetoothDeviceHolder(final View view) {
            super(view);
            header = view.findViewById(R.id.header);
            subHeader = view.findViewById(R.id.sub_header);

            view.setOnClickListener(v -> {
                if (listener != null) {
                    // The position is read at click time rather than captured at bind time,
                    // because the holder can be rebound to other items. It is NO_POSITION while
                    // the item is being removed or awaiting layout.
                    final int pos = getAbsoluteAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    listener.onClick(deviceList.get(pos));

                }
            });
        }
    }
}
