/*
 * Shared accessors for main-screen tiles: their image and two badge text views.
 */
package com.quanevan.tyty.inst.activity.main;

import android.widget.ImageView;
import android.widget.TextView;

public interface MainItemView {

    ImageView getImgv();

    TextView getRdt();

    TextView getRdtOnly();

}
