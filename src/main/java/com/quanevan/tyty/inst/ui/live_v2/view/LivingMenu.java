/*
 * Shows the live-room operation menu as a popup. It builds the button list from permission flags
 * and caps the popup height when the content is too tall. Each click is forwarded to a
 * LivingMenuListener and the popup is closed. The three action methods and updateButtonText share
 * one rule over the whiteboard, document and staff surfaces. A surface that is the only one open
 * can be closed, one that is open beside others can be shown or hidden depending on the current
 * board mode, and one that is not open is shown if another surface is open or opened otherwise.
 * The mute button tracks a micClosed flag that only changes when the listener reports success.
 */
package com.quanevan.tyty.inst.ui.live_v2.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 直播操作菜单：白板、课件、五线谱、全场静音、发起答题、退出教室、结束直播
 */
public class LivingMenu extends PopupWindow implements View.OnClickListener{

    private LivingMenuListener menuListener;
    public TextView openWhiteboardBtn;
    public TextView selectFileBtn;
    public TextView selectStaffBtn;
    public TextView turnOffAllMicBtn;
    public TextView createQuestionBtn;
    public TextView exitRoomBtn;
    private TextView stopLiveBtn;
    /**
     * Holds the last value given to updateMicState, or the value toggled by a successful mute
     * request. It starts false, so the first click asks onToggleAllMic for true.
     */
    private boolean micClosed;
    /**
     * Natural content height from the last measureContentHeight call.
     */
    private int menuHeight;

    public void setExitRoomVisibility(int visibility) {
        if (exitRoomBtn != null) {
            exitRoomBtn.setVisibility(visibility);
        }
    }

    public void setWhiteboardVisibility(int visibility) {
        if (openWhiteboardBtn != null) {
            openWhiteboardBtn.setVisibility(visibility);
        }
    }

    public void setSelectFileVisibility(int visibility) {
        if (selectFileBtn != null) {
            selectFileBtn.setVisibility(visibility);
        }
    }
    public void setSelectStaffVisibility(int visibility) {
        if (selectStaffBtn != null) {
            selectStaffBtn.setVisibility(visibility);
        }
    }

    public void setStopLiveVisibility(int visibility) {
        if (stopLiveBtn != null) {
            stopLiveBtn.setVisibility(visibility);
        }
    }

    /**
     * unknown is only the starting value; none of the three action methods returns it, because
     * every branch assigns another value.
     */
    public enum eAction {
        unknown, Open, Show, Close, Hide,
    }

    /**
     * For example, with the whiteboard and a document both open, White mode gives Hide and Doc
     * mode gives Show. With only the whiteboard open the result is Close. With the whiteboard
     * closed but a document or staff open it is Show, and with nothing open it is Open.
     */
    public eAction whiteboardAction(TEduBoardSubview.eBoardMode currentMode, boolean whiteboardOpened, boolean fileOpened, boolean staffOpened) {
        eAction action = eAction.unknown;
        if (whiteboardOpened) {
            if (fileOpened || staffOpened) {
                if(currentMode == TEduBoardSubview.eBoardMode.White) {
                    action = eAction.Hide;
                } else {
                    action = eAction.Show;
                }
            } else {
                action = eAction.Close;
            }
        } else {
            if (fileOpened || staffOpened) {
                action = eAction.Show;
            } else {
                action = eAction.Open;
            }
        }
        return action;
    }

    /**
     * Same table as whiteboardAction with the document as the subject: Hide only when a document
     * is open beside another surface and the board is in Doc mode.
     */
    public eAction docAction(TEduBoardSubview.eBoardMode currentMode, boolean whiteboardOpened, boolean fileOpened, boolean staffOpened) {
        eAction action = eAction.unknown;
        if (fileOpened) {
            if (whiteboardOpened || staffOpened) {
                if(currentMode == TEduBoardSubview.eBoardMode.Doc) {
                    action = eAction.Hide;
                } else {
                    action = eAction.Show;
                }
            } else {
                action = eAction.Close;
            }
        } else {
            if (whiteboardOpened || staffOpened) {
                action = eAction.Show;
            } else {
                action = eAction.Open;
            }
        }
        return action;
    }

