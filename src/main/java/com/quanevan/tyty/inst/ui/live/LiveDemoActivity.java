package com.quanevan.tyty.inst.ui.live;

import android.os.Bundle;

import com.quanevan.tyty.inst.ui.common.BaseLiveActivity;
import com.quanevan.tyty.inst.ui.common.header.TabHeaderView;

public class LiveDemoActivity extends BaseLiveActivity {

    private TabHeaderView tabHeaderView;

    /**
     * Each call replaces the header with a new TabHeaderView; tabs appear in the order the titles
     * are given.
     */
    void setupTabs(String... titles) {
        tabHeaderView = new TabHeaderView(titles);
        setHeader(tabHeaderView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTabs("视频", "白板", "学员");
    }
}
