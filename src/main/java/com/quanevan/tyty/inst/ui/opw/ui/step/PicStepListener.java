/*
 * Combines page-change listening and photo-show player callbacks in one abstract base type.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.tyty.common.model.photoshow.PlayerCallback;

public abstract class PicStepListener implements ViewPager.OnPageChangeListener, PlayerCallback {
}
