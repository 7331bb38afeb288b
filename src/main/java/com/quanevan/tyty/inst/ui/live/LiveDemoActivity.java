package com.quanevan.tyty.inst.ui.live;

import android.os.Bundle;

import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.HeaderTitleMenu;

public class LiveDemoActivity extends ViewBaseActivity {

    private HeaderTitleMenu tabHeaderView;

    /**
     * Each call replaces the header with a new HeaderTitleMenu; tabs appear in the order the titles
     * are given.
     */
    void setupTabs(String... titles) {
        tabHeaderView = new HeaderTitleMenu(titles);
        setHeader(tabHeaderView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTabs("视频", "白板", "学员");
    }
}
