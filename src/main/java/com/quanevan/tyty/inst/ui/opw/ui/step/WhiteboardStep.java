/*
 * Shows a plain whiteboard page: it inflates the whiteboard layout and leaves binding to
 * DoodleStep. onPause and onDestroy2 have empty bodies. Unlike the video and web steps, onDestroy2
 * here does not call the base onDestroy2.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.beans.OpwPage;
import com.quanevan.tyty.inst.ui.opw.whiteboard.WhiteboardSessionManager;

public class WhiteboardStep extends DoodleStep {

    public WhiteboardStep(StepCallback stepCallback) {
        super(stepCallback);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.course_show_whiteboard,parent,false);
    }

    @Override
    public void bindView(View view, int index, OpwPage page, WhiteboardSessionManager session) {
        super.bindView(view, index, page, session);
    }

    @Override public void onPause(){

    }

    @Override
    public void onDestroy2() {

    }

}