    /**
     * Same table again for the staff surface, with Staff as the mode that turns Show into Hide.
     */
    public eAction staffAction(TEduBoardSubview.eBoardMode currentMode, boolean whiteboardOpened, boolean fileOpened, boolean staffOpened) {
        eAction action = eAction.unknown;
        if (staffOpened) {
            if (whiteboardOpened || fileOpened) {
                if(currentMode == TEduBoardSubview.eBoardMode.Staff) {
                    action = eAction.Hide;
                } else {
                    action = eAction.Show;
                }
            } else {
                action = eAction.Close;
            }
        } else {
            if (whiteboardOpened || fileOpened) {
                action = eAction.Show;
            } else {
                action = eAction.Open;
            }
        }
        return action;
    }

    /**
     * A null or unknow mode resets all three buttons to their open text and ignores the flags.
     * Otherwise the button of the current mode gets its close text, and each other button gets its
     * switch text if that surface is open or its open text if not. A mode not listed in the switch
     * leaves the texts unchanged.
     */
    public void updateButtonText(TEduBoardSubview.eBoardMode mode, boolean whiteboardOpen, boolean fileOpen, boolean staffOpen) {
        if (mode == null || mode == TEduBoardSubview.eBoardMode.unknow) {
            SkinFacade.setTextViewText(openWhiteboardBtn, R.string.button_dkbb);
            SkinFacade.setTextViewText(selectFileBtn, R.string.button_dkkw);
            SkinFacade.setTextViewText(selectStaffBtn, R.string.button_open_staff);
        } else {
            switch (mode) {
                case White:
                    SkinFacade.setTextViewText(openWhiteboardBtn, R.string.button_gbbb);
                    if (fileOpen) {
                        SkinFacade.setTextViewText(selectFileBtn, R.string.button_swich_doc);
                    } else {
                        SkinFacade.setTextViewText(selectFileBtn, R.string.button_dkkw);
                    }
                    if (staffOpen) {
                        SkinFacade.setTextViewText(selectStaffBtn, R.string.button_swich_staff);
                    } else {
                        SkinFacade.setTextViewText(selectStaffBtn, R.string.button_open_staff);
                    }
                    break;
                case Doc:
                    SkinFacade.setTextViewText(selectFileBtn, R.string.button_gbkw);
                    if (whiteboardOpen) {
                        SkinFacade.setTextViewText(openWhiteboardBtn, R.string.button_swich_white);
                    } else {
                        SkinFacade.setTextViewText(openWhiteboardBtn, R.string.button_dkbb);
                    }
                    if (staffOpen) {
                        SkinFacade.setTextViewText(selectStaffBtn, R.string.button_swich_staff);
                    } else {
                        SkinFacade.setTextViewText(selectStaffBtn, R.string.button_open_staff);
                    }
                    break;
                case Staff:
                    SkinFacade.setTextViewText(selectStaffBtn, R.string.button_close_staff);
                    if (whiteboardOpen) {
                        SkinFacade.setTextViewText(openWhiteboardBtn, R.string.button_swich_white);
                    } else {
                        SkinFacade.setTextViewText(openWhiteboardBtn, R.string.button_dkbb);
                    }
                    if (fileOpen) {
                        SkinFacade.setTextViewText(selectFileBtn, R.string.button_swich_doc);
                    } else {
                        SkinFacade.setTextViewText(selectFileBtn, R.string.button_dkkw);
                    }
                    break;
            }
        }
    }

