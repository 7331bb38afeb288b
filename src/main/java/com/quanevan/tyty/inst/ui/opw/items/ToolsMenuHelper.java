/*
 * Builds and runs the floating lesson toolbar: a ball button that collapses or expands a strip of
 * tool buttons, a pop-up of extra items and a pen colour bar. The constructor inflates three
 * layouts, adds the ball and the strip to the given container and binds their buttons. Each tap
 * updates the shared ToolState, calls one ToolListener method and refreshes icons. When the
 * container sits inside a DragLayout, the helper also moves that layout. When the strip is
 * expanded near the right screen edge, it is mirrored to the left of the ball and the layout is
 * shifted, and the shift is undone on collapse. setListener must be called before any tap, because
 * toggleExpand, selectTool and several handlers call the listener without a null check.
 */
package com.quanevan.tyty.inst.ui.opw.items;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.widget.PopupWindowCompat;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.adapter.WhiteBoardFunctionAdapter;
import com.quanevan.tyty.inst.customView.WhiteBoardFunctionSpinnerStyle2;
import com.quanevan.tyty.inst.model.FunctionItem;
import com.quanevan.tyty.inst.model.WhiteBoardFunctionEntity;
import com.quanevan.tyty.inst.ui.live.ui.DragLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 课上左侧菜单的辅助功能类（含画笔）
 */

public class ToolsMenuHelper {

    //tools
    private ImageView headImage;
    /**
     * End pieces of the strip. When the strip is mirrored, adjustForScreenEdge swaps their
     * backgrounds and turns both by 180 degrees, and its normal branch sets them back.
     */
    private ImageView tailImage;
    private ColorFiltImageView ballSwitch;
    private ColorFiltImageView clickButton;
    private ColorFiltImageView brushButton;
    private ColorFiltImageView eraserButton;
    private ColorFiltImageView cancelButton;
    private ColorFiltImageView clearButton;
    private ColorFiltImageView clickReadButton;
    private ColorFiltImageView listenButton;
    private ColorFiltImageView whiteboardButton;
    private ColorFiltImageView studentButton;
    private ColorFiltImageView moreButton;

    //popup
    private PopupWindow morePopup;

    /**
     * Anchor of the more pop-up. showMorePopup centres the pop-up on its width and offsets it by
     * its height.
     */
    private RelativeLayout moreContainer;
    /**
     * Wrappers of optional buttons. The visibility setters below use GONE on them, so hidden
     * buttons take no space in the strip.
     */
    private RelativeLayout clickReadContainer;
    private RelativeLayout listenContainer;
    private RelativeLayout studentContainer;

    /**
     * Built on the first brush tap made while Paint is already selected, then reused. Each later
     * such tap shows or hides it.
     */
    private WhiteBoardFunctionSpinnerStyle2 functionSpinner;

    private BaseActivity activity;
    /**
     * Inflated once with no parent. ballView and toolsView go into container, and moreView becomes
     * the pop-up's content.
     */
    private final View ballView;
    private final View moreView;
    private final View toolsView;

    /**
     * Holds ballView and toolsView. Their order in it decides whether the strip sits right or left
     * of the ball.
     */
    private ViewGroup container;

    private ImageView moreBackground;
    /**
     * Optional entries inside the pop-up, looked up by bindMoreViews during construction.
     */
    private RelativeLayout noteContainer;
    private RelativeLayout bookContainer;
    private RelativeLayout wordContainer;
    /**
     * Set only when the container's direct parent is a DragLayout. While it is null,
     * moveDragLayout and resetLayoutParams do nothing and expanding simply re-adds the strip.
     */
    private DragLayout dragLayout;
    /**
     * Display width in pixels, read once. adjustForScreenEdge tests the room to the right of the
     * ball against it.
     */
    private final int screenWidth;

