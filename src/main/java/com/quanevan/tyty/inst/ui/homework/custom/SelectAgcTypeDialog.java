/*
 * Builds a dialog of option buttons arranged in groups, each group with an optional title row.
 * Callers add groups with addGroup or addGroupByResId and fill them with addOption before the
 * dialog is created. onCreate lays out the dialog title, then renders every stored group in
 * insertion order into the container. Clicking any button runs that option's listener and then
 * closes the dialog; touching the outer container also closes it. A positive width passed to the
 * constructor overrides the width of the content and the button container.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 按组显示选项按钮的选择对话框，点击按钮后关闭
 */
public class SelectAgcTypeDialog extends ActivityDialog {

    /**
     * Groups in insertion order. They are only read in onCreate, so groups added after the dialog
     * is created are never rendered.
     */
    private List<OptionGroup> groups = new ArrayList<>();
    private ViewGroup container;
    private TextView titleView;
    private String title;
    private AutoRelativeLayout contentLayout;
    /**
     * Stays zero with the one-argument constructor, which keeps the layout's own width. Only a
     * positive value is applied in onCreate.
     */
    private int dialogWidth;

    public SelectAgcTypeDialog(BaseActivity context) {
        super(context, R.style.common_dialog_style);
    }

    public SelectAgcTypeDialog(BaseActivity context, int width) {
        super(context, R.style.common_dialog_style);
        dialogWidth = width;
    }

    /**
     * 添加按钮组，标题取自字符串资源
     */
    public OptionGroup addGroupByResId(int titleResId) {
        // The group title is resolved from the skin at call time, not when the group is rendered.
        String groupTitle = SkinFacade.getSkinString(titleResId);
        return addGroup(groupTitle);
    }

    public OptionGroup addGroup(String groupTitle) {
        OptionGroup optionGroup = new OptionGroup();
        optionGroup.title = groupTitle;
        groups.add(optionGroup);
        return optionGroup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_agc_type);
        ViewUtils.setDialogMatchParent(this);
        setCanceledOnTouchOutside(true);
        // Any touch on the outer container closes the dialog; returning false leaves the event
        // unconsumed.
        findView(R.id.select_media_dialog_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        contentLayout = (AutoRelativeLayout)findView(R.id.select_agc_type_contentt);
        container = (ViewGroup) findView(R.id.select_agc_type_container);
        // Both the content and the button container get the same fixed width, and the content
        // centers its children horizontally within it.
        if (dialogWidth > 0) {
            AutoRelativeLayout.LayoutParams contentParams = new AutoRelativeLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            contentLayout.setLayoutParams(contentParams);
            AutoRelativeLayout.LayoutParams containerParams = (AutoRelativeLayout.LayoutParams)container.getLayoutParams();
            containerParams.width = dialogWidth;
            container.setLayoutParams(containerParams);
        }

        titleView = (TextView) findView(R.id.select_media_title);
        SkinFacade.setTextViewColor(titleView, R.drawable.ls_dialog_title_bg_phone);
        // A title set before onCreate was only stored because titleView was still null, so it is
        // applied here.
        if (title != null) {
            setDialogTitle(title);
        }
        for (OptionGroup optionGroup : groups) {
            renderGroup(optionGroup);
        }
    }

    /**
     * Adds one horizontal row for the group: an optional title inflated into the row, then one
     * fixed-size button per option. Sizes go through AutoUtils percent scaling, so 150 by 75 is a
     * button's design size. Every button after the first gets a 25-unit left margin; for example,
     * three buttons get margins 0, 25 and 25.
     */
    private void renderGroup(final OptionGroup optionGroup) {
        LinearLayout groupLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams borderParameter = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        borderParameter.setMargins(0, AutoUtils.getPercentHeightSize(25), 0, 0);
        // Titled rows center vertically; untitled rows are centered both ways.
        if (optionGroup.showTitle) {
            borderParameter.gravity = Gravity.CENTER_VERTICAL;
        } else {
            borderParameter.gravity = Gravity.CENTER;
        }
        groupLayout.setLayoutParams(borderParameter);
        container.addView(groupLayout);

        if (optionGroup.showTitle) {
            // Inflating with groupLayout as root attaches the title to the row and returns the
            // row, so the lookup below searches inside it.
            View titleLayout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_agc_type_title,
                    groupLayout);
            ((TextView) titleLayout.findViewById(R.id.select_agc_type_title)).setText(optionGroup.title);
        }
        boolean firstItem = true;
        for (OptionButton option : optionGroup.options) {
            ColorFiltButton optionButton = new ColorFiltButton(getContext());
            LinearLayout.LayoutParams leftBorderParameter = new LinearLayout.LayoutParams(
                    AutoUtils.getPercentWidthSize(150), AutoUtils.getPercentHeightSize(75));
            leftBorderParameter.gravity = Gravity.CENTER;
            if (!firstItem) {
                leftBorderParameter.leftMargin = AutoUtils.getPercentWidthSize(25);
            }
            optionButton.setLayoutParams(leftBorderParameter);
            optionButton.setText(option.text);
            optionButton.setPadding(0, 0, 0, 0);
            optionButton.setBackground((SkinFacade.getSkinDrawable(R.drawable.bg_select_homework_mode_btn)));
            optionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getContext(),
                    R.dimen.text_content_title_font));
            optionButton.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
            optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The option's listener runs before dismiss, so it still sees the dialog
                    // showing.
                    option.listener.onClick(v);
                    dismiss();
                }
            });
            groupLayout.addView(optionButton);
            firstItem = false;
        }
    }

    /**
     * 设置标题的文字
     */
    public void setDialogTitle(String title) {
        // Stored so that onCreate can apply it when the view does not exist yet.
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 设置标题的文字
     */
    public void setTitleText(String resId) {
        // Unlike setDialogTitle, this does not store the text, so a call made before onCreate has
        // no effect.
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    /**
     * A non-static inner class, so groups are made through addGroup and belong to this dialog.
     * Both setters return the group for chaining.
     */
    public final class OptionGroup {
        String title;
        List<OptionButton> options = new ArrayList<>();
        private boolean showTitle = true;

        public OptionGroup addOption(int resId, View.OnClickListener listener) {
            // The label is resolved from the skin now, when the option is added.
            options.add(new OptionButton(SkinFacade.getSkinString(resId), listener));
            return this;
        }

        public OptionGroup setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

    }

    /**
     * Holds one button's resolved label text and its click listener.
     */
    public final static class OptionButton {
        private String text;
        private View.OnClickListener listener;

        public OptionButton(String resId, View.OnClickListener listener) {
            this.text = resId;
            this.listener = listener;
        }
    }

}
