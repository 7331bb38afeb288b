/*
 * Builds and drives a whiteboard drawing toolbar from an existing layout. It looks up buttons
 * under rootView, shows or hides them according to the zoom and eraser flags, and turns clicks
 * into calls on a WhiteBoardToolListener. The pen and text-size buttons each build a popup spinner
 * of size and colour choices on their first click. A click on a button that is not the current
 * tool selects that tool and replays the spinner's current choices to the listener, while further
 * clicks open or close its popup. currentTool is the shared state that decides between selecting
 * and popping up, and resetSelections hands it to cancelTool.
 */
package com.quanevan.tyty.inst.ui.whitebord;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.DrawableFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.adapter.WhiteBoardFunctionAdapter;
import com.quanevan.tyty.inst.customView.WhiteBoardFunctionSpinnerStyle2;
import com.quanevan.tyty.inst.model.FunctionItem;
import com.quanevan.tyty.inst.model.WhiteBoardFunctionEntity;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

public class WhiteBoardToolbar {
    // Item types used by the spinner entries
    private static final int TYPE_PEN_COLOR = 1;
    private static final int TYPE_PEN_SIZE = 2;
    /**
     * Equal to TYPE_PEN_COLOR, but the two never collide: the pen spinner holds only pen types and
     * the text spinner only text types, each with its own switch.
     */
    private static final int TYPE_TEXT_COLOR = 1;
    private static final int TYPE_TEXT_SIZE = 3;

    // Tool ids kept in currentTool
    private static final int TOOL_PEN = 1;
    private static final int TOOL_RUBBER = 2;
    /**
     * These ids are what cancelTool receives from resetSelections; -1 in currentTool means no tool
     * has been chosen yet.
     */
    private static final int TOOL_TEXT_SIZE = 11;
    private static final int TOOL_ZOOM = 12;

    /**
     * Receives every toolbar action and is dereferenced without null checks in each handler, so
     * the constructor must be given a non-null listener.
     */
    WhiteBoardToolListener toolListener;
    /**
     * A colour's position in this array is the colour index passed to setPenColor and
     * setTextColor, so reordering it changes which colour each index means.
     */
    public static int[] colorResIds = {
            R.drawable.bg_live_colour_black,
            R.drawable.bg_live_colour_blue,
            R.drawable.bg_live_colour_red,
            R.drawable.bg_live_colour_green,
            R.drawable.bg_live_colour_purple,
            R.drawable.bg_live_colour_yellow,
            R.drawable.bg_live_colour_white
    };
    /**
     * A pen size's position here is the index passed to setPenSize; penSizeSelection starts at 1,
     * the middle entry.
     */
    public static int[] sizeResIds = {
            R.drawable.bg_live_size_big,
            R.drawable.bg_live_size_narmol,
            R.drawable.bg_live_size_small
    };

    /**
     * Text size entries follow the same position-as-index rule and are sent through setTextSize2.
     */
    public static int[] textSizeResIds = {
            R.drawable.bg_live_text_size_big,
            R.drawable.bg_live_text_size_narmol,
            R.drawable.bg_live_text_size_small
    };

    /**
     * Both spinners stay null until their button is first clicked; code that uses them checks for
     * null first.
     */
    private WhiteBoardFunctionSpinnerStyle2 penSpinner, textSizeSpinner;
    private View subFunctionContainer;
    private ImageView zoomButton,
            rubberButton, switchToVideoButton;
    public ImageView sizeButton, penButton, foldButton;
    public DrawableFiltImageView eraserButton, undoButton;
    private View extraView;
    public View rootView;
    /**
     * Read only when a spinner is constructed, so later changes do not affect a spinner that
     * already exists.
     */
    private boolean spinnerFlag = true;

    /**
     * Fields are assigned before initViews because it reads zoomEnabled and eraserEnabled at once,
     * and its click handlers later read activity and toolListener.
     */
    public WhiteBoardToolbar(Activity activity, WhiteBoardToolListener listener, View rootView, boolean zoomEnabled, boolean eraserEnabled) {
        this.toolListener = listener;
        this.rootView = rootView;
        this.activity = activity;
        this.zoomEnabled = zoomEnabled;
        this.eraserEnabled = eraserEnabled;

        initViews();
    }

