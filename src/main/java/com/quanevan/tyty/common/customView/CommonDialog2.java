/*
 * Builds and shows a full-screen, skinnable confirmation dialog whose content is set through
 * setters before show() and only turned into views in onCreate. Setters and the add-button methods
 * store text, styles and up to four ButtonInfo entries. onCreate inflates the chosen layout, and
 * initViews binds the title, messages, addition text, optional radio group, buttons and checkbox;
 * animateShow is then posted so the slide-in uses measured sizes. A button click passes an
 * optional ClickInterceptor, then animateDismiss, whose end dismisses the dialog and by default
 * runs the button callback once under the clickCount guard. dialogType 1 routes every colour and
 * drawable lookup through SkinHelper, any other value through SkinFacade.
 */
package com.quanevan.tyty.common.customView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LayoutRadioButton.TagRadioGroup;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import solid.ren.skinlibrary.apply.SkinHelper;
import solid.ren.skinlibrary.apply.SkinFacade;
import solid.ren.skinlibrary.base.SkinHelperCallback;

public class CommonDialog2 extends ActivityDialog {
    /**
     * Bound in initViews, so it stays null until onCreate has run.
     */
    public AutoRelativeLayout dialogContainer;
    /**
     * Only the value 1 switches lookups to SkinHelper; any other value uses SkinFacade.
     */
    private int dialogType = 0;

    private View bgView;
    private View radioContentLayout;
    private TagRadioGroup<Integer> radioGroup;
    private ViewStub viewStub;

    private TextView titleTv, additionTv;
    private AutoLinearLayout checkboxLayout;
    private CheckBox checkbox;
    private TextView checkboxText;

    private Activity activity;
    private String titleText;
    private String messageText;
    private SpannableString spannableMessage;
    private SpannableStringBuilder spannableBuilderMessage;
    private TextView messageTv;
    /**
     * -1 means unset. messageGravity overrides the measured centring of the main message, and
     * message2Gravity only matters when it equals Gravity.CENTER (see setupMessage2).
     * messageTextSize and btnTextSize hold dimension resource ids that are passed to
     * ViewUtils.getResourceSizePx, not pixel values.
     */
    private int messageGravity = -1;
    private int message2Gravity = -1;
    private int messageTextSize = -1;
    private int btnTextSize = -1;
    private View mainLayout;
    private String message2Text;
    private SpannableString spannableMessage2;
    private String[] radioItems;
    private String[] radioTexts;
    /**
     * Holds at most btnIds.length (4) entries; entry i is bound to btnIds[i] and
     * btnContainerIds[i].
     */
    private ArrayList<ButtonInfo> buttonList = new ArrayList<>();
    private String additionText;
    private ImageView topCancelBtn;
    private boolean cancelable = true;
    /**
     * Is true while either the show or the dismiss animator set runs. animateShow and
     * animateDismiss return early while it is true, so a tap or Back during an animation does not
     * start another one.
     */
    private boolean animating = false;
    /**
     * 0 selects R.layout.dialog_layout in onCreate; setRadioItems replaces it with the radio
     * layout only while it is still 0.
     */
    private int layoutRes = 0;
    /**
     * When true, a button's callback runs from the end of the dismiss animation; when false, it
     * runs right after the click starts that animation.
     */
    private boolean callbackAfterAnim = true;
    /**
     * -1 means show() did not pin the orientation, so dismiss() has nothing to restore.
     */
    private int savedOrientation = -1;
    private int[] btnLayoutIds;
    private int[] btnIds;
    private int[] btnContainerIds;
    private int[] radioBtnIds;
    private OnSelectListener selectListener;

    /**
     * Radio index selected when setupRadioGroup runs; it only takes effect if set before onCreate.
     */
    private int selectedIndex = 0;
    /**
     * Both the click handler and the dismiss animation check that this is 0 before calling a
     * ButtonClickListener and then increment it, so at most one button callback runs during the
     * life of the dialog instance.
     */
    private int clickCount = 0;
    /**
     * 0 means keep the layout's own style; non-zero resource ids are applied in setupTitle and
     * setupMessage.
     */
    private int titleBgRes = 0;
    private int titleColorRes = 0;
    private int messageColorRes = 0;
    private int additionColorRes = 0;

    /**
     * Index i (0 to 3) maps to btnIds[i]. Any exception, such as an index past 3, is swallowed and
     * leaves no interceptor. The map is keyed by the view the click handler receives, so an entry
     * applies only when findView yields that same Button instance.
     */
    public void setButtonListener(int i , ClickInterceptor clickInterceptor){
        try {
            View buttonView = findView(btnIds[i]);
            buttonListeners.put(buttonView,clickInterceptor);
        }catch (Exception ex){

        }
    }

    /**
     * applyBtnTextColor compares a button's bgRes against these ids to pick its text colour.
     */
    private static final int DEFAULT_BTN_BG = R.drawable.bg_button_common;
    private static final int CANCEL_BTN_BG = R.drawable.shape_dialog_cancel_btn;
    private static final int CANCEL_BTN_BG_ALT = R.drawable.shape_dialog_cancel_btn;
    private int reserved = 0;

    /**
     * Set only by the hasCheckbox constructor; when true, initViews shows the agreement checkbox
     * that gates the first button slot.
     */
    private boolean hasCheckbox;

    /**
     * Filled by setButtonListener and read in every bound button's click handler.
     */
    private HashMap<View,ClickInterceptor> buttonListeners = new HashMap<>(4);

