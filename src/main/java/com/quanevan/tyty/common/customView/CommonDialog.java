/*
 * Builds a skinned dialog on the common layout. onCreate inflates it, finds the title, close
 * button, left and right buttons, spacer and content stub, and applies title size, colour and
 * typeface. Subclasses then fill the dialog through the protected setters. Every setter uses
 * fields assigned in onCreate, so it must run after that point. The close button always dismisses
 * the dialog.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CommonDialog extends ActivityDialog {

    protected AutoRelativeLayout commentParent;
    private ColorFiltButton closeButton;
    private ColorFiltButton leftButton;
    private ColorFiltButton rightButton;
    private View blankView;
    private TextView titleView;
    private ViewStub contentStub;

    public CommonDialog(BaseActivity context) {
        super(context, R.style.common_dialog_style);
    }

    public CommonDialog(BaseActivity context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_layout);
        ViewUtils.setDialogMatchParent(this);
        //初始化View
        titleView = (TextView) findViewById(R.id.common_dialog_title);
        closeButton = (ColorFiltButton) findViewById(R.id.common_dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        leftButton = (ColorFiltButton) findViewById(R.id.common_dialog_left_button);
        rightButton = (ColorFiltButton) findViewById(R.id.common_dialog_right_button);
        blankView = findViewById(R.id.common_dialog_blank);
        contentStub = (ViewStub) findViewById(R.id.common_dialog_content);
        commentParent = (AutoRelativeLayout) findViewById(R.id.comment_dialog_parent);

        // The dimension resource is read in pixels, so the PX unit keeps it from being scaled a
        // second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(titleView.getContext(), R.dimen.text_dialog_title_font));
        SkinFacade.setTextViewColor(titleView, R.drawable.ls_dialog_title_bg);
        ViewUtils.applyTypeface(getContext(), leftButton,rightButton,titleView);

    }

    /**
     * GONE takes the button out of the layout, not just out of sight.
     */
    protected void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The size is in raw pixels, the same unit onCreate uses for the default.
     */
    protected void setTitleSize(float titleSize) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
    }


    /**
     * A ViewStub inflates only once: it removes itself from its parent, so a second call throws
     * IllegalStateException. The root of the inflated layout is returned.
     */
    protected View inflateContent(int id) {
        contentStub.setLayoutResource(id);
        return contentStub.inflate();
    }

    /**
     * The colour id is resolved through the skin. Unlike the two-argument overload, this one
     * leaves the button's current background as it is.
     */
    protected void setLeftButton(String text, int colorId, View.OnClickListener onClickListener) {
        leftButton.setText(text);
        leftButton.setTextColor(SkinFacade.getSkinColorId(colorId));
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(onClickListener);
    }

    protected void setLeftButton(String text, View.OnClickListener onClickListener) {
        leftButton.setText(text);
        leftButton.setTextColor(SkinFacade.getSkinColorId(R.color.ls_new_style_left_button_color));
        leftButton.setVisibility(View.VISIBLE);
        SkinFacade.setViewBackground(leftButton,R.drawable.shape_dialog_cancel_btn);
        leftButton.setOnClickListener(onClickListener);
    }

    /**
     * It has the same effect as the two-argument setLeftButton: cancel colour, cancel background,
     * visible, listener.
     */
    protected void setLeftCancelButton(String text, View.OnClickListener listener) {
        leftButton.setText(text);
        leftButton.setTextColor(SkinFacade.getSkinColorId(R.color.ls_new_style_left_button_color));

        leftButton.setVisibility(View.VISIBLE);
        SkinFacade.setViewBackground(leftButton,R.drawable.shape_dialog_cancel_btn);
        leftButton.setOnClickListener(listener);
    }

    protected void setRightButton(String text,  View.OnClickListener listener) {
        rightButton.setText(text);

        rightButton.setTextColor(SkinFacade.getSkinColorId(R.color.white));

        rightButton.setVisibility(View.VISIBLE);
        // The spacer takes the left button's visibility as it is right now. Setting the left
        // button after this call leaves the spacer unchanged.
        blankView.setVisibility(leftButton.getVisibility());
        ImageUtils.setNormalButtonBackground(rightButton);
        rightButton.setOnClickListener(listener);
    }

    /**
     * The resource id is handed to SkinFacade, which applies it to the right button under the
     * current skin.
     */
    protected void setRightButtonBackground(int id ){
        SkinFacade.setTextViewTextOrBackground(rightButton,id);
    }

    public ColorFiltButton getLeftButton(){
        return leftButton;
    }
    public ColorFiltButton getRightButton(){
        return rightButton;
    }


}
