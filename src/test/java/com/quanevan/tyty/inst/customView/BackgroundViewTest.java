package com.quanevan.tyty.inst.customView;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The panel inflated from a layout turns its search panel on and off; the result list shows while
 * searching only when its check box is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundViewTest {

    @Test
    public void searchModeShowsThePanelAndTheCheckedResultList() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BackgroundView view = new BackgroundView(activity, Robolectric.buildAttributeSet().build());
        ((CheckBox) view.findViewById(R.id.search_btn)).setChecked(true);

        view.setSearchMode(true);
        assertEquals(View.VISIBLE, view.findViewById(R.id.search_layout).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.search_lv).getVisibility());

        view.setSearchMode(false);
        assertEquals(View.GONE, view.findViewById(R.id.search_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.search_lv).getVisibility());
    }
}
