/*
 * Drives a whiteboard toolbar built on an already inflated root view and forwards every tool
 * action to a WhiteBoardToolListener. The active tool is kept in currentTool, and a click on a
 * tool that is already active is either ignored or, for pen and text, toggles that tool's popup
 * for size and colour. The two popups are built lazily on the first click of their buttons, so
 * restoreSelectionState can only replay settings for popups that already exist. Before a tool's
 * selected icon is set, resetIconStates puts every selectable tool back to its normal icon. The
 * flags fullControl and allowRefresh are fixed in the constructor and decide which buttons are
 * shown.
 */
package com.quanevan.tyty.inst.ui.live.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.quanevan.tyty.common.customView.DrawableFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.FunctionItem;
import com.quanevan.tyty.inst.model.WhiteBoardFunctionEntity;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinHelper;

public class WhiteBoardToolbar {

    /**
     * These views are looked up in initViews, except switchToVideoButton, which stays null until
     * setSwitchContainer receives a container.
     */
    private ImageView zoomButton, mouseButton, rubberButton, switchToVideoButton, refreshButton;
    public ImageView penButton;
    public DrawableFiltImageView deleteButton, undoButton;
    public ImageView textSizeButton;

    /**
     * Both popups stay null until their button is first clicked, which is why
     * restoreSelectionState checks them for null.
     */
    private WhiteBoardFunctionSpinnerStyle2 penSpinner;
    private WhiteBoardFunctionSpinnerStyle2 textSpinner;

    private View subFuncContainer;
    private View switchContainer;
    public View rootView;

    /**
     * Click handlers call this listener without a null check, so it must be non-null for the
     * toolbar's whole life.
     */
    WhiteBoardToolListener listener;
    /**
     * Passed to each popup constructor; nothing here reassigns it, so popups are always built with
     * true.
     */
    private boolean showBorder = true;
    // -1 表示未选中工具；0 鼠标，1 画笔，2 橡皮，11 文字，12 拖动
    private int currentTool = -1;
    /**
     * These indices only seed a popup's selection when it is created. They are never written
     * again, so after that the popup's getSelected is the real source of the current size or
     * colour.
     */
    private int penColorIndex = 0, penSizeIndex = 1;
    private int textColorIndex = 0, textSizeIndex = 1;
    private boolean fullControl, allowRefresh;
    /**
     * Read at click time to choose showBeside or showAtAnchor, so it can be changed any time
     * before a popup is opened.
     */
    private boolean anchorToView;
    private Activity activity;

    /**
     * Returns this so it can be chained onto the constructor call.
     */
    public WhiteBoardToolbar setAnchorToView(boolean anchorToView) {
        this.anchorToView = anchorToView;
        return this;
    }

    /**
     * initViews runs at once, so root must already contain every toolbar id; a missing id leaves
     * findViewById returning null and the listener registration below throws.
     */
    public WhiteBoardToolbar(Activity activity, WhiteBoardToolListener listener, View root, boolean fullControl, boolean allowRefresh) {
        this.listener = listener;
        this.rootView = root;
        this.activity = activity;
        this.fullControl = fullControl;
        this.allowRefresh = allowRefresh;
        initViews();
    }

