/*
 * Backs an Android list view with DeviceDisplay entries, showing each device's friendly name in a
 * row inflated from tv_device_item. Each row view keeps a ViewHolder2 in its tag, so a recycled
 * row skips inflation and the findViewById lookup. setDevices changes, in place, the list object
 * given to the constructor, then tells attached views to redraw.
 */
package com.quanevan.tyty.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.tv.DeviceDisplay;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    private List<DeviceDisplay> devices;
    private Context context;

    public DeviceListAdapter(List<DeviceDisplay> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is only the position, so ids change whenever setDevices reorders or replaces
        // entries.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder2 viewHolder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The parent is passed so the row gets its layout params; attachToRoot is false
            // because the list view adds the row itself.
            view = inflater.inflate(R.layout.tv_device_item, viewGroup, false);
            viewHolder = new ViewHolder2(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) view.getTag();
        }
        DeviceDisplay device = devices.get(i);
        viewHolder.nameText.setText(device.getDevice().getDetails().getFriendlyName());
        return view;
    }

    public void setDevices(List<DeviceDisplay> devices) {
        // The argument must be a different object from the held list, because clear runs before
        // addAll; the held list must also be mutable.
        this.devices.clear();
        this.devices.addAll(devices);
        DeviceListAdapter.this.notifyDataSetChanged();
    }


    static class ViewHolder2 {
        TextView nameText;

        ViewHolder2(View inflate) {
            this.nameText = (TextView) inflate.findViewById(R.id.tv_text_device_name);
        }
    }
}
