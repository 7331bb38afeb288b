/*
 * Header with a title and two labels, inflated from R.layout.header_base_bar_2lable. The title
 * text, the stored label texts and the hidden flag are applied only in setRootView, so
 * setLabelsHidden has a visible effect only if it is called before the root view is set. The
 * labels always get the app typeface and the normal content font size. Label texts are applied
 * only when they are non-null, so otherwise the layout's own text remains.
 */
package com.quanevan.tyty.inst.ui.common.header;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.LayoutHolder;

@Deprecated
public class TwoLabelHeader extends LayoutHolder {

    public LinearLayout labelContainer;
    public TextView label1;
    public TextView label2;
    public HeaderTextview titleView;
    public String text;
    private boolean labelsHidden;
    private String label1Text;
    private String label2Text;

    public TwoLabelHeader(String text) {
        super(R.layout.header_base_bar_2lable);
        this.text = text;

    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        titleView = findView(R.id.header_img_title);
        titleView.setText(text);

        labelContainer = findView(R.id.header_lable_container);

        label1 = findView(R.id.header_lable_1);
        if (label1Text != null) {
            label1.setText(label1Text);
        }
        label2 = findView(R.id.header_lable_2);
        if (label2Text != null) {
            label2.setText(label2Text);
        }
        ViewUtils.applyTypeface(view.getContext(), label1, label2);
        label1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(view.getContext(), R.dimen.text_content_normal_font));
        label2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(view.getContext(), R.dimen.text_content_normal_font));
        // The container is only ever hidden here, never shown again. A false flag leaves the
        // layout's own visibility in place.
        if (labelsHidden) {
            labelContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Records the flag for setRootView and does not touch the views.
     */
    public void setLabelsHidden(boolean hidden) {
        labelsHidden = hidden;
    }
}
