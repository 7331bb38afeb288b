package com.quanevan.tyty.inst.ui.opw.ui.step;

import com.quanevan.tyty.common.customView.ScaleLayout;
import com.quanevan.tyty.common.model.photoshow.PointReadViewPool;

/**
 * A photo step that also receives point clicks from a ScaleLayout.
 */
public interface PhotoShowStep extends ScaleLayout.OnPointClickListener {

    public PointReadViewPool getPhotoData();

    public void onShow();

    public void onRelease();

}
