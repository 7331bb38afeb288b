/*
 * Callbacks shared by both assign dialogs: date button clicks, and confirm, whose result decides
 * dismissal; constants hold label resources shown after dates.
 */
package com.quanevan.tyty.inst.customView.Assign;

import com.quanevan.tyty.inst.R;

public interface DateSelectCallback {

    int startLabelRes = R.string.description_qssj_sub;
    int endLabelRes = R.string.description_jzsj_sub;
    int firstLabelRes = R.string.description_l_dian_3nul;
    int secondLabelRes = R.string.description_essd_3nul;

    void onStartDateClick();
    void onEndDateClick();
    boolean onConfirmClick();
}
