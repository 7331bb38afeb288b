/*
 * Abstract base for split screens that show a homework header at the top of the left column.
 * onCreate inflates the button list and the header from a ViewStub, binds the header text views,
 * and then calls the subclass's loadData. Because loadData comes after binding, nameMoreView,
 * timeView and userView are ready to be filled. A back button is then added that calls
 * onBackClicked. Subclasses add page buttons through addButton.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.tyty.common.customView.DualButtonHolder;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TextMoreView;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 带周控制的做业页基类
 */
public abstract class  WeekControlActivity extends SubviewSplitActivity {


    protected View headerView;
    private TextView subNameView;
    private TextView subTimeView;
    private TextView subUserView;
    public TextMoreView nameMoreView;
    public TextView timeView;
    public TextView userView;

    private ScrollButtonsView scrollButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLeftLayout(R.layout.view_left_button_list);
        scrollButtons = (ScrollButtonsView) findView(R.id.scrollview);
        scrollButtons.layoutBelowHead();

        ViewStub stub = (ViewStub) findView(R.id.snapShot_auto);
        // The layout must be set before inflate, which swaps the stub for that layout.
        stub.setLayoutResource(R.layout.view_left_title_control);
        headerView = stub.inflate();
        initHeaderViews();
        loadData();

        // 返回按钮
        DualButtonHolder closeButton0 = scrollButtons.addPlainButton(this);
        // With a null controller the back button opens no page; it only runs the listener.
        setButton(closeButton0, SkinFacade.getSkinString(R.string.button_fhjt), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });

    }

    /**
     * Adds a category button whose label comes from the string resource through the skin, and
     * which opens the given page.
     */
    protected void addButton(int resId, SubviewBase controller) {
        DualButtonHolder homeworkManageButton = scrollButtons.addSingleCategoryButton(this);
        setButtonLabel(homeworkManageButton, SkinFacade.getSkinString(resId), controller);
    }

    private void initHeaderViews() {
        subNameView = (TextView) headerView.findViewById(R.id.sub_name_tv);
        applyTextSkin(subNameView, R.string.description_zymc_sub);
        subTimeView = (TextView) headerView.findViewById(R.id.sub_time_tv);
        applyTextSkin(subTimeView, R.string.description_bzsj_stx);
        subUserView = (TextView) headerView.findViewById(R.id.sub_user_tv);
        applyTextSkin(subUserView, R.string.description_bzr_stx);
        nameMoreView = (TextMoreView) headerView.findViewById(R.id.name_more_tv);
        // Long names wrap to at most two lines.
        nameMoreView.setMaxLines(2);
        nameMoreView.setTextAttrs(R.color.ls_color_white, R.dimen.text_content_title_font);
        nameMoreView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        timeView = (TextView) headerView.findViewById(R.id.time_tv);
        userView = (TextView) headerView.findViewById(R.id.user_tv);
    }

    public abstract void loadData();
    public abstract void onBackClicked();
}
