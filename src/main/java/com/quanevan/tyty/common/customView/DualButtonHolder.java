/*
 * Holds a plain Button and a ColorFiltButton side by side.
 */
package com.quanevan.tyty.common.customView;

import android.widget.Button;

public abstract class DualButtonHolder {
    public Button button;
    public ColorFiltButton colorButton;
}
