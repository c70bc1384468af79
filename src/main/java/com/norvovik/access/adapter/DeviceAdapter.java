/*
 * Shows a list of devices in a RecyclerView, one row per device with its id and brand. A tap or
 * click on a row hands that row's device to the listener set with setOnDeviceSelectionListener.
 * The device object is stored as the row's tag on bind, so the click handler reads it back from
 * the view rather than from a position.
 */
package com.norvovik.access.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.model.device.MyDeviceModelData;

import java.util.ArrayList;

public class DeviceAdapter extends RecyclerView.Adapter {

    private final ArrayList<MyDeviceModelData> myDeviceModelDataArrayList;
    /**
     * Optional; clicks that come while it is null are ignored.
     */
    private DeviceAdapter.onDeviceSelectionListener onDeviceSelectionListener;
    private final MasterActivity mCtx;

    public DeviceAdapter(ArrayList<MyDeviceModelData> myDeviceModelDataArrayList, MasterActivity ctx) {
        this.myDeviceModelDataArrayList = myDeviceModelDataArrayList;
        this.mCtx = ctx;
    }

    public void setOnDeviceSelectionListener(DeviceAdapter.onDeviceSelectionListener onDeviceSelectionListener) {
        this.onDeviceSelectionListener = onDeviceSelectionListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_login_devices, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseHolder, int position) {
        MyDeviceModelData data = myDeviceModelDataArrayList.get(position);
        ViewHolder holder = (ViewHolder) baseHolder;

        holder.txtDeviceId.setText(data.getDeviceId());
        holder.txtDeviceName.setText(data.getDeviceBrand());

        // Tagging the row with its device lets the click handler find the device bound at that
        // moment, even after the holder has been rebound.
        holder.layDevice.setTag(data);

        holder.layDevice.setOnClickListener(view -> {
            MyDeviceModelData device = (MyDeviceModelData) view.getTag();
            if (onDeviceSelectionListener != null) {
                onDeviceSelectionListener.onSelect(device);
            }
        });

    }

    @Override
    public int getItemCount() {
        return myDeviceModelDataArrayList.size();
    }

    /**
     * Callback for a chosen device; it receives the model object bound to the clicked row.
     */
    public interface onDeviceSelectionListener {
        public void onSelect(MyDeviceModelData data);
    }

    /**
     * Holds one row's views; layDevice is the clickable, focusable row container.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtDeviceName, txtDeviceId;
        protected View layDevice;

        public ViewHolder(View v) {
            super(v);

            txtDeviceName = itemView.findViewById(R.id.txtDeviceName);
            txtDeviceId = itemView.findViewById(R.id.txtDeviceId);

            layDevice = itemView.findViewById(R.id.layDevice);
            // Rows can take focus, but not in touch mode.
            layDevice.setFocusable(true);
            layDevice.setFocusableInTouchMode(false);
        }
    }

}
