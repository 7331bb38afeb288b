/*
 * Builds a settings screen on the left-tab base activity with a single tab. It inflates the left
 * button list layout, adds one tab to the scroll view and styles its title with a skinned colour,
 * the app typeface and a pixel font size. It then attaches a ConfigTabListener bound to the
 * activity's tab host and selects that tab.
 */
package com.quanevan.tyty.inst.ui.manage.config;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.ui.base.BaseLeftTabActivity;
import com.quanevan.tyty.common.ui.UiUtils;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ConfigActivity extends BaseLeftTabActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.view_left_button_list);

        ScrollButtonsView buttonsView = (ScrollButtonsView) findView(R.id.scrollview);

        TextView t = buttonsView.addTab(this).title;
        t.setTextColor(SkinResourcesUtils.getColor(R.color.ls_color_black));
        t.setTypeface(UiUtils.getTypeface(this));
        // COMPLEX_UNIT_PX makes setTextSize take the value from UiUtils.getFontSize as raw pixels,
        // with no further scaling.
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getFontSize(ConfigActivity.this, R.dimen.text_tab_left_title_font));
        t.setPadding(0, 0, 0, 0);
        t.setText(SkinResourcesUtils.getString(R.string.title_gnpz));
        setTabStyle(t, R.drawable.ls_empty_btn, R.drawable.ls_empty_selected, new ConfigTabListener(getTabHost()));

        // Index 0 is the only tab added above, so it must already exist and be styled before it is
        // selected.
        selectTab(0);
    }
}