    /**
     * Swatch backgrounds for the pen colour bar. Index i must match index i of colorResources,
     * because a tapped swatch's index picks the colour there, so both arrays need the same length
     * and order.
     */
    public static int[] colorDrawables = new int[]{R.drawable.bg_couse_color_black, R.drawable.bg_couse_color_blue, R.drawable.bg_couse_color_red, R.drawable.bg_couse_color_green, R.drawable.bg_couse_color_purple, R.drawable.bg_couse_color_yellow, R.drawable.bg_couse_color_white};

    // 笔的颜色，按顺序：黑，蓝，红，绿，紫，黄，白
    public static int[] colorResources = {R.color.ls_color_black, R.color.ls_plus_text_blue, R.color.ls_color_red_100, R.color.ls_color_paint_green, R.color.ls_color_paint_purple, R.color.ls_color_paint_yellow, R.color.ls_color_paint_white};

    /**
     * Toggles and current tool shared by every handler. selectedTool starts null until the first
     * selection.
     */
    private final ToolState state = new ToolState();
    private ToolListener listener;

    /**
     * Baseline Y of the drag layout, recorded by resetLayoutParams or by the first move. A value
     * of 0 is read as not yet recorded.
     */
    private float savedY;
    /**
     * How far the layout was pushed left when the strip was mirrored. toggleExpand adds it back on
     * collapse and resets it to 0.
     */
    private float savedOffsetX;


    public enum eWhiteBoardTools {
        Mouse,
        Paint,
        Eraser
    }


    public ToolsMenuHelper(BaseActivity activity, ViewGroup container) {
        this.container = container;
        this.activity = activity;

        LayoutInflater inflater = LayoutInflater.from(activity);

        // Inflated without a parent. The container and the pop-up supply the parents below.
        ballView = inflater.inflate(R.layout.suspend_course_ball, null);
        toolsView = inflater.inflate(R.layout.suspend_course_tools, null);
        moreView = inflater.inflate(R.layout.suspend_course_tools_more, null);

        // Runs before anything is shown, so the pop-up content already has measured sizes when
        // showMorePopup reads them.
        initMorePopup(); //更多弹出窗

        attachDragLayout(container);
        // The ball is added first so the strip follows it. adjustForScreenEdge reverses this order
        // near the right edge.
        container.addView(ballView);
        container.addView(toolsView);

        // The strip starts expanded because toolsView is attached at this point.
        state.expanded = true;

        // Must come after the addView calls, because the button ids are looked up through
        // container.
        bindToolViews(container);

        // Posted so it runs after the first layout pass, when dragLayout's X and Y hold its
        // laid-out place.
        container.post(this::resetLayoutParams);

        WindowManager wm = this.activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
    }

    private void attachDragLayout(ViewGroup container) {
        // Only a DragLayout parent is recorded. No parent, or a parent of any other type, leaves
        // dragLayout null.
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent == null) return;

