/*
 * start puts a Serializable DataItem into the intent; onCreate reads it back, sets the page title
 * from it and builds a CheckHomeworkStatusView into the frame container. When any activity started
 * from here returns, the view reloads, and it is released when this activity is destroyed.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import java.io.Serializable;

/**
 * Hosts CheckHomeworkStatusView for one assignment, passed in as a DataItem.
 */
public class CheckHomeworkStatusActivity extends ViewBaseActivity {
    private static final String dataItemKey = "CheckHomeworkStatusData";

    private CheckHomeworkStatusView statusView;

    public static void start(BaseActivity activity, DataItem item) {
        Intent intent = new Intent(activity, CheckHomeworkStatusActivity.class);
        // DataItem travels as Serializable, so every field it holds must be serializable too.
        intent.putExtra(dataItemKey, item);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The item is read only from the key used by start, so this activity must be opened
        // through start.
        DataItem item = (DataItem) getIntent().getSerializableExtra(dataItemKey);
        setTitle(item.title, 1);
        statusView = new CheckHomeworkStatusView(this, item);
        // The listener given here does nothing with the status it receives.
        statusView.setStatusListener(new StatusListener() {
            @Override
            public void onStatusChanged(boolean hasUrgeRecord, boolean isDoing) {
            }
        });
        statusView.inflateInto(showFrameContainer());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the request code or result is.
        statusView.refreshLoader();
    }

    @Override
    protected void onDestroy() {
        // The view is released before the base class tears the activity down.
        statusView.release();
        super.onDestroy();
    }

    public interface StatusListener {
        void onStatusChanged(boolean hasUrgeRecord, boolean isDoing);
    }

    public static class DataItem implements Serializable {
        public String id;
        public String title;
        public eWorkcellType workcellType;
        public String date;
        public String endDate;
        public String dateAtInit;
        public String userName;

        public DataItem(String id, String title, eWorkcellType workcellType, String date, String endDate,
                        String dateAtInit, String userName) {
            this.id = id;
            this.title = title;
            this.workcellType = workcellType;
            this.date = date;
            this.endDate = endDate;
            this.dateAtInit = dateAtInit;
            this.userName = userName;
        }
    }
}