    /**
     * Returning true from shouldIntercept swallows the click: there is no dismiss animation and no
     * callback.
     */
    public interface ClickInterceptor{
        boolean shouldIntercept();
    }

    public CommonDialog2(BaseActivity context) {
        // Delegates with dialogType 0, the SkinFacade lookup path.
        this(0, context);
    }

    /**
     * Only this constructor sets dialogType. Type 1 applies the skin early, and loadColor,
     * loadDrawable and applyBackground then use SkinHelper instead of SkinFacade.
     */
    public CommonDialog2(int dialogType, BaseActivity context) {
        // Type 1 installs the SkinHelper skin config before anything else; onCreate installs the
        // same config again for every type.
        super(context, R.style.DiscoverDialog);
        if (dialogType == 1) {
            setSkinConfig(SkinHelperCallback.getInstance());
        }
        this.dialogType = dialogType;
        this.activity = context;
        // The id tables must exist before any addButton call, because addButtonFull reads
        // btnIds.length.
        initButtonIds();
    }

    /**
     * Passing false makes a button callback fire on click instead of after the dismiss animation;
     * dialogType stays 0.
     */
    public CommonDialog2(BaseActivity context, boolean callbackAfterAnim) {
        super(context, R.style.DiscoverDialog);
        this.activity = context;
        this.callbackAfterAnim = callbackAfterAnim;
        initButtonIds();
    }

    /**
     * Enables the agreement checkbox; dialogType stays 0 and callbacks still wait for the
     * animation.
     */
    public CommonDialog2(boolean hasCheckbox, BaseActivity context) {
        super(context, R.style.DiscoverDialog);
        this.activity = context;
        this.hasCheckbox = hasCheckbox;
        initButtonIds();
    }

    /**
     * 初始化控件ID集合
     */
    private void initButtonIds() {
        // Index order matters: btnIds[i] and btnContainerIds[i] belong to the i-th added button,
        // btnLayoutIds[0] is the top row and btnLayoutIds[1] the bottom row, and radioBtnIds caps
        // the radio group at three options.
        btnLayoutIds =  new int[]{
                R.id.top_btns_layout,
                R.id.bottom_btns_layout};

        btnIds = new int[]{
                R.id.dialog_btn1,
                R.id.dialog_btn2,
                R.id.dialog_btn3,
                R.id.dialog_btn4};

        btnContainerIds = new int[]{
                R.id.dialog_btn1_container,
                R.id.dialog_btn2_container,
                R.id.dialog_btn3_container,
                R.id.dialog_btn4_container};

        radioBtnIds = new int[]{
                R.id.dialog_radio_btn1,
                R.id.dialog_radio_btn2,
                R.id.dialog_radio_btn3};
    }

    /**
     * Same as new CommonDialog2(activity): dialogType 0 and callbacks after the animation.
     */
    public static CommonDialog2 createDialog(BaseActivity activity) {
        return new CommonDialog2(activity);
    }