    private void initViews() {
        subFuncContainer = rootView.findViewById(R.id.white_board_sub_func_container);

        zoomButton = rootView.findViewById(R.id.live_push_white_board_hand_scale);
        mouseButton = rootView.findViewById(R.id.live_push_white_board_mouse_btn);
        rubberButton = rootView.findViewById(R.id.live_push_white_board_rubber);
        textSizeButton = rootView.findViewById(R.id.live_push_white_board_size_btn);
        penButton = rootView.findViewById(R.id.live_push_white_board_pen_btn);
        refreshButton = rootView.findViewById(R.id.live_push_white_board_refresh_btn);
        undoButton = rootView.findViewById(R.id.live_push_white_board_back_btn);
        deleteButton = rootView.findViewById(R.id.live_push_white_board_erasure_btn);

        // The pen starts with its selected icon while currentTool is still -1, so the first pen
        // click still takes the select branch.
        deleteButton.setActionDownDrawable(SkinHelper.getSkinDrawable(R.drawable.btn_live_tool_delete_s));
        undoButton.setActionDownDrawable(SkinHelper.getSkinDrawable(R.drawable.btn_live_tool_withdraw_s));
        SkinHelper.setImageViewSrc(penButton, R.drawable.btn_live_tool_brush_s);


        // Zoom, refresh and text size show with either flag, while mouse needs fullControl; for
        // example, fullControl=false with allowRefresh=true shows zoom, refresh and text but hides
        // mouse.
        if (fullControl || allowRefresh) {
            zoomButton.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
        } else {
            refreshButton.setVisibility(View.GONE);
            zoomButton.setVisibility(View.GONE);
        }

        //满权限时显示mouse
        if (fullControl) {
            mouseButton.setVisibility(View.VISIBLE);
        } else {
            mouseButton.setVisibility(View.GONE);
        }

        // The rubber is shown whatever the permission flags are.
        rubberButton.setVisibility(View.VISIBLE);

        //满权限或允许刷新时可以调节文字
        if (fullControl || allowRefresh) {
            textSizeButton.setVisibility(View.VISIBLE);
        } else {
            textSizeButton.setVisibility(View.GONE);
        }

        textSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //初始化选择 字体
                if (textSpinner == null) {
                    // Entry order sets the popup layout: text sizes (type 3, value = index), then
                    // a header entry, then colours (type 1, value = index into colourIcons).
                    List<WhiteBoardFunctionEntity> textEntities = new ArrayList<>();
                    for (int i = 0; i < textSizeIcons.length; i++) {
                        textEntities.add(new WhiteBoardFunctionEntity(new FunctionItem(SkinHelper.getSkinDrawable(textSizeIcons[i]), i, 3)));
                    }
                    textEntities.add(new WhiteBoardFunctionEntity(true, "粗细"));
                    for (int i = 0; i < colourIcons.length; i++) {
                        textEntities.add(new WhiteBoardFunctionEntity(new FunctionItem(SkinHelper.getSkinDrawable(colourIcons[i]), i, 1)));
                    }

                    WhiteBoardFunctionAdapter.OnFunctionClickListener funcListener = new WhiteBoardFunctionAdapter.OnFunctionClickListener() {
                        @Override
                        public void onFunctionClick(View view, int type, int value) {
                            // 1: 颜色, 3: 文字大小
                            switch (type) {
                                case 1:
                                    listener.onTextColorChanged(value, true);
                                    break;
                                case 3:
                                    listener.onTextSizeChanged(value, true);
                                    break;
                            }
                            // textSpinner is assigned before the popup can be shown, so it is
                            // non-null whenever this callback fires.
                            if (textSpinner.isShowing()) {
                                textSpinner.dismiss();
                            }
                        }
                    };
                    textSpinner = new WhiteBoardFunctionSpinnerStyle2(WhiteBoardToolbar.this.activity, textEntities, funcListener, showBorder);
                                    textSpinner.setSelected(1, textColorIndex);
                                    textSpinner.setSelected(3, textSizeIndex);
                    textSpinner.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }

                // First click switches to the text tool and reports the popup's current colour and
                // size; only the size call passes true for refresh.
                if (currentTool != 11) {
                    //文字
                    currentTool = 11;

                    listener.onTextColorChanged(textSpinner.getSelected(1), false);
                    listener.onTextSizeChanged(textSpinner.getSelected(3), true);

                    resetIconStates();
                    SkinHelper.setImageViewSrc(textSizeButton, R.drawable.btn_live_tool_text_s);
                } else {
                    // Once text is active, each click toggles the popup open or closed.
                    if (textSpinner.isShowing()) {
                        textSpinner.dismiss();
                    } else {
                        if (anchorToView) {
                            textSpinner.showBeside(v);
                        } else {
                            textSpinner.showAtAnchor(v, fullControl);
                        }
                    }
                }

            }
        });


        penButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //初始化选择 画笔
                if (penSpinner == null) {
                    List<WhiteBoardFunctionEntity> penEntities = new ArrayList<>();
                    for (int i = 0; i < sizeIcons.length; i++) {
                        penEntities.add(new WhiteBoardFunctionEntity(new FunctionItem(SkinHelper.getSkinDrawable(sizeIcons[i]), i, 2)));
                    }
                    penEntities.add(new WhiteBoardFunctionEntity(true, "粗细"));
                    for (int i = 0; i < colourIcons.length; i++) {
                        penEntities.add(new WhiteBoardFunctionEntity(new FunctionItem(SkinHelper.getSkinDrawable(colourIcons[i]), i, 1)));
                    }

                    WhiteBoardFunctionAdapter.OnFunctionClickListener funcListener = new WhiteBoardFunctionAdapter.OnFunctionClickListener() {
                        @Override
                        public void onFunctionClick(View view, int type, int value) {
                            // 1: 颜色, 2: 画笔粗细
                            switch (type) {
                                case 1:
                                    listener.onPenColorChanged(value, true);
                                    break;
                                case 2:
                                    listener.onPenSizeChanged(value, true);
                                    break;
                            }
                            if (penSpinner.isShowing()) {
                                penSpinner.dismiss();
                            }
                        }
                    };
                    // Built like the text popup, but sizes use type 2, so pen and text selections
                    // stay separate.
                    penSpinner = new WhiteBoardFunctionSpinnerStyle2(WhiteBoardToolbar.this.activity, penEntities, funcListener, showBorder);
                    penSpinner.setSelected(1, penColorIndex);
                    penSpinner.setSelected(2, penSizeIndex);
                    penSpinner.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }

                // Same select-then-toggle pattern as text: the colour call passes false, the size
                // call passes true, and later clicks open or close the popup.
                if (currentTool != 1) {
                    //画笔
                    currentTool = 1;

                    listener.onPenColorChanged(penSpinner.getSelected(1), false);
                    listener.onPenSizeChanged(penSpinner.getSelected(2), true);

                    resetIconStates();
                    SkinHelper.setImageViewSrc(penButton, R.drawable.btn_live_tool_brush_s);
                } else {
                    if (penSpinner.isShowing()) {
                        penSpinner.dismiss();
                    } else {
                        if (anchorToView) {
                            penSpinner.showBeside(v);
                        } else {
                            penSpinner.showAtAnchor(v, fullControl);
                        }
                    }
                }
            }
        });

        // Delete, undo and refresh only notify the listener; they leave currentTool and the icons
        // unchanged.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete();
            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUndo();
            }
        });

        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zoom, mouse and rubber act only when not already active: clear icons, mark this
                // one, notify, then record the tool code.
                if (currentTool != 12) {
                    //拖动
                    resetIconStates();
                    SkinHelper.setImageViewSrc(zoomButton, R.drawable.btn_live_tool_zoom_s);
                    listener.onZoom();
                    currentTool = 12;
                }
            }
        });
        mouseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTool != 0) {
                    //鼠标
                    resetIconStates();
                    SkinHelper.setImageViewSrc(mouseButton, R.drawable.btn_live_tool_mouse_s);
                    listener.onMouse();
                    currentTool = 0;
                }
            }
        });

        rubberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTool != 2) {
                    //橡皮
                    resetIconStates();
                    SkinHelper.setImageViewSrc(rubberButton, R.drawable.btn_live_tool_eraser_s);
                    listener.onEraser();
                    currentTool = 2;
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefresh();
            }
        });
    }

    /**
     * Replays stored settings with refresh false, first text then pen, size before colour, and
     * finally re-reports the active tool. If neither popup exists yet and no tool was chosen,
     * nothing is sent.
     */
    public void restoreSelectionState() {
        if (textSpinner != null) {
            listener.onTextSizeChanged(textSpinner.getSelected(3), false);
            listener.onTextColorChanged(textSpinner.getSelected(1), false);
        }

        if (penSpinner != null) {
            listener.onPenSizeChanged(penSpinner.getSelected(2), false);
            listener.onPenColorChanged(penSpinner.getSelected(1), false);
        }

        if (currentTool != -1) {//没有默认选中
            listener.onToolSelected(currentTool);
        }

    }

    /**
     * Selects the pen without building its popup or sending size and colour. The next pen click
     * then creates the popup and, since currentTool is already 1, opens it directly instead of
     * re-reporting settings.
     */
    public void selectPen() {
        currentTool = 1;
        listener.onToolSelected(currentTool);
        if (rootView != null) {
            showPenSelected();
        }
    }

    /**
     * Hiding only hides the root; showing also forces subFuncContainer visible every time.
     */
    public void setVisible(boolean visible) {
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                subFuncContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns -1 when there is no root, a value distinct from the View visibility constants 0, 4
     * and 8.
     */
    public int getVisibility() {
        if (rootView != null) {
            return rootView.getVisibility();
        }
        return -1;
    }

    /**
     * Covers the five selectable tools only; undo and delete keep their current drawables.
     */
    public void resetIconStates() {
        SkinHelper.setImageViewSrc(mouseButton, R.drawable.btn_live_tool_mouse_n);
        SkinHelper.setImageViewSrc(zoomButton, R.drawable.btn_live_tool_zoom_n);
        SkinHelper.setImageViewSrc(rubberButton, R.drawable.btn_live_tool_eraser_n);
        SkinHelper.setImageViewSrc(textSizeButton, R.drawable.btn_live_tool_text_n);
        SkinHelper.setImageViewSrc(penButton, R.drawable.btn_live_tool_brush_n);
    }

    /**
     * Unlike resetIconStates, this also sets undo and delete to their normal drawables; refresh is
     * not touched.
     */
    public void showPenSelected() {
        SkinHelper.setImageViewSrc(penButton, R.drawable.btn_live_tool_brush_s);

        SkinHelper.setImageViewSrc(textSizeButton, R.drawable.btn_live_tool_text_n);
        SkinHelper.setImageViewSrc(undoButton, R.drawable.btn_live_tool_withdraw_n);
        SkinHelper.setImageViewSrc(deleteButton, R.drawable.btn_live_tool_delete_n);

        SkinHelper.setImageViewSrc(zoomButton, R.drawable.btn_live_tool_zoom_n);
        SkinHelper.setImageViewSrc(mouseButton, R.drawable.btn_live_tool_mouse_n);
        SkinHelper.setImageViewSrc(rubberButton, R.drawable.btn_live_tool_eraser_n);
    }

    /**
     * A null container is ignored and the earlier one, if any, is kept.
     */
    public void setSwitchContainer(View switchContainer) {
        if (switchContainer != null) {
            this.switchContainer = switchContainer;
            this.switchToVideoButton = switchContainer.findViewById(R.id.lite_rtc_switch2video);
        }
    }

    /**
     * Does nothing until setSwitchContainer has supplied a container holding that id.
     */
    public void setSwitchVisible(boolean visible) {
        if (switchToVideoButton != null) {
            switchToVideoButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Without fullControl this never changes anything, so the mouse stays hidden as set in
     * initViews.
     */
    public void setMouseVisible(boolean visible) {
        if (mouseButton != null) {
            if (fullControl) {
                mouseButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setSwitchContainerVisible(boolean visible) {
        if (switchContainer != null) {
            switchContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Size and colour results are popup indices into the icon arrays below, and onToolSelected
     * receives the currentTool codes.
     */
    public interface WhiteBoardToolListener {
        void onMouse();

        void onToolSelected(int result);

        void onRefresh();

        void onDelete();

        void onEraser();

        void onZoom();

        void onUndo();

        void onTextSizeChanged(int result, boolean refresh);

        void onTextColorChanged(int result, boolean refresh);

        void onPenSizeChanged(int result, boolean refresh);

        void onPenColorChanged(int result, boolean refresh);
    }

    /**
     * A colour's position here is the value passed to the colour callbacks, for example 0 for the
     * first entry and 6 for the last.
     */
    public static int[] colourIcons = {
            R.drawable.bg_live_colour_black
            , R.drawable.bg_live_colour_blue
            , R.drawable.bg_live_colour_red
            , R.drawable.bg_live_colour_green
            , R.drawable.bg_live_colour_purple
            , R.drawable.bg_live_colour_yellow
            , R.drawable.bg_live_colour_white};
    /**
     * Index 1, the middle entry, is the default size for both pen and text through penSizeIndex
     * and textSizeIndex.
     */
    public static int[] sizeIcons = {R.drawable.live_bg_live_size_big, R.drawable.live_bg_live_size_narmol, R.drawable.live_bg_live_size_small};
    public static int[] textSizeIcons = {R.drawable.bg_live_text_size_big, R.drawable.bg_live_text_size_narmol, R.drawable.bg_live_text_size_small};
}
