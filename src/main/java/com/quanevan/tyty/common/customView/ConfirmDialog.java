/*
 * Shows a notice with one close button, or, once a confirm listener is set, a cancel/confirm pair,
 * on top of CommonDialog. Callers set text, colors, backgrounds, gravity and listeners before
 * show(). onCreate then inflates either the default layout or the one chosen by useLiveStyle, and
 * initViews copies the stored fields onto the views once. Most setters only store a field, so
 * calling them after the dialog is created changes nothing on screen. The three message setters
 * also write straight to the view once it exists.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2.ButtonClickListener;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;
import solid.ren.skinlibrary.apply.SkinHelper;
import solid.ren.skinlibrary.base.SkinHelperCallback;
import com.zhy.autolayout.utils.AutoUtils;

public class ConfirmDialog extends CommonDialog {
    private String message;
    private String subMessage;
    private String buttonText;

    private CharSequence messageSequence;
    /**
     * -1 means the layout's own gravity is kept. Any other value is applied to both message views
     * in initViews.
     */
    private int gravity = -1;
    private int buttonBackground = R.drawable.bg_button_common;
    private int textColor = R.color.ls_color_gray;
    private int bottomBackground = R.drawable.dialog_bg_ls_white_bottom_bound;
    /**
     * 0 keeps the button width from the layout. A nonzero value is converted by
     * AutoUtils.getPercentWidthSize; useLiveStyle sets 360.
     */
    private int buttonWidth = 0;
    private boolean showCheckBox = false;
    /**
     * When true, setupCloseButton resizes the button. initViews also skips the container
     * background, the message text color and the button background, so the layout's own styling
     * shows.
     */
    private boolean noTitle;
    /**
     * Set only by setConfirmListener: true whenever a confirm listener is present. It switches the
     * single close button to the bottom cancel/confirm pair.
     */
    private boolean bottomButtons;

    private TextView messageView;
    private TextView subMessageView;
    private Button closeButton2;
    private TextView titleView2;
    private AutoLinearLayout containerLayout;
    private MaxHeightView maxHeightLayout;
    private OnCloseListener dismissListener;

    private CheckBox dontShowCheckBox;

    private ButtonClickListener confirmListener;
    /**
     * 0 selects dialog_no_title_point in onCreate. useLiveStyle replaces it, which only takes
     * effect if done before show().
     */
    private int layoutRes = 0;

    public ConfirmDialog(BaseActivity activity) {
        // Only this constructor passes the DiscoverDialog style. The other two use CommonDialog's
        // one-argument constructor.
        super(activity, R.style.DiscoverDialog);
        setOwnerActivity(activity);
    }

    public ConfirmDialog(BaseActivity activity, eClassColorType color) {
        super(activity);
        setOwnerActivity(activity);
        // Only the cartoon color installs the skin callback config; any other value leaves the
        // default skin handling.
        if (color == eClassColorType.cartoon) {
            setSkinConfig(SkinHelperCallback.getInstance());
        }
    }

    public ConfirmDialog(BaseActivity activity, boolean noTitle) {
        super(activity);
        setOwnerActivity(activity);
        this.noTitle = noTitle;
    }

    /**
     * Plain message with one button. dismissListener runs after the button closes the dialog.
     */
    public static void show4(BaseActivity activity, String message, String buttonText, OnCloseListener dismissListener) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(message);
        dialog.setButtonText(buttonText);
        dialog.setDismissListener(dismissListener);
        dialog.show();
    }

    /**
     * Same as show4 plus a second line. Left gravity is applied to both message views.
     */
    public static void show5(BaseActivity activity, String message, String subMessage, String buttonText, OnCloseListener dismissListener) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(message);
        dialog.setSubMessage(subMessage);
        dialog.setGravity(Gravity.LEFT);
        dialog.setButtonText(buttonText);
        dialog.setDismissListener(dismissListener);
        dialog.show();
    }

    /**
     * Takes a CharSequence so styled text can be shown. messageSequence wins over message in
     * initViews when non-empty.
     */
    public static void show6(BaseActivity activity, CharSequence message, int buttonBackground, String buttonText, OnCloseListener dismissListener) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessageSequence(message);
        dialog.setButtonBackground(buttonBackground);
        dialog.setButtonText(buttonText);
        dialog.setDismissListener(dismissListener);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutRes 0 means no alternate layout was chosen.
        int layout = layoutRes == 0 ? R.layout.dialog_no_title_point : layoutRes;
        setContentView(layout);
        // Must follow setContentView, since setupCloseButton looks up views in the inflated
        // layout.
        if (noTitle) setupCloseButton();
        // 设置窗口的宽度
        ViewUtils.setDialogMatchParent(this);
        // initViews has to run before bindCloseListener, which dereferences closeButton2 assigned
        // there.
        initViews();
        bindCloseListener();
    }

    private void setupCloseButton() {
        boolean largScreen = ViewUtils.isLargeScreen(getBaseActivity());
        if (largScreen) {
            ColorFiltButton dialog_no_title_close_btn = findView(R.id.dialog_no_title_close_btn);
            // The 720 width passed here is overwritten by MATCH_PARENT two lines down. Only the
            // scaled margins (20, 36, 20, 0) and the 94-unit height take effect.
            AutoLinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(720), AutoLinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(20), AppGlobals.runtimeConfig.screenLayout.scaleY(36), AppGlobals.runtimeConfig.screenLayout.scaleX(20), 0);
            layoutParams.width = AutoLinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = AppGlobals.runtimeConfig.screenLayout.scaleY(94);
            dialog_no_title_close_btn.setLayoutParams(layoutParams);
            dialog_no_title_close_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(this.getContext(), R.dimen.font_text_t2));
            SkinFacade.setViewBackground((View) dialog_no_title_close_btn, R.drawable.btn_login_skyblue_phone);
        } else {
            // On smaller screens the whole container gets a fixed size of 660 by 330 scaled units,
            // centered horizontally and 100 units from the top.
            AutoLinearLayout dialog_container = findView(R.id.dialog_container);
            AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(
                    AutoRelativeLayout.LayoutParams.MATCH_PARENT,
                    AutoRelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.width = AppGlobals.runtimeConfig.screenLayout.scaleX(660);
            layoutParams.height = AppGlobals.runtimeConfig.screenLayout.scaleY(330);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.topMargin = AppGlobals.runtimeConfig.screenLayout.scaleY(100);
            dialog_container.setLayoutParams(layoutParams);

            ColorFiltButton dialog_no_title_close_btn = findView(R.id.dialog_no_title_close_btn);
            // As in the other branch, the 660 by 330 passed here is replaced by MATCH_PARENT and a
            // 94-unit height. The 32/47/32 margins remain.
            AutoLinearLayout.LayoutParams layoutParamsBtn = new AutoLinearLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(660), AppGlobals.runtimeConfig.screenLayout.scaleY(330));
            layoutParamsBtn.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(32),
                    AppGlobals.runtimeConfig.screenLayout.scaleY(47),
                    AppGlobals.runtimeConfig.screenLayout.scaleX(32), 0);
            layoutParamsBtn.width = AutoLinearLayout.LayoutParams.MATCH_PARENT;
            layoutParamsBtn.height = AppGlobals.runtimeConfig.screenLayout.scaleY(94);
            dialog_no_title_close_btn.setLayoutParams(layoutParamsBtn);
            dialog_no_title_close_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(this.getContext(), R.dimen.font_text_t2));
            SkinFacade.setViewBackground((View) dialog_no_title_close_btn, R.drawable.btn_login_skyblue_phone);

            // Only the small-screen branch hides these two side views.
            View left_start = findView(R.id.left_start);
            left_start.setVisibility(View.GONE);
            View right_start = findView(R.id.right_start);
            right_start.setVisibility(View.GONE);

        }
    }

    private void initViews() {
        containerLayout = (AutoLinearLayout) findView(R.id.dialog_container);
        maxHeightLayout = findView(R.id.maxHeightLayout);
        messageView = (TextView) findViewById(R.id.dialog_no_title_message);
        subMessageView = (TextView) findViewById(R.id.dialog_no_title_message_2);
        titleView2 = (TextView) findViewById(R.id.mdialog_title_tv);
        closeButton2 = (Button) findViewById(R.id.dialog_no_title_close_btn);
        // The title view is styled only if the inflated layout contains it.
        if (null != titleView2)
            SkinFacade.setViewBackgroundDrawable((View) titleView2, R.drawable.ls_dialog_words_title_bg);

        // dontShowCheckBox is used without a null check, so every layout used here must contain
        // this id.
        dontShowCheckBox = (CheckBox) findViewById(R.id.dialog_no_title_dont_show);
        dontShowCheckBox.setButtonDrawable(SkinFacade.getSkinDrawable(R.drawable.style_user_role_selector));

        if (!noTitle)
            containerLayout.setBackground(SkinHelper.getSkinDrawable(bottomBackground));

        // A non-empty messageSequence takes priority. Otherwise the plain message is shown, which
        // may be null.
        if (!TextUtils.isEmpty(messageSequence)) {
            messageView.setText(messageSequence);
        } else {
            messageView.setText(message);
        }

        if (!noTitle)
            messageView.setTextColor(SkinHelper.getSkinColorId(textColor));

        // The sub message view is made visible only for non-empty text; otherwise it keeps the
        // layout's visibility.
        if (!TextUtils.isEmpty(subMessage)) {
            subMessageView.setVisibility(View.VISIBLE);
            subMessageView.setText(subMessage);
        }
        // Unlike messageView, the sub message color is applied even when noTitle is true.
        subMessageView.setTextColor(SkinHelper.getSkinColorId(textColor));

        SkinHelper.setTextViewText(dontShowCheckBox, R.string.message_tst_never_show);
        dontShowCheckBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);

        if (gravity != -1) {
            messageView.setGravity(gravity);
            subMessageView.setGravity(gravity);
        }

        // The close button is hidden in two-button mode, but bindCloseListener still attaches its
        // listener.
        closeButton2.setVisibility(bottomButtons ? View.GONE : View.VISIBLE);

        if (buttonWidth != 0) {
            ViewGroup.LayoutParams layoutParams = closeButton2.getLayoutParams();
            // Example: useLiveStyle's 360 is turned into a pixel width by AutoUtils relative to
            // the current screen.
            layoutParams.width = AutoUtils.getPercentWidthSize(buttonWidth);
            closeButton2.setLayoutParams(layoutParams);
        }

        if (!bottomButtons) {
            if (!noTitle)
                SkinHelper.setViewBackground((View) closeButton2, buttonBackground);

            closeButton2.setText(buttonText);
        } else {
            // In two-button mode, cancel dismisses without calling dismissListener. Confirm only
            // calls confirmListener and leaves the dialog open unless that listener closes it.
            findView(R.id.bottom_btn_container).setVisibility(View.VISIBLE);

            ColorFiltButton leftButton = (ColorFiltButton) findViewById(R.id.notitle_left_button);
            ColorFiltButton rightButton = (ColorFiltButton) findViewById(R.id.notitle_right_button);

            SkinFacade.setTextViewText(rightButton, R.string.button_q_ding);
            SkinFacade.setTextViewText(leftButton, R.string.button_q_xiao);

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null)
                        confirmListener.onClick(v);
                }
            });
        }
    }

    public void setButtonBackground(int buttonBackground) {
        this.buttonBackground = buttonBackground;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setBottomBackground(int bottomBackground) {
        this.bottomBackground = bottomBackground;
    }

    public void setButtonWidth(int buttonWidth) {
        this.buttonWidth = buttonWidth;
    }

    /**
     * Every value set here is read in onCreate or initViews, so this must be called before show().
     */
    public void useLiveStyle() {
        this.layoutRes = R.layout.dialog_no_title_point_live_style;
        setBottomBackground(R.drawable.live_chat_window_bg);
        setTextColor(R.color.live_207_dialog_text_color);
        setButtonBackground(R.drawable.btn_know_bg);
        setButtonWidth(360);
    }

    private void bindCloseListener() {
        // close() runs first, so the listener is notified after the dialog has started closing.
        closeButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                if (dismissListener != null)
                    dismissListener.onAction();
            }
        });
    }

    /**
     * Updates the view immediately if created. At creation time, a non-empty messageSequence still
     * overrides this text.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null)
            messageView.setText(message);
    }

    public void setSubMessage(String subMessage) {
        this.subMessage = subMessage;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    /**
     * Before onCreate the check box does not exist yet, so this and setCheckedListener do nothing
     * when called earlier.
     */
    public void setChecked(boolean check) {
        if (dontShowCheckBox != null) {
            dontShowCheckBox.setChecked(check);
        }
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        if (dontShowCheckBox != null) {
            dontShowCheckBox.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * The string is resolved through SkinFacade at call time, not at display time.
     */
    public void setMessageRes(int resId) {
        message = SkinFacade.getSkinString(resId);
        if (messageView != null)
            messageView.setText(message);
    }

    public void setMessageSequence(CharSequence message) {
        this.messageSequence = message;
        if (messageView != null)
            messageView.setText(message);
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * Like setButtonText, read only in initViews, so it must precede show().
     */
    public void setButtonTextRes(int resId) {
        buttonText = SkinFacade.getSkinString(resId);
    }

    public void setDismissListener(OnCloseListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Passing null turns two-button mode back off, provided it happens before the dialog is
     * created.
     */
    public void setConfirmListener(ButtonClickListener confirmListener) {
        this.confirmListener = confirmListener;
        this.bottomButtons = confirmListener != null;
    }


    /**
     * Called by the close button after close(), never by the cancel/confirm pair.
     */
    public interface OnCloseListener {
        public void onAction();
    }
}
