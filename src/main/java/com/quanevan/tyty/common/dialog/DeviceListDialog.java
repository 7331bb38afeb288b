/*
 * Modal list dialog of devices that touches outside do not cancel: the close icon dismisses it,
 * and tapping a row hands that row's DeviceDisplay to the registered listener. The adapter is only
 * created in onCreate, so the list gets its rows through updateDevices after the dialog has been
 * created.
 */
package com.quanevan.tyty.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.adapter.DeviceListAdapter;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tv.DeviceDisplay;

import java.util.ArrayList;
import java.util.List;

public class DeviceListDialog extends Dialog {
    private DeviceListAdapter adapter;
    private OnDeviceClickListener listener;

    public DeviceListDialog(Context context) {
        super(context, R.style.common_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tv_list);
        setCanceledOnTouchOutside(false);
        // Starts with an empty list; rows arrive later through updateDevices.
        adapter = new DeviceListAdapter(new ArrayList<DeviceDisplay>(), getContext());

        ListView listView = (ListView) findViewById(R.id.listView_tv);
        ColorFiltImageView closeBtn = (ColorFiltImageView) findViewById(R.id.btn_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceListDialog.this.dismiss();
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position indexes the adapter's current device list, so the cast assumes
                // the adapter holds DeviceDisplay items.
                DeviceDisplay item = (DeviceDisplay) adapter.getItem(position);
                // setListener must have been called before a row can be tapped, because the
                // listener is used here without a check.
                DeviceListDialog.this.listener.onDeviceClick(item);
            }
        });

    }

    /**
     * Valid only once onCreate has run, for example after show(), since the adapter field is
     * assigned there.
     */
    public void updateDevices(List<DeviceDisplay> devices) {
        adapter.setDevices(devices);
    }

    public void setListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    public interface OnDeviceClickListener{
        void onDeviceClick(DeviceDisplay device);
    }
}
