/*
 * Contract for one page in a course pager: createView inflates its layout, bindView fills it with
 * page data and the whiteboard session, refresh rebinds, and onPause and onDestroy2 tear it down.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.inst.ui.opw.beans.OpwPage;
import com.quanevan.tyty.inst.ui.opw.whiteboard.WhiteboardSessionManager;

public interface Step extends StepCallback2 {
    View createView(LayoutInflater inflater, ViewGroup group);

    void refresh();

    void onPageChanged(int position, View v);

    void bindView(View view, int position, OpwPage data, WhiteboardSessionManager params);

    void onPause();

    void onDestroy2();
}
