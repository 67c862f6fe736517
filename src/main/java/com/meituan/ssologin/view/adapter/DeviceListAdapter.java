/*
 * Lists login devices in a RecyclerView and supports a delete mode. Each row shows a device name
 * and an info line of login time, place and type. setMode(1) redraws all rows with a delete button
 * that calls OnDeviceDeleteListener with the position and device; any other mode hides the button.
 * removeDevice drops the first device with a matching id and notifies its removal.
 */
package com.meituan.ssologin.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.ssologin.AppResources;
import com.meituan.ssologin.entity.response.DeviceListResponse.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is kept rather than copied, so removeDevice also changes that list.
     */
    List<DeviceInfo> devices;
    OnDeviceDeleteListener listener;
    /**
     * 0 by default; only the value 1 shows delete buttons.
     */
    private int mode = 0;

    public interface OnDeviceDeleteListener {
        void onDeleteClick(int pos, DeviceInfo deviceInfo);
    }

    public DeviceListAdapter(List<DeviceInfo> devices1, OnDeviceDeleteListener listener1) {
        devices = devices1;
        listener = listener1;
    }


    public void removeDevice(String deviceId) {
        for (int i = 0; i < devices.size(); i++) {
            // TextUtils.equals treats two nulls as equal, so a null id removes the first device
            // that has no id. The loop stops after the first match.
            if (TextUtils.equals(devices.get(i).getDeviceId(), deviceId)) {
                devices.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public void setMode(int mode1) {
        mode = mode1;
        notifyDataSetChanged();
    }

    public DeviceViewHolder createHolder(ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.Layout.device_list_item, parent, false));
    }

    /**
     * Formats as year-month-day hour:minute and is shared by every row.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public void bindItem(DeviceViewHolder holder, final int position) {
        final DeviceInfo device = devices.get(position);
        // An empty or null name falls back to a Chinese "unknown device" label.
        String name = !TextUtils.isEmpty(device.getDeviceName()) ? device.getDeviceName() : "未知设备";
        holder.deviceNameText.setText(name);
        StringBuilder info = new StringBuilder();
        // The line is time, space, place, space, type. A device with no place and no type gives
        // the formatted time, a space, a Chinese "unknown place" label and a trailing space.
        info.append(dateFormat.format(device.getLoginTime()))
                .append(" ");
        // A place given as the Chinese word for "unknown" gets the same fallback label as a
        // missing place.
        if (TextUtils.isEmpty(device.getLoginPlace()) || "未知".equals(device.getLoginPlace())) {
            info.append("未知地点");
        } else {
            info.append(device.getLoginPlace());
        }
        info.append(" ");
        if (!TextUtils.isEmpty(device.getDeviceType())) {
            info.append(device.getDeviceType());
        }

        holder.infoText.setText(info.toString());
        if (mode == 1) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(position, device);
                    }
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the row takes back the button's space.
            holder.deleteButton.setVisibility(View.GONE);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DeviceViewHolder) holder, position);
    }


    @Override
    public int getItemCount() {
        return devices.size();
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {

        public TextView deviceNameText, infoText, deleteButton;


        public DeviceViewHolder(View itemView) {
            super(itemView);
            deviceNameText = (TextView) itemView.findViewById(AppResources.Id.mDeviceNameText);
            infoText = (TextView) itemView.findViewById(AppResources.Id.mInfoText);
            deleteButton = (TextView) itemView.findViewById(AppResources.Id.mDelBtn);
        }
    }
}
