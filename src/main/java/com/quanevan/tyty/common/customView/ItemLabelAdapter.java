/*
 * Adapter base that must also supply an array of item labels.
 */
package com.quanevan.tyty.common.customView;

import android.widget.BaseAdapter;

public abstract class ItemLabelAdapter extends BaseAdapter {

    public abstract String[] getItemLabels();
}