    public LivingMenu(BaseActivity activity, boolean allowMute, boolean allowOpenWhiteBoard, int maxHeight) {

        // The content is inflated with no parent, so the layout's root parameters are not applied;
        // width and height are set on the popup below.
        View v = LayoutInflater.from(activity).inflate(R.layout.layout_live_operation, null);
        setContentView(v);
        v.setVisibility(View.INVISIBLE); // 先隐藏, 待后续代码执行完毕再显示
        setWidth(ViewUtils.getResourceDpCompat(activity, R.dimen.living_menu_width));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable together with outside-touchable lets a touch outside the popup dismiss it.
        setOutsideTouchable(true);

        openWhiteboardBtn = (TextView) v.findViewById(R.id.live_operation_open_white_board_btn);
        openWhiteboardBtn.setOnClickListener(this);

        selectFileBtn = (TextView) v.findViewById(R.id.live_operation_select_file_btn);
        selectFileBtn.setOnClickListener(this);

        selectStaffBtn = (TextView) v.findViewById(R.id.live_operation_select_staff_btn);
        selectStaffBtn.setOnClickListener(this);

        // Without whiteboard permission, the whiteboard and courseware buttons are both removed
        // from the layout.
        if (!allowOpenWhiteBoard) {
            openWhiteboardBtn.setVisibility(View.GONE);
            selectFileBtn.setVisibility(View.GONE);
        }

        // Staff visibility depends only on the global subject config, not on a constructor flag.
        if (AppGlobals.subjectConfig.isLiveCanOpenStaff()) {
            selectStaffBtn.setVisibility(View.VISIBLE);
        } else {
            selectStaffBtn.setVisibility(View.GONE);
        }

        turnOffAllMicBtn = (TextView) v.findViewById(R.id.live_operation_turn_off_all_mic_btn);
        if (!allowMute) {
            turnOffAllMicBtn.setVisibility(View.GONE);
        }

        createQuestionBtn = (TextView) v.findViewById(R.id.live_operation_create_question_btn);
        createQuestionBtn.setOnClickListener(this);

        turnOffAllMicBtn.setOnClickListener(this);

        exitRoomBtn = (TextView) v.findViewById(R.id.live_operation_exitRoom_btn);
        exitRoomBtn.setOnClickListener(this);
        stopLiveBtn = (TextView) v.findViewById(R.id.live_operation_stop_live_btn);
        stopLiveBtn.setOnClickListener(this);

        // Every dismissal, whether from a button or a touch outside, reaches the listener through
        // onDismiss2.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (menuListener != null) {
                    menuListener.onDismiss2();
                }
            }
        });

        // A maxHeight of 0 means no cap. Otherwise the popup keeps WRAP_CONTENT unless the
        // measured content is taller, for example 900 against a maxHeight of 600 gives a fixed
        // height of 600.
        if(maxHeight != 0){
            int contentHeight = measureContentHeight();
            if (contentHeight > maxHeight) {
                setHeight(maxHeight);
            }
        }

        v.setVisibility(View.VISIBLE);
    }

    public int measureContentHeight() {
        // Both specs are UNSPECIFIED, so the measured height is the content's natural height and
        // not one limited by the screen.
        int wspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        getContentView().measure(wspec, hspec);
        menuHeight = getContentView().getMeasuredHeight();
        return menuHeight;
    }

    public void setMenuListener(LivingMenuListener listener) {
        this.menuListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener no click has any effect, and the popup is not dismissed either.
        if (menuListener == null) {
            return;
        }
        if (v.getId() == R.id.live_operation_open_white_board_btn) {// 打开白板
            menuListener.onOpenWhiteboard();
            dismiss();
        } else if (v.getId() == R.id.live_operation_select_file_btn) {// 选择文件
            menuListener.onSelectFile();
            dismiss();
        } else if (v.getId() == R.id.live_operation_turn_off_all_mic_btn) {// 全场静音
            // The label changes right away from the current flag, before the request's result is
            // known. micClosed itself flips only in the callback when it reports success.
            if (this.micClosed) {
                turnOffAllMicBtn.setText(SkinFacade.getSkinString(R.string.button_qqjm));
            } else {
                turnOffAllMicBtn.setText(SkinFacade.getSkinString(R.string.button_qqkm));
            }
            menuListener.onToggleAllMic(!this.micClosed, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        micClosed = !micClosed;
                    }
                }
            });
            dismiss();
        } else if (v.getId() == R.id.live_operation_create_question_btn) {// 发起答题
            menuListener.onCreateQuestion();
            dismiss();
        } else if (v.getId() == R.id.live_operation_exitRoom_btn) {// 退出教室
            menuListener.onExitRoom();
            dismiss();
        } else if (v.getId() == R.id.live_operation_stop_live_btn) {// 结束直播
            // Stop-live and staff dismiss first, so onDismiss2 reaches the listener before
            // onStopLive or onSelectStaff. The other buttons call their listener method before the
            // dismiss.
            dismiss();
            menuListener.onStopLive();
        } else if (v.getId() == R.id.live_operation_select_staff_btn) {// 五线谱
            dismiss();
            menuListener.onSelectStaff();
        }
    }

    public interface LivingMenuListener {
        void onOpenWhiteboard();

        void onToggleAllMic(boolean open, BooleanFinishListener callback);

        void onSelectFile();

        void onCreateQuestion();

        void onExitRoom();

        void onStopLive();

        void onDismiss2();

        void onSelectStaff();
    }

    public void updateMicState(boolean open) {
        // The flag takes the open value as passed, and true selects the button_qqkm label. This
        // matches onClick, which shows button_qqjm when the flag is true.
        micClosed = open;
        turnOffAllMicBtn.setText(SkinFacade.getSkinString(open ? R.string.button_qqkm : R.string.button_qqjm));
    }
}