    /**
     * Does nothing when the activity is null or finishing. A sensor-driven orientation is pinned
     * to the current one (landscape when the display is wider than tall) while the dialog is up,
     * and savedOrientation lets dismiss restore sensor mode. Exceptions from super.show are
     * printed and swallowed, so the caller never sees a failed show.
     */
    @Override
    public void show() {
        // check for context
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // check for orientation
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            savedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            activity.setRequestedOrientation((isLandscape()) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        try {
            super.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs when the dialog is first shown, so every setter that configures content must be called
     * before show(). With zero to two buttons only the top row is visible; with three or four,
     * both rows are.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSkinConfig(SkinHelperCallback.getInstance());
        setFullScreen(true);

        super.onCreate(savedInstanceState);

        setContentView(layoutRes == 0 ? R.layout.dialog_layout : layoutRes);
        ViewUtils.setDialogMatchParent(this);

        initViews();
        setCanceledOnTouchOutside(false);

        View topBtnsLayout = findViewById(btnLayoutIds[0]);
        View bottomBtnsLayout = findViewById(btnLayoutIds[1]);
        viewStub = (ViewStub) findViewById(R.id.viewstub);

        if (buttonList.size() <= 2) {
            topBtnsLayout.setVisibility(View.VISIBLE);
            bottomBtnsLayout.setVisibility(View.GONE);
        } else if (buttonList.size() > 2) {
            topBtnsLayout.setVisibility(View.VISIBLE);
            bottomBtnsLayout.setVisibility(View.VISIBLE);
        } else {
            topBtnsLayout.setVisibility(View.GONE);
            bottomBtnsLayout.setVisibility(View.GONE);
        }

        ViewUtils.applyTypeface(activity, titleTv, messageTv, additionTv);
        // Posting defers the animation until after the first layout pass, when getHeight and getY
        // on mainLayout hold real values for the off-screen start offset.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                animateShow();
            }
        });
    }


    private void initViews() {
        mdialogLayout = findViewById(R.id.mdialog_layout);
        bgView = findViewById(R.id.bg_view);
        topCancelBtn = (ImageView) findViewById(R.id.dialog_top_right_cancel_btn);
        dialogContainer = (AutoRelativeLayout) findViewById(R.id.dialog_container);
        mainLayout = findViewById(R.id.dialog_main_layout);
        // The layers start INVISIBLE rather than GONE, so they still take part in layout and can
        // be measured before animateShow fades them in.
        mdialogLayout.setVisibility(View.INVISIBLE);
        bgView.setVisibility(View.INVISIBLE);
        mainLayout.setVisibility(View.INVISIBLE);
        // setup radio content
        if (layoutRes == R.layout.dialog_radiobutton_layout) {
            radioContentLayout = findViewById(R.id.dialog_content_radio_layout);
            radioContentLayout.setVisibility(View.GONE);
        }
        // top cancel btn
        if (topCancelBtn != null) {
            topCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    animateDismiss(view, null);
                }
            });
        }

        // setup views
        setupTitle();

        setupMessage();

        setupMessage2();

        setupAddition();

        // Runs after setupMessage because its selection listener and the initial select write into
        // messageTv, which setupMessage binds.
        setupRadioGroup();

        // A single button is not pinned left or right, and only the third of exactly three buttons
        // spans the full width. For example, with three buttons i=0 and i=1 are pinned left and
        // right and i=2 gets fullWidth true. i stays below 4 because addButtonFull caps the list.
        for (int i = 0; i < buttonList.size(); i++) {
            bindButton(buttonList.get(i), btnIds[i], btnContainerIds[i], i, buttonList.size() == 1,
                    (buttonList.size() == 3 && i == buttonList.size() - 1));
        }

        // Checkbox setup runs after the buttons are bound, so its disabled style overrides the
        // colours bindButton just gave the first button.
        if (hasCheckbox){
            setupCheckbox();
        }
    }

    /**
     * Applies only when setMessageTextSize was called. It replaces messageTv's layout params with
     * MATCH_PARENT in both directions and left, vertically centred gravity, resolves the size from
     * the stored dimension resource and forces the gray colour, which overrides a messageColorRes
     * applied earlier in setupMessage.
     */
    private void applyMessageStyle() {
        if (messageTextSize == -1) return;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        messageTv.setLayoutParams(params);
        messageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getContext(), messageTextSize));
        messageTv.setTextColor(loadColor(R.color.ls_color_gray));
    }
    /**
     * Takes a dimension resource id; while it stays -1, bindButton picks a language-based default.
     */
    public void setBtnTextSize(int sizeRes) {
        this.btnTextSize = sizeRes;
    }

    /**
     * Compares the current display size in pixels; a square display counts as portrait.
     */
    private boolean isLandscape() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return width > height;
    }

    /**
     * A non-zero value replaces the default layout, which then has to contain every view id that
     * initViews and onCreate look up without null checks.
     */
    public CommonDialog2 setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public void setTitleBgRes(int titleBgRes) {
        this.titleBgRes = titleBgRes;
    }

    public CommonDialog2 setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public void setTitleColorRes(int titleColorRes) {
        this.titleColorRes = titleColorRes;
    }

    public void setMessageColorRes(int messageColorRes) {
        this.messageColorRes = messageColorRes;
    }

    public void setAdditionColorRes(int additionColorRes) {
        this.additionColorRes = additionColorRes;
    }

    /**
     * messageText takes priority over both spannable messages in setupMessage.
     */
    public CommonDialog2 setMessageText(String messageText) {
        this.messageText = messageText;
        return this;
    }

    public CommonDialog2 setSpannableMessage(SpannableString spannableMessage) {
        this.spannableMessage = spannableMessage;
        return this;
    }

    public CommonDialog2 setSpannableBuilderMessage(SpannableStringBuilder spannableBuilderMessage) {
        this.spannableBuilderMessage = spannableBuilderMessage;
        return this;
    }

    /**
     * The value is treated as a dimension resource id by applyMessageStyle, which only acts when
     * it is not -1.
     */
    public CommonDialog2 setMessageTextSize(int px) {
        this.messageTextSize = px;
        return this;
    }

    /**
     * Entry n is shown in the message area when radio option n is selected, so the array needs at
     * least as many entries as the radio items in use.
     */
    public CommonDialog2 setRadioTexts(String... radioText1) {
        this.radioTexts = radioText1;
        return this;
    }

    /**
     * Resolves the string immediately through SkinFacade, even for dialogType 1.
     */
    public CommonDialog2 setMessageRes(int messageStringRes) {
        this.messageText = SkinFacade.getSkinString(messageStringRes);
        return this;
    }

    public CommonDialog2 setAdditionText(String additionText) {
        this.additionText = additionText;
        return this;
    }


    /**
     * topCancelBtn is bound in initViews, so this only works after onCreate has run and only on
     * layouts that contain that button.
     */
    public CommonDialog2 showTopCancel() {
        topCancelBtn.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Plain message2Text wins over setSpannableMessage2 in setupMessage2.
     */
    public CommonDialog2 setMessage2Text(String messageText) {
        this.message2Text = messageText;
        return this;
    }

    public CommonDialog2 setSpannableMessage2(SpannableString spannableMessage) {
        this.spannableMessage2 = spannableMessage;
        return this;
    }

    /**
     * Call this before setLayoutRes if a custom layout is wanted, since it only switches to the
     * radio layout while layoutRes is still 0. Options past the third are not shown.
     */
    public CommonDialog2 setRadioItems(String... radioItems) {
        this.radioItems = radioItems;
        if (layoutRes == 0)
            layoutRes = R.layout.dialog_radiobutton_layout;
        return this;
    }

    /**
     * Both getters need radioGroup, which exists only after onCreate has run with radio items set.
     */
    @Deprecated
    public int getSelectedPosition() {
        return radioGroup.findCheckedIndex();
    }

    public int getSelectedValue() {
        return radioGroup.getCheckedIndex();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Adds a button with the default background, which gives white text in applyBtnTextColor.
     */
    public CommonDialog2 addButton(String text, ButtonClickListener callback) {
        return addButtonWithColor(text, DEFAULT_BTN_BG, callback);
    }

    public CommonDialog2 addButtonRes(int textRes, ButtonClickListener callback) {
        return addButtonWithColor(SkinFacade.getSkinString(textRes), DEFAULT_BTN_BG, callback);
    }

    /**
     * Uses a fixed background. textColor is a colour resource id resolved in bindButton; 0 keeps
     * the colour chosen by applyBtnTextColor.
     */
    public CommonDialog2 addButtonWithBg(String text, int textColor, ButtonClickListener callback) {
        return addButtonFull(text, R.drawable.bg_select_homework_mode_btn, textColor, callback);
    }

    public CommonDialog2 addButtonStyled(String text, int bgRes, ButtonClickListener callback) {
        return addButtonWithColor(text, bgRes, callback);
    }

    /**
     * The cancel background selects the left-button text colour in applyBtnTextColor.
     */
    public CommonDialog2 addCancelButton(String text, ButtonClickListener callback) {
        return addButtonWithColor(text, CANCEL_BTN_BG, callback);
    }

    public CommonDialog2 addDefaultButton(String text, ButtonClickListener callback) {
        return addButtonWithColor(text, DEFAULT_BTN_BG, callback);
    }

    /**
     * 仅用来关闭的按钮
     */
    public CommonDialog2 addButtonNoAction(String text) {
        // A null callback means the click only plays the dismiss animation and closes the dialog.
        return addCancelButton(text, null);
    }

    public CommonDialog2 addButtonByRes(int textRes) {
        return addButtonNoAction(SkinFacade.getSkinString(textRes));
    }

    public CommonDialog2 addButtonWithColor(String text, int drawableRes,
                                            ButtonClickListener callback) {
        return addButtonFull(text, drawableRes, 0, callback);
    }

    public CommonDialog2 addButtonFull(String text, int drawableRes, int textColor,
                                       ButtonClickListener callback) {
        // Buttons beyond the fourth are silently dropped, since each one needs its own slot in
        // btnIds.
        if (buttonList.size() < btnIds.length) {
            ButtonInfo button = createButton(text, drawableRes, textColor, callback);
            buttonList.add(button);
        }
        return this;
    }

    private ButtonInfo createButton(String text, int drawableRes, int textColor, ButtonClickListener callback) {
        ButtonInfo button = new ButtonInfo();
        button.text = text;
        button.bgRes = drawableRes;

        button.textColor = textColor;
        button.callback = callback;
        return button;
    }

    /**
     * Does nothing without radio items. It shows one radio button per item up to three, hides the
     * rest and tags each with its index as an Integer; for example, two items show radio buttons 1
     * and 2 and hide 3. The listener reports the index to selectListener, then, if radioTexts is
     * set, replaces the main message with the matching text and centres it once laid out. select
     * is called after the listener is attached, so any notification it raises for selectedIndex
     * reaches it.
     */
    private void setupRadioGroup() {
        if (radioItems == null)
            return;
        radioContentLayout.setVisibility(View.VISIBLE);
        if (radioGroup == null) {
            radioGroup = new TagRadioGroup<>();
        }
        for (int i = 0; i < radioBtnIds.length; i++) {
            CompoundButton radioBtn = ((CompoundButton) findViewById(radioBtnIds[i]));
            radioBtn.setVisibility(i < radioItems.length ? View.VISIBLE : View.GONE);
            if (i < radioItems.length) {
                radioGroup.addButtonWithText(radioBtn, radioItems[i], i);
            }
        }
        radioGroup.setSelectionListener(new TagRadioGroup.OnSelectionChangedListener() {
            @Override
            public void onCheckedChanged(Object newValueTag) {
                Integer newValue = (Integer) newValueTag;
                if (selectListener != null) selectListener.onSelect(newValue);
                if (radioTexts != null) {
                    final String text = radioTexts[newValue];
                    messageTv.setText(text);
                    messageTv.setVisibility(View.VISIBLE);

                    // Posted so messageTv has its laid-out width when centerTextIfFits measures.
                    messageTv.post(new Runnable() {
                        @Override
                        public void run() {
                            if (messageGravity != -1)
                                messageTv.setGravity(messageGravity);
                            else
                                centerTextIfFits(text);

                        }
                    });
                }
            }
        });
        radioGroup.select(selectedIndex);
    }


    /**
     * A null or empty title falls back to a skin string, so the title view is always shown with
     * text.
     */
    private void setupTitle() {
        titleTv = (TextView) findViewById(R.id.mdialog_title_tv);
        titleTv.setVisibility(View.VISIBLE);
        String title = !TextUtils.isEmpty(titleText) ? titleText : SkinFacade.getSkinString(R.string.title_t_shi);
        titleTv.setText(title);
        if (titleBgRes != 0) titleTv.setBackground(loadDrawable(titleBgRes));
        if (titleColorRes != 0) titleTv.setTextColor(loadColor(titleColorRes));
    }

    /**
     * Uses the first content present: messageText, then spannableMessage, then
     * spannableBuilderMessage; with none, the message view is emptied and hidden. Gravity is
     * decided in a posted runnable because getWidth returns 0 until layout, and an explicit
     * messageGravity wins over the measured centring.
     */
    private void setupMessage() {
        messageTv = (TextView) findViewById(R.id.mdialog_message_tv);
        if (messageColorRes != 0) messageTv.setTextColor(loadColor(messageColorRes));
        if (messageText != null) {
            applyMessageStyle();
            messageTv.setText(messageText);
            messageTv.setVisibility(View.VISIBLE);
            // 文字居中显示
            messageTv.post(new Runnable() {
                @Override
                public void run() {
                    if (messageGravity != -1)
                        messageTv.setGravity(messageGravity);
                    else
                        centerTextIfFits(messageText);

                }
            });
        } else if (!TextUtils.isEmpty(spannableMessage)) {
            applyMessageStyle();
            messageTv.setText(spannableMessage);
            messageTv.setVisibility(View.VISIBLE);
            // 文字居中显示
            messageTv.post(new Runnable() {
                @Override
                public void run() {
                    if (messageGravity != -1)
                        messageTv.setGravity(messageGravity);
                    else
                        centerTextIfFits(spannableMessage.toString());
                }
            });

        } else if (!TextUtils.isEmpty(spannableBuilderMessage)) {

            // This branch does not call applyMessageStyle, so setMessageTextSize has no effect on
            // a builder message; links are made tappable instead.
            messageTv.setText(spannableBuilderMessage);
            messageTv.setVisibility(View.VISIBLE);

            // 文字超链接
            messageTv.post(new Runnable() {
                @Override
                public void run() {
                    if (messageGravity != -1)
                        messageTv.setGravity(messageGravity);
                    else
                        applyLinkText(spannableBuilderMessage.toString());
                }
            });
        } else {
            messageTv.setText("");
            messageTv.setVisibility(View.GONE);
        }
    }

    /**
     * Plain text gets the normal content font and spannable text the small one. Gravity is CENTER
     * only when message2Gravity is CENTER; any other value, including the -1 default, falls back
     * to messageGravity. With neither text set, the view is left as the layout declares it.
     */
    private void setupMessage2() {
        TextView messageTv1 = (TextView) findViewById(R.id.mdialog_message_tv_2);
        if (message2Text != null) {
            messageTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getContext(), R.dimen.text_content_normal_font));
            messageTv1.setText(message2Text);
            messageTv1.setVisibility(View.VISIBLE);

            TextPaint paint = messageTv1.getPaint();
            Rect rect = new Rect();
            paint.getTextBounds(message2Text, 0, message2Text.length(), rect);
            messageTv1.setGravity(message2Gravity != Gravity.CENTER ? messageGravity : Gravity.CENTER);
        } else if (!TextUtils.isEmpty(spannableMessage2)) {
            messageTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getContext(), R.dimen.text_content_small_font));
            messageTv1.setVisibility(View.VISIBLE);

            TextPaint paint = messageTv1.getPaint();
            Rect rect = new Rect();
            paint.getTextBounds(spannableMessage2.toString(), 0, spannableMessage2.length(), rect);
            messageTv1.setGravity(message2Gravity != Gravity.CENTER ? messageGravity : Gravity.CENTER);
            messageTv1.setText(spannableMessage2);
        }
    }

    public CommonDialog2 setMessage2Gravity(int gravity) {
        this.message2Gravity = gravity;
        return this;
    }

    /**
     * Centres the message only when its single-line bounds fit the view's current width; otherwise
     * the layout's gravity stays. For example, a 600 px wide view with text measuring 450 px is
     * centred, while text measuring 800 px wraps and keeps the existing gravity.
     */
    private void centerTextIfFits(String text) {
        TextPaint paint = this.messageTv.getPaint();
        int width = this.messageTv.getWidth();
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        if (width >= rect.width()) {
            this.messageTv.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Left-aligns the text and installs LinkMovementMethod so clickable spans in the message
     * respond to taps.
     */
    private void applyLinkText(String text) {
        TextPaint paint = messageTv.getPaint();
        int width = messageTv.getWidth();
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        int textWidth = rect.width();
        messageTv.setGravity(Gravity.LEFT);
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public CommonDialog2 setMessageGravity(int gravity) {
        this.messageGravity = gravity;
        return this;
    }

    /**
     * The view is shown whenever additionText is non-null, so an empty string still shows it.
     */
    private void setupAddition() {
        additionTv = (TextView) findViewById(R.id.dialog_addition_tv);
        if (additionText != null) {
            additionTv.setVisibility(View.VISIBLE);
            additionTv.setText(additionText);
        } else {
            additionTv.setVisibility(View.GONE);
        }
    }

    /**
     * Acts on the first button slot (btnIds[0]) as the agree button: disabled, with light text and
     * the cancel background, until the box is checked; then enabled with the default look, and
     * greyed again on uncheck. It targets that slot whether or not a button was added there.
     */
    private void setupCheckbox(){
        checkboxLayout = (AutoLinearLayout) findViewById(R.id.mdialog_checkbox_layout);
        checkboxLayout.setVisibility(View.VISIBLE);

        checkbox = (CheckBox) findViewById(R.id.mdialog_checkbox);

        checkboxText = (TextView)findViewById(R.id.mdialog_checkbox_text);
        checkboxText.setText("我已阅读并同意上述条款");

        Button agreeButton = (Button) findViewById(btnIds[0]);
        agreeButton.setTextColor(loadColor(R.color.ls_color_light));
        agreeButton.setBackground(loadDrawable(R.drawable.shape_dialog_cancel_btn));
        agreeButton.setEnabled(false);

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    agreeButton.setEnabled(true);
                    agreeButton.setTextColor(loadColor(R.color.white));
                    agreeButton.setBackground(loadDrawable(R.drawable.bg_button_common));
                }else {
                    agreeButton.setEnabled(false);
                    agreeButton.setTextColor(loadColor(R.color.ls_color_light));
                    agreeButton.setBackground(loadDrawable(R.drawable.shape_dialog_cancel_btn));
                }
            }
        });
    }

    /**
     * Reveals the container and button for slot index, then sets background, size, text and click
     * handling. A bgRes of -1 selects the common background with white text. Height fills the row.
     * Width fills it for fullWidth, otherwise it is screenLayout.scaleX(195), and when several
     * buttons exist even indices align left and odd ones right, for example index 0 left and index
     * 1 right.
     */
    private void bindButton(final ButtonInfo button, int btnId, int containerId,
                            final int index, boolean onlyBtn, boolean fullWidth) {
        if (button != null) {
            View container = findViewById(containerId);
            container.setVisibility(View.VISIBLE);

            final Button btn = (Button) findViewById(btnId);
            ViewUtils.applyTypeface(activity, btn);
            btn.setVisibility(View.VISIBLE);
            if (button.bgRes == -1) {
                applyBackground(btn, R.drawable.bg_button_common);
                btn.setTextColor(loadColor(R.color.ls_color_white));
            } else {
                applyBackground(btn, button.bgRes);
            }
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) btn.getLayoutParams();
            relativeLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            if (fullWidth) {
                relativeLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                if (!onlyBtn) {
                    relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    if (index % 2 == 0)
                        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    else
                        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                relativeLayoutParams.width = AppGlobals.runtimeConfig.screenLayout.scaleX(195);
            }
            btn.setLayoutParams(relativeLayoutParams);

            // Text colour is set from the background here and set again further down from
            // button.textColor when that is non-zero, so an explicit colour wins.
            applyBtnTextColor(btn, button.bgRes);

            // Without setBtnTextSize, English uses the smaller tip font and every other language
            // the normal button font.
            int textSizeRes = btnTextSize;
            if (btnTextSize == -1) {
                if (AppGlobals.kidsSetting.language == eLan.en) {
                    textSizeRes = R.dimen.tip_content_small_font;
                } else {
                    textSizeRes = R.dimen.text_button_normal_font;
                }
            }

            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getContext(), textSizeRes));
            btn.setText(button.text);
            if (button.textColor != 0) {
                btn.setTextColor(loadColor(button.textColor));
            }

            // An interceptor returning true stops everything. Otherwise the dismiss animation
            // starts. With callbackAfterAnim false, the callback also runs right away, even if
            // animateDismiss returned early, at most once per dialog via clickCount; exceptions
            // from it are reported through utilsHelper and printed rather than thrown.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (buttonListeners.get(view) != null){
                        boolean shouldIntercept = buttonListeners.get(view).shouldIntercept();
                        if (shouldIntercept){
                            return;
                        }
                    }
                    animateDismiss(view, button.callback);
                    if (!callbackAfterAnim) {
                        try {
                            if (button.callback != null && view != null) {
                                if(clickCount == 0) {
                                    clickCount++;
                                    button.callback.onClick(view);
                                }
                            }
                        } catch (Exception ex) {
                            AppGlobals.appState.utilsHelper.reportEvent(ex);
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * The default background and any unrecognised background get white text; either cancel
     * background gets the left-button colour.
     */
    private void applyBtnTextColor(Button btn, int bgRes) {
        if (bgRes == DEFAULT_BTN_BG) {
            btn.setTextColor(loadColor(R.color.ls_color_white));
        } else if ((CANCEL_BTN_BG == bgRes || CANCEL_BTN_BG_ALT == bgRes)) {
            btn.setTextColor(loadColor(R.color.ls_new_style_left_button_color));
        } else {
            btn.setTextColor(loadColor(R.color.ls_color_white));
        }
    }


    /**
     * Root layer that is faded in and out as a whole; bound in initViews.
     */
    private View mdialogLayout;

    /**
     * Fades the root layer from 0 to 1 while mainLayout slides down from above and its alpha rises
     * from 0.6; all three run together for 500 ms. The start offset -(height + y) puts the panel's
     * bottom edge at the top of its parent; for example, height 400 and y 300 give -700. The
     * overshoot curve carries it slightly past its final spot before settling.
     */
    public void animateShow() {
        // 避免多次显示
        if (animating) return;
        mdialogLayout.setVisibility(View.VISIBLE);
        bgView.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.VISIBLE);

        ObjectAnimator oa1 = ObjectAnimator.ofFloat(mainLayout, "translationY",
                -mainLayout.getHeight() - mainLayout.getY(), 0);

        ObjectAnimator oa4 = ObjectAnimator.ofFloat(mainLayout, "alpha", 0.6f, 1f);

        ObjectAnimator oa5 = ObjectAnimator.ofFloat(mdialogLayout, "alpha", 0f, 1f);

        oa1.setDuration(500);
        oa4.setDuration(500);
        oa5.setDuration(500);
        oa5.setInterpolator(new DecelerateInterpolator());


        oa1.setInterpolator(new OvershootInterpolator(1.2f));

        AnimatorSet as = new AnimatorSet();

        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // animating is only raised once the set actually starts, so it guards calls made
                // after that point.
                animating = true;
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;

            }
        });

        as.play(oa1).with(oa5).with(oa4);
        as.start();
    }

    /**
     * Reverses animateShow: mainLayout slides back up on an anticipate curve and dims to 0.8 while
     * the root fades to 0, over 500 ms. At the end the dialog is dismissed with errors ignored.
     * Then, when callbackAfterAnim is true and both the view and the callback are present, the
     * callback runs once under the clickCount guard. Back and the top close button pass null, so
     * they only dismiss.
     */
    private void animateDismiss(final View clickedView, final ButtonClickListener callback) {
        if (animating) return;

        ObjectAnimator oa1 = ObjectAnimator.ofFloat(mainLayout, "translationY", 0, -mainLayout.getHeight() - mainLayout.getY());
        ObjectAnimator oa4 = ObjectAnimator.ofFloat(mainLayout, "alpha", 1f, 0.8f);

        ObjectAnimator oa5 = ObjectAnimator.ofFloat(mdialogLayout, "alpha", 1f, 0f);

        oa1.setDuration(500);
        oa4.setDuration(500);
        oa5.setDuration(500);
        oa5.setInterpolator(new AccelerateInterpolator());

        oa1.setInterpolator(new AnticipateInterpolator(1.2f));

        AnimatorSet as = new AnimatorSet();
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    dismiss();
                    super.onAnimationEnd(animation);
                } catch (Exception ex) {
                }
                if (callbackAfterAnim) {
                    try {
                        if (callback != null && clickedView != null) {
                            if(clickCount == 0) {
                                clickCount++;
                                callback.onClick(clickedView);
                            }
                        }
                    } catch (Exception ex) {
                        AppGlobals.appState.utilsHelper.reportEvent(ex);
                        ex.printStackTrace();
                    }
                }
                animating = false;
            }
        });
        as.play(oa1).with(oa4);
        // after(0) gives the fade no delay, so all three animators start together.
        as.play(oa5).after(0);
        as.start();
    }

    /**
     * The flag is mirrored locally because onKeyDown decides Back handling from it.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        this.cancelable = flag;
    }

    /**
     * Restores sensor orientation if show() pinned it, then notifies dismissCallback after the
     * base dismiss. Any direct call triggers the callback, not only the animated path.
     */
    @Override
    public void dismiss() {
        if (savedOrientation != -1) {
            activity.setRequestedOrientation(savedOrientation);
        }
        super.dismiss();

        // 主动回调
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    public interface ButtonClickListener {
        public void onClick(View view);
    }

    /**
     * Back on a cancelable dialog plays the dismiss animation and is consumed; every other case
     * returns false without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 允许取消
            if (cancelable) {
                animateDismiss(null, null);
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves the message through SkinFacade and delegates to showExitConfirm.
     */
    public static void showMessageRes(BaseActivity context, int messageRes) {
        showExitConfirm(context, SkinFacade.getSkinString(messageRes));
    }
    /**
     * Adds two buttons: the first only closes; the second stops AppGlobals.audioPlayer and
     * finishes the activity. That callback runs after the dismiss animation has already dismissed
     * the dialog, so its dialog.dismiss() is a second dismiss call.
     */
    public static void showExitConfirm(BaseActivity context, String message) {
        final CommonDialog2 dialog = new CommonDialog2(context);
        dialog.setMessageText(message);
        dialog.addButtonByRes(R.string.button_q_xiao);
        dialog.addButtonRes(R.string.button_q_ding, new ButtonClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppGlobals.audioPlayer.stop();
                context.finish();
            }
        });
        dialog.show();
    }

    /**
     * The first argument becomes the title, and a single button with the default background is
     * added.
     */
    public static void showTwoButtonDialog(BaseActivity activity, String primaryBtnText, String infomation, String rightBtnText, ButtonClickListener clickListener) {
        final CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setTitleText(primaryBtnText);
        dialog.setMessageText(infomation);
        dialog.addButton(rightBtnText, clickListener);
        dialog.show();
    }

    /**
     * Sets an explicit message gravity, which bypasses the measured centring in setupMessage.
     */
    public static void showDialogWithGravity(BaseActivity activity, String primaryBtnText, String infomation,
                                            String rightBtnText, ButtonClickListener clickListener,int gravity) {
        final CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setTitleText(primaryBtnText);
        dialog.setMessageText(infomation);
        dialog.setMessageGravity(gravity);
        dialog.addButtonWithColor(rightBtnText, R.drawable.bg_button_common, clickListener);
        dialog.show();
    }

    /**
     * textSizeRes goes to setMessageTextSize, so applyMessageStyle also left-aligns the message
     * through layout params and colours it gray.
     */
    public static void showStyledDialog(BaseActivity activity, String primaryBtnText, String infomation,
                                        String rightBtnText, ButtonClickListener clickListener,int gravity,int textSizeRes) {
        final CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setTitleText(primaryBtnText);
        dialog.setMessageText(infomation);
        dialog.setMessageTextSize(textSizeRes);
        dialog.setMessageGravity(gravity);
        dialog.addButtonWithColor(rightBtnText, R.drawable.bg_button_common, clickListener);
        dialog.show();
    }

    /**
     * The additionText argument labels a close-only first button; it does not fill the addition
     * text view.
     */
    public static void showDialogWithAddition(BaseActivity activity, String primaryBtnText, String infomation, String
            additionText,
                                              String rightBtnText, ButtonClickListener rightClickListener) {
        final CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setTitleText(primaryBtnText);
        dialog.setMessageText(infomation);
        dialog.addButtonNoAction(additionText);
        dialog.addButton(rightBtnText, rightClickListener);
        dialog.show();
    }

    /**
     * 确认取消按钮不同颜色的按钮
     */
    public static void showDialogWithTwoButtons(BaseActivity activity, String primaryBtnText, String infomation, String
            leftBtnText, ButtonClickListener leftClickListener,
                                                String rightBtnText, ButtonClickListener rightClickListener) {
        // Adds a cancel-styled left button and a default right button, each with its own callback.
        final CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setTitleText(primaryBtnText);
        dialog.setMessageText(infomation);
        dialog.addCancelButton(leftBtnText, leftClickListener);
        dialog.addButton(rightBtnText, rightClickListener);
        dialog.show();
    }


    /**
     * Both spannable messages are centred explicitly, and the dialog gets a cancel-styled and a
     * default button.
     */
    public static void showSpannableDialog(BaseActivity activity, String primaryBtnText, SpannableString infomation, SpannableString infomation_2, String
            cancelBtnText, ButtonClickListener cancelBtnClick, String okBtnText, ButtonClickListener okBtnClick) {
        final CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setTitleText(primaryBtnText);
        dialog.setSpannableMessage(infomation);
        dialog.setSpannableMessage2(infomation_2);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setMessage2Gravity(Gravity.CENTER);
        dialog.addCancelButton(cancelBtnText, cancelBtnClick);
        dialog.addDefaultButton(okBtnText, okBtnClick);
        dialog.show();
    }

    /**
     * The cartoon colour type switches lookups to SkinHelper via dialogType 1. The live-style
     * layout must provide every id that initViews and onCreate read, and both buttons carry
     * explicit backgrounds and text colours.
     */
    public static void showLiveStyleDialog(BaseActivity activity, eClassColorType colorType, String message, ButtonClickListener cancelListener, ButtonClickListener okListener) {
        int dialogType = 0;
        if (colorType == eClassColorType.cartoon) {
            dialogType = 1;
        }
        final CommonDialog2 dialog = new CommonDialog2(dialogType, activity);
        dialog.setLayoutRes(R.layout.dialog_layout_live_style);
        dialog.setAdditionColorRes(R.drawable.live_chat_window_bg);
        dialog.setTitleBgRes(R.drawable.bg_gray_top_corner);
        dialog.setTitleColorRes(R.color.ls_color_white);
        dialog.setMessageColorRes(R.color.live_207_dialog_text_color);
        dialog.setMessageText(message);
        dialog.addButtonFull(SkinFacade.getSkinString(R.string.button_q_xiao), R.drawable.gray_roundrect_bg_207,
                R.color.live_stepout_text_color, cancelListener);
        dialog.addButtonFull(SkinFacade.getSkinString(R.string.button_q_ding), R.drawable.yellow_roundrect_commit,
                R.color.ls_color_white, okListener);
        dialog.show();

    }

    ///////////////////////////////////////////////////////////////////////////
    // inner class
    ///////////////////////////////////////////////////////////////////////////

    public interface OnDismissCallback {
        /**
         * Called from dismiss() after the base dismiss has run.
         */
        void onDismiss();
    }

    /**
     * Optional; when null, dismiss notifies no one.
     */
    private OnDismissCallback dismissCallback;

    /**
     * 消失后主动调用
     */
    public void setDismissCallback(OnDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Holds the arguments of one add-button call. A bgRes of -1 means the common background with
     * white text, and a textColor of 0 means no explicit colour.
     */
    private class ButtonInfo {
        String text;
        int bgRes;
        int textColor;
        ButtonClickListener callback;
    }

    public interface OnSelectListener {
        /**
         * Receives the Integer tag of the newly selected radio button, which equals its position.
         */
        void onSelect(int index);
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * All drawable and colour lookups go through these helpers so that dialogType decides between
     * SkinFacade and SkinHelper in one place.
     */
    private Drawable loadDrawable(int resourceId) {
        Drawable drawable = null;
        if (dialogType != 1) {
            drawable = SkinFacade.getSkinDrawable(resourceId);
        } else {
            drawable = SkinHelper.getSkinDrawable(resourceId);
        }
        return drawable;
    }

    private void applyBackground(View view, int resId) {
        if (dialogType != 1) {
            SkinFacade.setViewBackground(view, resId);
        } else {
            SkinHelper.setViewBackground(view, resId);
        }
    }

    /**
     * The result goes straight to setTextColor, so callers receive a resolved colour value.
     */
    private int loadColor(int resourceId) {
        int color = 0;
        if (dialogType != 1) {
            color = SkinFacade.getSkinColorId(resourceId);
        } else {
            color = SkinHelper.getSkinColorId(resourceId);
        }
        return color;
    }

    /**
     * 设置按钮区域padding
     */
    public void setButtonsPadding(int paddingLeft,int paddingTop,int paddingRight,int paddingBom) {
        // Only the top button row is padded, and the call does nothing when that row cannot be
        // found in the current content.
        View topBtnsLayout = findViewById(btnLayoutIds[0]);
        if (topBtnsLayout == null){
            return;
        }
        topBtnsLayout.setPadding(paddingLeft,paddingTop,paddingRight,paddingBom);
    }
}