        if (parent instanceof DragLayout) {
            dragLayout = (DragLayout) parent;
            dragLayout.setOutSpaceScale(1);
        }
    }

    /**
     * 拖动DragLayout
     *
     * @param offsetX x,y的偏移
     * @param offsetY
     */
    public void moveDragLayout(float offsetX, float offsetY) {

        if (dragLayout == null) return;

        // savedY is the baseline. A value of 0 means it is unset, so the current Y is used and
        // then stored.
        float newY = dragLayout.getY();
        // Moves only while the layout sits less than offsetY short of the baseline, so calls do
        // not stack. With savedY 300, Y 300 and offsetY 65: 0 < 65, so Y becomes 235. A second
        // call sees 65 < 65, which is false, and does nothing.
        if (savedY - newY < offsetY) {
            float oldX = dragLayout.getX();
            // The X offset is added to the current X, and only when this move happens.
            dragLayout.setX(oldX + offsetX);
            dragLayout.setY((savedY == 0 ? newY : savedY) - offsetY);
            savedY = savedY == 0 ? newY : savedY;
        }
    }

    public void moveDown() {
        // The offset is 65 units scaled by AutoUtils to the screen height. Through moveDragLayout,
        // the layout's Y becomes the baseline minus that many pixels, and only once.
        moveDragLayout(0, AutoUtils.getPercentHeightSize(65));
    }

    //当在鼠标模式和画笔模式下切换
    public void toggleMousePaint() {
        // Any tool other than Mouse, including Eraser or none yet, goes to Mouse. Only Mouse goes
        // to Paint.
        if (state.selectedTool == eWhiteBoardTools.Mouse) {
            state.selectedTool = eWhiteBoardTools.Paint;
        } else {
            state.selectedTool = eWhiteBoardTools.Mouse;
        }
        selectTool(state.selectedTool);
    }

    public void setListener(ToolListener listener) {
        // Must be set before any tap. bindMoreViews leaves the pop-up buttons unwired while this
        // is null, and onMoreClick wires them later.
        this.listener = listener;
    }

    //设置 点读按钮 的可见性
    public void setClickReadVisible(boolean visible) {
        // The null check covers a layout without this id. GONE also removes the button's space in
        // the strip.
        if (clickReadContainer != null) {
            clickReadContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示画笔颜色条
     */
    private void showFunctionSpinner() {
        // Built once, with one entry per colour; each entry has type 1 and its index i.
        if (functionSpinner == null) {
            List<WhiteBoardFunctionEntity> data = new ArrayList<>();
            for (int i = 0; i < colorDrawables.length; i++) {
                data.add(new WhiteBoardFunctionEntity(new FunctionItem(SkinFacade.getSkinDrawable(colorDrawables[i]), i, 1)));
            }

            WhiteBoardFunctionAdapter.OnFunctionClickListener clickListener = new WhiteBoardFunctionAdapter.OnFunctionClickListener() {
                @Override
                public void onItemClick(View view, int type, int index) {
                    // Type 1 marks a colour entry. The tapped index selects from colorResources,
                    // and then the bar closes.
                    if (type == 1) {
                        if (listener != null) {
                            // The listener gets the value SkinFacade.getSkinColorId returns for the colour resource.
                            listener.onColorSelected(SkinFacade.getSkinColorId(colorResources[index]));
                        }
                        functionSpinner.dismiss();
                    }
                }
            };
            functionSpinner = new WhiteBoardFunctionSpinnerStyle2(activity, data, clickListener, false, WhiteBoardFunctionSpinnerStyle2.eStyle.couse);
        }

        // A tap while the bar is showing closes it. Otherwise the bar opens above the tools strip.
        if (functionSpinner.isShowing()) {
            functionSpinner.dismiss();
        } else {
            functionSpinner.showAboveAnchor(toolsView);
        }
    }


    /**
     * 显示 领读按钮
     */
    public void setListenVisible(boolean visible) {
        if (listenContainer != null) {
            listenContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    //显示工位按钮
    public void setStudentVisible(boolean visible) {
        if (studentContainer != null) {
            studentContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    //显示笔记按钮
    public void setNoteVisible(boolean visible) {
        if (noteContainer != null) {
            noteContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    //显示图书
    public void setBookVisible(boolean visible) {
        if (bookContainer != null) {
            bookContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    //显示写字
    public void setWordVisible(boolean visible) {
        if (wordContainer != null) {
            wordContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    //展开/折叠 左边菜单
    public void toggleExpand() {
        // Collapsing detaches the strip but keeps the ball. Expanding goes through
        // adjustForScreenEdge, which re-adds the strip on the side that has room.
        if (state.expanded) {
            // Positions default to 0 when there is no drag layout. They are only used when
            // savedOffsetX is positive, and that requires a drag layout.
            float oldX = dragLayout == null ? 0 : dragLayout.getX();
            float oldY = dragLayout == null ? 0 : dragLayout.getY();
            container.removeView(toolsView);
            // A positive savedOffsetX means the strip was mirrored and the layout moved left.
            // Adding it back returns the ball to where it was; for example, X 1300 plus 400 gives
            // 1700.
            if (savedOffsetX > 0) {
                dragLayout.setY(oldY);
                dragLayout.setX(oldX + savedOffsetX);
                savedOffsetX = 0;
            }
        } else {
            adjustForScreenEdge();
        }
        // The flag flips after the view work, and the listener receives the new value.
        state.expanded = !state.expanded;
        listener.onExpandChanged(state.expanded);
    }

    //复位 layout 上的内容
    private void resetLayoutParams() {
        if (dragLayout == null) return;
        // The drag layout must sit in a RelativeLayout for this cast.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragLayout.getLayoutParams();
        // Drops the centring rule and pins leftMargin to the current X. The layout keeps its
        // place, and later setX moves start from it.
        params.removeRule(RelativeLayout.CENTER_HORIZONTAL);

        float oldX = dragLayout.getX();
        // Records the baseline Y that moveDragLayout uses.
        savedY = dragLayout.getY();
        params.leftMargin = (int) oldX;
        dragLayout.setLayoutParams(params);
    }


    //设置 整个菜单 的可见性
    public void setToolsVisible(boolean visible) {
        if (container != null) {
            // Hides or shows the whole container, so the ball goes with the strip.
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 吸边效果
     */
    private void adjustForScreenEdge() {
        if (dragLayout == null) {
            // With no drag layout, the strip is simply appended after the ball and left in its
            // current orientation.
            container.addView(toolsView);
            return;
        }
        float oldX = dragLayout.getX();
        float oldY = dragLayout.getY();

        // The strip is detached at this point because collapsing removed it. So it and the ball
        // are measured directly here, and their measured widths are used.
        dragLayout.measure(dragLayout.getMeasuredWidth(), dragLayout.getHeight());
        toolsView.measure(toolsView.getWidth(), toolsView.getHeight());
        ballView.measure(ballView.getWidth(), ballView.getHeight());
        int width = toolsView.getMeasuredWidth();
        int width2 = ballView.getMeasuredWidth();
        // The room to the right of the ball is screenWidth minus X minus the ball width. For
        // example, 1920 - 1700 - 100 = 120, which is less than a 400-wide strip, so the strip is
        // mirrored to the ball's left.
        if (screenWidth - oldX - width2 < width) {
            tailImage.setBackground(SkinFacade.getSkinDrawable(R.drawable.ic_tools_head_bg));
            headImage.setBackground(SkinFacade.getSkinDrawable(R.drawable.ic_tools_tail_bg));
            tailImage.setRotation(180);
            headImage.setRotation(180);
            // Clearing and re-adding puts the strip before the ball in the container.
            container.removeAllViews();
            container.addView(toolsView);
            container.addView(ballView);
            // The layout shifts left by the strip width so the ball stays in place, giving X 1300
            // in the example. The width is kept so the collapse can undo the shift.
            savedOffsetX = width;
            dragLayout.setX(oldX - width);
            dragLayout.setY(oldY);
        } else {
            // There is enough room, so backgrounds and rotation are set back to normal. The strip
            // is appended after the ball, which is the only child left after a collapse.
            tailImage.setBackground(SkinFacade.getSkinDrawable(R.drawable.ic_tools_tail_bg));
            headImage.setBackground(SkinFacade.getSkinDrawable(R.drawable.ic_tools_head_bg));
            tailImage.setRotation(0);
            headImage.setRotation(0);
            container.addView(toolsView);
        }
    }


    /**
     * 更新更多弹窗的方向
     */
    private void updateMoreArrow() {

        // When the layout is nearer the top than the pop-up content's height, the pop-up opens
        // below the more button with its background turned 180 degrees. Otherwise it opens above.
        if (dragLayout != null && dragLayout.getY() < moreView.getHeight()) {
            moreBackground.setRotation(180);
            showMorePopup(moreContainer, 1);
        } else {
            moreBackground.setRotation(0);
            showMorePopup(moreContainer, 0);
        }
    }


    /**
     * 初始化 更多项 的对象
     */
    private void initMorePopup() {
        // The size is 225 by 250 units, scaled to the screen by AutoUtils.
        int width = AutoUtils.getPercentWidthSize(225);
        int height = AutoUtils.getPercentHeightSize(250);
        morePopup = new PopupWindow(activity);
        morePopup.setContentView(moreView);
        morePopup.setWidth(width);
        morePopup.setHeight(height);
        morePopup.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        //获得焦点
        morePopup.setFocusable(true);
        // Focusable plus outside-touchable, so a touch outside the pop-up closes it.
        morePopup.setOutsideTouchable(true);
        // Measured now with exact specs, so showMorePopup can read the content's measured width
        // and height before the first show.
        morePopup.getContentView().measure(measureSpec(morePopup.getWidth()), measureSpec(morePopup.getHeight()));

        bindMoreViews(morePopup.getContentView());
    }

    /**
     * 绑定更多项界面
     *
     * @param contentView
     */
    private void bindMoreViews(View contentView) {
        if (contentView == null) return;

        moreBackground = (ImageView) contentView.findViewById(R.id.iv_tools_more_bg);
        ColorFiltImageView zoomButton = (ColorFiltImageView) contentView.findViewById(R.id.iv_tool_more_zoom);
        ColorFiltImageView noteButton = (ColorFiltImageView) contentView.findViewById(R.id.iv_tool_more_note);
        noteContainer = (RelativeLayout) contentView.findViewById(R.id.rl_tool_note_container);
        ColorFiltImageView bookButton = (ColorFiltImageView) contentView.findViewById(R.id.iv_tool_more_book);
        bookContainer = (RelativeLayout) contentView.findViewById(R.id.rl_tool_book_container);
        ColorFiltImageView wordButton = (ColorFiltImageView) contentView.findViewById(R.id.iv_tool_more_word);
        wordContainer = (RelativeLayout) contentView.findViewById(R.id.rl_tool_word_container);
        ColorFiltImageView textbookButton = (ColorFiltImageView) contentView.findViewById(R.id.iv_tool_more_textbook);
        // Returns before wiring the buttons when no listener is set. The constructor calls this
        // before setListener can run, so onMoreClick calls it again.
        if (listener == null) return;
        zoomButton.setOnClickListener(this::onZoomClick);
        noteButton.setOnClickListener(this::onNoteClick);
        bookButton.setOnClickListener(this::onBookClick);
        wordButton.setOnClickListener(this::onWordClick);
        textbookButton.setOnClickListener(this::onTextbookClick);
    }

    private void onZoomClick(View view) {
        // Unlike the other pop-up items, zoom leaves the pop-up open.
        listener.onZoomClicked();
    }

    private void onNoteClick(View view) {
        listener.onNoteClicked();
        dismissMore();
    }

    private void onBookClick(View view) {
        listener.onBookClicked();
        dismissMore();
    }

    private void onWordClick(View view) {
        listener.onWordClicked();
        dismissMore();
    }

    private void onTextbookClick(View view) {
        listener.onTextbookClicked();
        dismissMore();
    }

    /**
     * 关闭更多菜单
     */
    public void dismissMore() {
        // Closes the pop-up only if it is showing, so this can be called at any time.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
    }

    /**
     * 显示更多弹窗
     *
     * @param container
     * @param expanded
     */
    private void showMorePopup(View container, int expanded) {


        // The base gap is 15 units, scaled to the screen height.
        int yOff = AutoUtils.getPercentHeightSize(15);
        int xOff = 0;
        // A value of 0 places the pop-up above the anchor. xOff centres it: a 225-wide pop-up over
        // a 75-wide anchor gives -|225 - 75| / 2 = -75. yOff lifts it by its own height, plus the
        // anchor's height, plus the gap.
        if (expanded == 0) {
            xOff = -Math.abs(morePopup.getContentView().getMeasuredWidth() - container.getWidth()) / 2;
            yOff = -(morePopup.getContentView().getMeasuredHeight() + container.getHeight()) - yOff;
        } else if (expanded == 1) {
            // A value of 1 keeps the same centring but drops the pop-up below the anchor by the
            // gap.
            xOff = -Math.abs(morePopup.getContentView().getMeasuredWidth() - container.getWidth()) / 2;
        } else {
            // Any other value shows the pop-up right under the anchor with no offset;
            // updateMoreArrow passes only 0 or 1.
            yOff = 0;
        }
        // Offsets are measured from the anchor's bottom-left corner, with START gravity.
        PopupWindowCompat.showAsDropDown(morePopup, container, xOff, yOff, Gravity.START);
    }

    private void bindToolViews(View root) {
        if (root == null) return;

        headImage = (ImageView) root.findViewById(R.id.iv_tools_head);
        tailImage = (ImageView) root.findViewById(R.id.iv_tools_tail);
        ballSwitch = (ColorFiltImageView) root.findViewById(R.id.suspend_ball_switch);
        clickButton = (ColorFiltImageView) root.findViewById(R.id.iv_tool_click);
        brushButton = (ColorFiltImageView) root.findViewById(R.id.iv_tool_brush);
        eraserButton = (ColorFiltImageView) root.findViewById(R.id.iv_tool_eraser);
        cancelButton = (ColorFiltImageView) root.findViewById(R.id.iv_tool_cancel);
        clearButton = (ColorFiltImageView) root.findViewById(R.id.iv_tool_clear);
        clickReadButton = (ColorFiltImageView) root.findViewById(R.id.iv_tool_clickread);
        listenButton = (ColorFiltImageView) root.findViewById(R.id.iv_tool_listen);
        whiteboardButton = (ColorFiltImageView) root.findViewById(R.id.iv_tool_whiteboard);
        studentButton = (ColorFiltImageView) root.findViewById(R.id.iv_tool_student);
        moreButton = (ColorFiltImageView) root.findViewById(R.id.iv_tool_more);
        moreContainer = (RelativeLayout) root.findViewById(R.id.rl_tool_more_container);
        clickReadContainer = (RelativeLayout) root.findViewById(R.id.rl_tool_clickread_container);
        listenContainer = (RelativeLayout) root.findViewById(R.id.rl_tool_listen_container);
        studentContainer = (RelativeLayout) root.findViewById(R.id.rl_tool_student_container);
        // The same variable is reused for the whiteboard description, and both labels get
        // single-line autofit text.
        AutofitTextView tvClickReadDesc = (AutofitTextView) root.findViewById(R.id.tool_click_read_desc);
        styleDescText(tvClickReadDesc);
        tvClickReadDesc = ((AutofitTextView) root.findViewById(R.id.tool_whiteboard_desc));
        styleDescText(tvClickReadDesc);

        // Each strip button routes to one private handler below.
        ballSwitch.setOnClickListener(this::onBallSwitchClick);
        clickButton.setOnClickListener(this::onClickToolClick);
        brushButton.setOnClickListener(this::onBrushClick);
        eraserButton.setOnClickListener(this::onEraserClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        clearButton.setOnClickListener(this::onClearClick);
        clickReadButton.setOnClickListener(this::onClickReadClick);
        listenButton.setOnClickListener(this::onListenClick);
        whiteboardButton.setOnClickListener(this::onWhiteboardClick);
        studentButton.setOnClickListener(this::onStudentClick);
        moreButton.setOnClickListener(this::onMoreClick);
    }

    private void onBallSwitchClick(View view) {
        toggleExpand();
    }

    private void onClickToolClick(View view) {
        toggleMousePaint();
    }

    private void onBrushClick(View view) {
        // A first tap selects Paint and notifies the listener. A tap while Paint is already
        // selected only refreshes the icons and shows or hides the colour bar.
        boolean changed = state.selectedTool != eWhiteBoardTools.Paint;
        state.selectedTool = eWhiteBoardTools.Paint;
        if (changed) {
            selectTool(eWhiteBoardTools.Paint);
        } else {
            updateToolIcons(state.selectedTool);
            showFunctionSpinner();
        }
    }

    private void onEraserClick(View view) {
        // From Eraser this goes back to Paint, not Mouse. From Mouse, Paint or no tool, it selects
        // Eraser.
        if (state.selectedTool == eWhiteBoardTools.Eraser) {
            state.selectedTool = eWhiteBoardTools.Paint;
        } else {
            state.selectedTool = eWhiteBoardTools.Eraser;
        }
        selectTool(state.selectedTool);
    }

    private void onCancelClick(View view) {
        state.cancelled = true;
        // The listener always receives true.
        listener.onCancelClicked(true);
    }

    private void onClearClick(View view) {
        state.clearRequested = true;
        // The listener always receives true.
        listener.onClearClicked(true);
    }

    private void onClickReadClick(View view) {
        // Toggles point-read, notifies the listener and swaps the point-read icon.
        state.clickReadOn = !state.clickReadOn;
        listener.onClickReadToggled(state.clickReadOn);
        clickReadButton.setImageResource(state.clickReadOn ? R.drawable.img_course_tool_clickread_sel : R.drawable.img_course_tool_clickread);

        // Point-read and listen exclude each other. Only the listen flag is cleared here, with no
        // listener call and no change to the listen icon.
        if (state.listenOn) {
            state.listenOn = false;
        }

        // Point-read runs in Mouse mode. From Paint or Eraser, toggleMousePaint selects Mouse and
        // notifies the listener.
        if (state.selectedTool != eWhiteBoardTools.Mouse) {
            toggleMousePaint();
        }
    }

    private void onListenClick(View view) {
        // The listen icon is not swapped here. setListenChecked is the only place that swaps it.
        state.listenOn = !state.listenOn;
        listener.onListenToggled(state.listenOn);

        // Turning listen on or off clears point-read, both its flag and its icon, without
        // notifying the listener.
        if (state.clickReadOn) {
            state.clickReadOn = false;
            clickReadButton.setImageResource(R.drawable.img_course_tool_clickread);
        }

    }

    private void onWhiteboardClick(View view) {
        // Flips the flag, notifies the listener and swaps the icon to match the new state.
        state.whiteboardOn = !state.whiteboardOn;
        listener.onWhiteboardToggled(state.whiteboardOn);
        whiteboardButton.setImageResource(state.whiteboardOn ? R.drawable.img_course_tool_whiteboard_sel : R.drawable.img_course_tool_whiteboard);
    }

    private void onStudentClick(View view) {
        // Only the flag and the callback change; no icon is swapped.
        state.studentOn = !state.studentOn;
        listener.onStudentToggled(state.studentOn);
    }

    private void onMoreClick(View view) {
        // Flips the flag and notifies, then always positions and shows the pop-up. The rebind
        // wires the pop-up buttons if the listener was missing at construction.
        state.moreOn = !state.moreOn;
        listener.onMoreToggled(state.moreOn);
        updateMoreArrow();
        bindMoreViews(morePopup.getContentView());
    }

    private void styleDescText(AutofitTextView textview){
        textview.setLines(1);
        textview.setMaxLines(1);
        textview.setSingleLine();
        // Text shrinks to fit on its one line, from 14 dp down to 6 dp, with both sizes converted
        // to pixels.
        textview.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dpToPx(14));
        textview.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dpToPx(6));
    }

    public void setWhiteboardChecked(boolean checked) {
        // Syncs the flag and icon from outside without calling the listener, so the next tap
        // toggles from this value.
        state.whiteboardOn = checked;
        whiteboardButton.setImageResource(state.whiteboardOn ? R.drawable.img_course_tool_whiteboard_sel : R.drawable.img_course_tool_whiteboard);
    }

    public void setListenChecked(boolean checked) {
        // Sets the listen flag and icon without calling the listener.
        state.listenOn = checked;
        listenButton.setImageResource(state.listenOn ? R.drawable.img_course_tool_listen_sel : R.drawable.img_course_tool_listen);
    }

    public void setClickReadChecked(boolean checked) {
        // Sets the point-read flag and icon without calling the listener.
        state.clickReadOn = checked;
        clickReadButton.setImageResource(state.clickReadOn ? R.drawable.img_course_tool_clickread_sel : R.drawable.img_course_tool_clickread);
    }

    private void updateToolIcons(eWhiteBoardTools selectedTool) {
        // Exactly one icon is highlighted, the selected tool's. With a null tool, none is
        // highlighted.
        clickButton.setImageResource(selectedTool == eWhiteBoardTools.Mouse ?
                R.drawable.img_course_tool_click_sel : R.drawable.img_course_tool_click);
        brushButton.setImageResource(selectedTool == eWhiteBoardTools.Paint ?
                R.drawable.img_course_tool_brush_sel : R.drawable.img_course_tool_brush);
        eraserButton.setImageResource(selectedTool == eWhiteBoardTools.Eraser ?
                R.drawable.img_course_tool_eraser_sel : R.drawable.img_course_tool_eraser);
    }


    public void selectTool(eWhiteBoardTools tool) {
        // Sets the tool, calls the one matching listener method, then refreshes the icons. A null
        // tool calls no method, and the listener must already be set.
        state.selectedTool = tool;
        if (state.selectedTool == eWhiteBoardTools.Mouse) {
            listener.onMouseSelected();
        } else if (state.selectedTool == eWhiteBoardTools.Paint) {
            listener.onPaintSelected();
        } else if (state.selectedTool == eWhiteBoardTools.Eraser) {
            listener.onEraserSelected();
        }

        updateToolIcons(state.selectedTool);

    }

    /**
     * View.measure 所需要的参数
     *
     * @param length 长/宽
     * @return spec
     */
    private int measureSpec(int length) {
        int widthSpec = 0;
        // Maps a PopupWindow size to a spec: MATCH_PARENT gives EXACTLY, WRAP_CONTENT gives
        // UNSPECIFIED, and any pixel size gives EXACTLY with that size. For example, 225 becomes
        // EXACTLY 225.
        switch (length) {
            case ViewGroup.LayoutParams.MATCH_PARENT:
                widthSpec = View.MeasureSpec.EXACTLY;
                break;
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                widthSpec = View.MeasureSpec.UNSPECIFIED;
                break;
            default:
                widthSpec = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(length), widthSpec);
    }


    private static class ToolState {
        /**
         * True while toolsView is attached beside the ball.
         */
        boolean expanded;
        eWhiteBoardTools selectedTool;
        /**
         * cancelled and clearRequested are only ever set to true, by their handlers.
         */
        boolean cancelled;
        boolean clearRequested;
        /**
         * These flags are flipped by taps and written by the checked setters.
         */
        boolean clickReadOn;
        boolean listenOn;
        boolean whiteboardOn;
        boolean studentOn;
        boolean moreOn;
    }

    /**
     * Receives each toolbar action. The toggle callbacks get the value after flipping.
     */
    public interface ToolListener {
        void onExpandChanged(boolean expanded);

        void onMouseSelected();

        void onPaintSelected();

        void onColorSelected(int colorResId);

        void onEraserSelected();      //橡皮擦是否 选中

        void onCancelClicked(boolean cancel); //撤消按钮是否 点击

        void onClearClicked(boolean cleanAll); //清除按钮是否 点击

        void onZoomClicked();

        void onNoteClicked();

        void onBookClicked();

        void onWordClicked();

        void onTextbookClicked();

        void onClickReadToggled(boolean clickReadOn);

        void onListenToggled(boolean listenOn);

        void onWhiteboardToggled(boolean whiteOn);

        void onStudentToggled(boolean studentOn);

        void onMoreToggled(boolean moreOn);
    }
}
