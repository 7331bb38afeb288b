// Stand-in of AutoLayout's AutoLayoutHelper for this build: finds the px sizes in a child's XML and scales them.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoLayoutInfo;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

public class AutoLayoutHelper {

    /** Framework attrs read from the XML, sorted by id as obtainStyledAttributes wants, and their kinds. */
    private static final int[][] ATTRS = sortedAttrs();

    private final ViewGroup host;

    /** Sizes read for the host's own (plain) layout params; params that implement AutoLayoutParams carry theirs. */
    private final Map<ViewGroup.LayoutParams, AutoLayoutInfo> infos = new WeakHashMap<>();

    public AutoLayoutHelper(ViewGroup host) {
        this.host = host;
        AutoUtils.init(host.getContext());
    }

    public void adjustChildren() {
        if (host.isInEditMode()) {
            return;
        }
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            AutoLayoutInfo info = lp instanceof AutoLayoutParams ? ((AutoLayoutParams) lp).getAutoLayoutInfo() : infos.get(lp);
            if (info != null) {
                info.fillAttrs(child);
            }
        }
    }

    /** Keeps the px sizes of the XML attrs the host's layout params were made from; returns the params. */
    public <T extends ViewGroup.LayoutParams> T remember(T lp, AttributeSet attrs) {
        AutoLayoutInfo info = getAutoLayoutInfo(host.getContext(), attrs);
        if (info != null) {
            infos.put(lp, info);
        }
        return lp;
    }

    /** The sizes given in px (the design units) for the view these attrs build; null when there are none. */
    public static AutoLayoutInfo getAutoLayoutInfo(Context context, AttributeSet attrs) {
        AutoLayoutInfo info = new AutoLayoutInfo();
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS[0]);
        TypedValue value = new TypedValue();
        int[] all = {-1, -1};
        for (int i = 0; i < ATTRS[0].length; i++) {
            if (a.getValue(i, value) && value.type == TypedValue.TYPE_DIMENSION
                    && ((value.data >> TypedValue.COMPLEX_UNIT_SHIFT) & TypedValue.COMPLEX_UNIT_MASK) == TypedValue.COMPLEX_UNIT_PX) {
                int px = a.getDimensionPixelOffset(i, 0);
                int kind = ATTRS[1][i];
                if (kind < 0) {
                    all[kind == -AutoLayoutInfo.MARGIN_LEFT ? 0 : 1] = px;
                } else {
                    info.set(kind, px);
                }
            }
        }
        a.recycle();
        // layout_margin / padding win over the single sides, as in the framework
        for (int side = 0; side < 4; side++) {
            if (all[0] >= 0) info.set(AutoLayoutInfo.MARGIN_LEFT + side, all[0]);
            if (all[1] >= 0) info.set(AutoLayoutInfo.PADDING_LEFT + side, all[1]);
        }
        return info.isEmpty() ? null : info;
    }

    private static int[][] sortedAttrs() {
        int[][] pairs = {
                {android.R.attr.layout_width, AutoLayoutInfo.WIDTH}, {android.R.attr.layout_height, AutoLayoutInfo.HEIGHT},
                {android.R.attr.layout_margin, -AutoLayoutInfo.MARGIN_LEFT},
                {android.R.attr.layout_marginLeft, AutoLayoutInfo.MARGIN_LEFT}, {android.R.attr.layout_marginTop, AutoLayoutInfo.MARGIN_TOP},
                {android.R.attr.layout_marginRight, AutoLayoutInfo.MARGIN_RIGHT}, {android.R.attr.layout_marginBottom, AutoLayoutInfo.MARGIN_BOTTOM},
                {android.R.attr.padding, -AutoLayoutInfo.PADDING_LEFT},
                {android.R.attr.paddingLeft, AutoLayoutInfo.PADDING_LEFT}, {android.R.attr.paddingTop, AutoLayoutInfo.PADDING_TOP},
                {android.R.attr.paddingRight, AutoLayoutInfo.PADDING_RIGHT}, {android.R.attr.paddingBottom, AutoLayoutInfo.PADDING_BOTTOM},
                {android.R.attr.textSize, AutoLayoutInfo.TEXT_SIZE}};
        Arrays.sort(pairs, (x, y) -> Integer.compare(x[0], y[0]));
        int[][] out = new int[2][pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            out[0][i] = pairs[i][0];
            out[1][i] = pairs[i][1];
        }
        return out;
    }

    public interface AutoLayoutParams {
        AutoLayoutInfo getAutoLayoutInfo();
    }
}