    private Activity activity;
    /**
     * Changed only by the pen, size, zoom and rubber handlers; undo and clear-all leave it alone.
     */
    private int currentTool = -1;
    private boolean zoomEnabled;
    private boolean eraserEnabled;

    private boolean anchorBelow;
    /**
     * Returns this so it can be chained after the constructor; once set, both spinners open with
     * showAtRight instead of showBelow.
     */
    public WhiteBoardToolbar markAnchorBelow() {
        anchorBelow = true;
        return this;
    }


    /**
     * Expects rootView to contain every id below with a matching view type; the casts fail
     * otherwise, and a missing view makes the later listener calls throw.
     */
    private void initViews() {

        foldButton = (ImageView) this.rootView.findViewById(R.id.live_push_white_board_fold_btn);
        SkinFacade.setImageViewSrc(foldButton, R.drawable.photoshow_read_fold);
        subFunctionContainer = this.rootView.findViewById(R.id.white_board_sub_func_container);

        zoomButton = (ImageView) this.rootView.findViewById(R.id.live_push_white_board_hand_scale);
        rubberButton = (ImageView) this.rootView.findViewById(R.id.live_push_white_board_rubber);

        sizeButton = (ImageView) this.rootView.findViewById(R.id.live_push_white_board_size_btn);
        penButton = (ImageView) this.rootView.findViewById(R.id.live_push_white_board_pen_btn);
        undoButton = (DrawableFiltImageView) this.rootView.findViewById(R.id.live_push_white_board_back_btn);
        eraserButton = (DrawableFiltImageView) this.rootView.findViewById(R.id.live_push_white_board_erasure_btn);


        // Pressed-state drawables for the two one-shot action buttons, which never become the
        // current tool.
        eraserButton.setActionDownDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_live_delete_s));
        undoButton.setActionDownDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_live_repeal_s));
        // The pen starts with its selected icon although currentTool is -1, so the first pen click
        // still runs the selection branch.
        SkinFacade.setImageViewSrc(penButton, R.drawable.btn_read_pause_selected);

        foldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Folding uses INVISIBLE, which keeps the container's layout space, while
                // setToolbarVisible folds with GONE.
                if (subFunctionContainer.getVisibility() == View.VISIBLE) {
                    subFunctionContainer.setVisibility(View.INVISIBLE);
                    SkinFacade.setImageViewSrc(foldButton, R.drawable.photoshow_read_unfold);
                } else {
                    subFunctionContainer.setVisibility(View.VISIBLE);
                    SkinFacade.setImageViewSrc(foldButton, R.drawable.photoshow_read_fold);
                }
            }
        });

        if (zoomEnabled) {
            zoomButton.setVisibility(View.VISIBLE);
        } else {
            zoomButton.setVisibility(View.GONE);
        }

        // The size button shows only when both flags are true: eraser on and zoom on shows the
        // rubber and size buttons, eraser on and zoom off shows only the rubber, and eraser off
        // hides both.
        if (eraserEnabled) {
            rubberButton.setVisibility(View.VISIBLE);
            if (zoomEnabled) {
                sizeButton.setVisibility(View.VISIBLE);
            } else {
                sizeButton.setVisibility(View.GONE);
            }
        } else {
            rubberButton.setVisibility(View.GONE);
            sizeButton.setVisibility(View.GONE);
        }



        sizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Builds the text popup once and reuses it on later clicks.
                if (textSizeSpinner == null) {
                    // The list holds three size entries, a header, then seven colour entries; each
                    // FunctionItem index counts within its own group, so the third colour carries
                    // index 2 while sitting at list position 6.
                    List<WhiteBoardFunctionEntity> displayItems0 = new ArrayList<>();
                    for (int index = 0; index < WhiteBoardToolbar.textSizeResIds.length; index++) {
                        WhiteBoardFunctionEntity item = new WhiteBoardFunctionEntity(new FunctionItem(
                                SkinFacade.getSkinDrawable(WhiteBoardToolbar.textSizeResIds[index]),
                                index, TYPE_TEXT_SIZE));
                        displayItems0.add(item);
                    }
                    // section header between the size and colour entries
                    displayItems0.add(new WhiteBoardFunctionEntity((true), "粗细"));
                    for (int index = 0; index < WhiteBoardToolbar.colorResIds.length; index++) {
                        WhiteBoardFunctionEntity item = new WhiteBoardFunctionEntity(new FunctionItem(
                                SkinFacade.getSkinDrawable(WhiteBoardToolbar.colorResIds[index]),
                                index, TYPE_TEXT_COLOR));
                        displayItems0.add(item);
                    }
                    // Picking an item forwards the selection with resetDrawObj true, then closes
                    // the popup.
                    WhiteBoardFunctionAdapter.OnFunctionClickListener onPopupItemClickListener = new WhiteBoardFunctionAdapter.OnFunctionClickListener() {
                        @Override
                        public void onItemClick(View iv, int type, int selectedItemPos) {
                            switch (type) {
                                case TYPE_TEXT_COLOR:
                                    toolListener.setTextColor(selectedItemPos, true);
                                    break;
                                case TYPE_TEXT_SIZE:
                                    toolListener.setTextSize2(selectedItemPos, true);
                                    break;
                            }
                            if (textSizeSpinner.isShowing()) {
                                textSizeSpinner.dismiss();
                            }
                        }
                    };
                    // spinnerFlag is read here, at construction time only.
                    textSizeSpinner = new WhiteBoardFunctionSpinnerStyle2(activity, displayItems0, onPopupItemClickListener,spinnerFlag);
                    // Seeds the popup with the starting colour 0 and size 1 held in the selection
                    // fields.
                    textSizeSpinner.updateItemState(TYPE_TEXT_COLOR,textColorSelection);
                    textSizeSpinner.updateItemState(TYPE_TEXT_SIZE, textSizeSelection);
                    textSizeSpinner.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }
                // Switching from another tool selects text mode and pushes the popup's current
                // choices; colour goes with false and size with true, so only the second call asks
                // for a draw object reset.
                if (currentTool != TOOL_TEXT_SIZE) {
                    currentTool = TOOL_TEXT_SIZE;
                    toolListener.setTextColor(textSizeSpinner.getPositionOf(TYPE_TEXT_COLOR), false);
                    toolListener.setTextSize2(textSizeSpinner.getPositionOf(TYPE_TEXT_SIZE), true);
                    // Must come before the selected icon is set, or resetToolIcons would overwrite
                    // it with the normal icon.
                    resetToolIcons();
                    SkinFacade.setImageViewSrc(sizeButton, R.drawable.ls_live_front_s);
                } else {
                    // Clicking the already active tool toggles its popup.
                    if (textSizeSpinner.isShowing()) {
                        textSizeSpinner.dismiss();
                    } else {
                        if (anchorBelow) {
                            textSizeSpinner.showAtRight(v);
                        } else {
                            textSizeSpinner.showBelow(v);
                        }
                    }
                }
            }
        });

        penButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Same lazy build as the text popup, but with pen size drawables and pen types.
                if (penSpinner == null) {
                    List<WhiteBoardFunctionEntity> displayItems = new ArrayList<>();
                    for (int index = 0; index < WhiteBoardToolbar.sizeResIds.length; index++) {
                        WhiteBoardFunctionEntity item = new WhiteBoardFunctionEntity(new FunctionItem(
                                SkinFacade.getSkinDrawable(WhiteBoardToolbar.sizeResIds[index]),
                                index, TYPE_PEN_SIZE));
                        displayItems.add(item);
                    }
                    // section header between the size and colour entries
                    displayItems.add(new WhiteBoardFunctionEntity((true), "粗细"));
                    for (int index = 0; index < WhiteBoardToolbar.colorResIds.length; index++) {
                        WhiteBoardFunctionEntity item = new WhiteBoardFunctionEntity(new FunctionItem(
                                SkinFacade.getSkinDrawable(WhiteBoardToolbar.colorResIds[index]),
                                index, TYPE_PEN_COLOR));
                        displayItems.add(item);
                    }
                    // Pen choices are forwarded with resetDrawObj true, and the popup closes after
                    // each pick.
                    WhiteBoardFunctionAdapter.OnFunctionClickListener onPopupItemClickListener = new WhiteBoardFunctionAdapter.OnFunctionClickListener() {
                        @Override
                        public void onItemClick(View iv, int type, int selectedItemPos) {
                            switch (type) {
                                case TYPE_PEN_COLOR:
                                    toolListener.setPenColor(selectedItemPos, true);
                                    break;
                                case TYPE_PEN_SIZE:
                                    toolListener.setPenSize(selectedItemPos, true);
                                    break;
                            }
                            if (penSpinner.isShowing()) {
                                penSpinner.dismiss();
                            }
                        }
                    };
                    penSpinner = new WhiteBoardFunctionSpinnerStyle2(activity, displayItems, onPopupItemClickListener,spinnerFlag);
                    penSpinner.updateItemState(TYPE_PEN_COLOR,penColorSelection);
                    penSpinner.updateItemState(TYPE_PEN_SIZE, penSizeSelection);
                    penSpinner.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }
                // Works like the text branch: the first click selects the pen and replays its
                // choices, later clicks toggle the popup.
                if (currentTool != TOOL_PEN) {
                    currentTool = TOOL_PEN;
                    toolListener.setPenColor(penSpinner.getPositionOf(TYPE_PEN_COLOR), false);
                    toolListener.setPenSize(penSpinner.getPositionOf(TYPE_PEN_SIZE), true);
                    resetToolIcons();
                    SkinFacade.setImageViewSrc(penButton, R.drawable.btn_read_pause_selected);
                } else {
                    if (penSpinner.isShowing()) {
                        penSpinner.dismiss();
                    } else {
                        if (anchorBelow) {
                            penSpinner.showAtRight(v);
                        } else {
                            penSpinner.showBelow(v);
                        }
                    }
                }
            }
        });

        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the whole board through the listener; unlike the rubber tool it does not
                // change currentTool or any icon.
                toolListener.clearAll();
            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolListener.undo();
            }
        });

        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated clicks on the active zoom tool do nothing; the icon reset happens
                // before the selected icon is applied.
                if (currentTool != TOOL_ZOOM) {
                    resetToolIcons();
                    SkinFacade.setImageViewSrc(zoomButton, R.drawable.ls_live_zoom_s);
                    toolListener.enableZoom();
                    currentTool = TOOL_ZOOM;
                }
            }
        });

        rubberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same single-selection rule as zoom: the eraser tool turns on only when another
                // tool, or none, was current.
                if (currentTool != TOOL_RUBBER) {
                    resetToolIcons();
                    SkinFacade.setImageViewSrc(rubberButton, R.drawable.ls_live_rubber_s);
                    toolListener.enableEraser();
                    currentTool = TOOL_RUBBER;
                }
            }
        });
    }


    /**
     * Takes effect only if called before the first pen or size click, because spinners read the
     * flag when they are built.
     */
    public void setSpinnerFlag(boolean spinnerFlag){
        this.spinnerFlag=spinnerFlag;
    }

    /**
     * Showing the panel also unfolds the sub-function row, while hiding it leaves the fold state
     * untouched; a null rootView makes this do nothing.
     */
    public void setPanelVisible(boolean visible) {
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                subFunctionContainer.setVisibility(View.VISIBLE);
                SkinFacade.setImageViewSrc(foldButton, R.drawable.photoshow_read_fold);
            }
        }
    }

    /**
     * Replays each built spinner's choices to the listener with resetDrawObj false, then cancels
     * the current tool if one was chosen; currentTool itself is not cleared.
     */
    public void resetSelections() {
        if (textSizeSpinner != null) {
            this.toolListener.setTextSize2(this.textSizeSpinner.getPositionOf(TYPE_TEXT_SIZE), false);
            this.toolListener.setTextColor(this.textSizeSpinner.getPositionOf(TYPE_TEXT_COLOR), false);
        }
        if (penSpinner != null) {
            this.toolListener.setPenSize(this.penSpinner.getPositionOf(TYPE_PEN_SIZE), false);
            this.toolListener.setPenColor(this.penSpinner.getPositionOf(TYPE_PEN_COLOR), false);
        }
        if (currentTool != -1) {
            this.toolListener.cancelTool(currentTool);
        }
    }

    /**
     * Resets every icon to its normal state before changing visibility; currentTool is not changed
     * here.
     */
    public void setToolbarVisible(boolean visible, boolean isSelf) {
        if (rootView != null) {
            resetAllIcons();
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
            // isSelf picks between an unfolded row and one folded with GONE and the unfold icon.
            if (isSelf) {
                subFunctionContainer.setVisibility(View.VISIBLE);
                SkinFacade.setImageViewSrc(foldButton, R.drawable.photoshow_read_fold);
            }else{
                subFunctionContainer.setVisibility(View.GONE);
                SkinFacade.setImageViewSrc(foldButton, R.drawable.photoshow_read_unfold);
            }
        }
    }



    /**
     * Starting selections fed to a spinner when it is built: colour 0 and size 1 for both pen and
     * text.
     */
    private int penColorSelection = 0, penSizeSelection = 1, textColorSelection = 0, textSizeSelection = 1;

    /**
     * Restores normal icons for the four selectable tools only; the undo and clear buttons are
     * handled in resetAllIcons.
     */
    public void resetToolIcons() {
        SkinFacade.setImageViewSrc(zoomButton, R.drawable.ls_live_zoom_n);
        SkinFacade.setImageViewSrc(rubberButton, R.drawable.ls_live_rubber_n);
        SkinFacade.setImageViewSrc(sizeButton, R.drawable.ls_live_front_n);
        SkinFacade.setImageViewSrc(penButton, R.drawable.ls_live_pen_n);

    }


    /**
     * Covers all six buttons, including the undo and clear buttons.
     */
    public void resetAllIcons() {
        SkinFacade.setImageViewSrc(penButton, R.drawable.ls_live_pen_n);
        SkinFacade.setImageViewSrc(sizeButton, R.drawable.ls_live_front_n);
        SkinFacade.setImageViewSrc(undoButton, R.drawable.ls_live_repeal_n);
        SkinFacade.setImageViewSrc(eraserButton, R.drawable.ls_live_delete_n);
        SkinFacade.setImageViewSrc(zoomButton, R.drawable.ls_live_zoom_n);
        SkinFacade.setImageViewSrc(rubberButton, R.drawable.ls_live_rubber_n);
    }

    /**
     * Closes only the pen popup; the text-size popup is left as it is.
     */
    public void dismissSpinner() {
        if (penSpinner != null)
            penSpinner.dismiss();
    }


    /**
     * A null argument is ignored and keeps any previously stored view.
     */
    public void setSwitchView(View switchView) {
        if (switchView != null) {
            extraView = switchView;
            switchToVideoButton = (ImageView) switchView.findViewById(R.id.lite_rtc_switch2video);
        }
    }

    public void updateAudioState(boolean hasAudio) {
        // Forwards the audio state only when the fold button is a ColorFiltImageView; for other
        // image views the call does nothing.
        if (foldButton != null & foldButton instanceof ColorFiltImageView) {
            ((ColorFiltImageView) foldButton).setHasAudio(hasAudio);
        }
    }


    /**
     * Selection arguments are indexes into the drawable arrays above, resetDrawObj is true for
     * user picks and tool switches as the handlers pass it, and cancelTool receives one of the
     * TOOL_ ids.
     */
    public interface WhiteBoardToolListener {
        void setPenColor(int selection, boolean resetDrawObj);
        void setPenSize(int selection, boolean resetDrawObj);
        void setTextColor(int selection, boolean resetDrawObj);
        void setTextSize2(int selection, boolean resetDrawObj);
        void cancelTool(int tool);
        void undo();
        void clearAll();
        void enableEraser();
        void enableZoom();
    }
}
