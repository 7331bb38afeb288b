/*
 * Declares a step that receives point clicks, supplies a PointReadViewPool, and is told when to
 * pause and release.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import com.quanevan.tyty.common.customView.ScaleLayout.OnPointClickListener;
import com.quanevan.tyty.common.model.photoshow.PointReadViewPool;

public interface PhotoShowStep extends OnPointClickListener {

    public PointReadViewPool getViewPool();

    public void onStepPause();

    public void onStepRelease();

}
