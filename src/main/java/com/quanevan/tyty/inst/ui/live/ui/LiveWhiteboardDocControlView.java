/*
 * Toolbar with buttons to open the lesson document, whiteboard and music staff board and to toggle
 * answers, each reported to a WhiteboardDocListener. setBoardStatus stores the current board mode,
 * and the click handlers check it. Lesson and whiteboard taps show a toast instead of calling the
 * listener when the board is already in Doc or White mode. A staff tap is silently ignored in
 * Staff mode. Whether the staff button appears is decided once at construction from the subject
 * configuration.
 */
package com.quanevan.tyty.inst.ui.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.MusicSubjectModel;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.apply.SkinHelper;

public class LiveWhiteboardDocControlView extends AutoLinearLayout {

    private WhiteboardDocListener listener;

    private ImageView lessonButton;
    private ImageView whiteboardButton;
    private ImageView staffButton;
    private ImageView answerButton;         // 答案按钮
    public View docContainer;
    /**
     * Null until setBoardStatus is called, so until then none of the mode guards match and every
     * open request reaches the listener.
     */
    private TEduBoardSubview.eBoardMode boardMode;
    /**
     * Starts false, so the first answer tap reports true.
     */
    private boolean answerChecked;

    public interface WhiteboardDocListener {
        void onLessonOpen(boolean show);
        void onWhiteboardOpen(boolean show);
        void onStaffOpen(boolean show);
        void onAnswerToggle(boolean show);
    }

    public LiveWhiteboardDocControlView(Context context) {
        this(context, null);
    }

    public LiveWhiteboardDocControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveWhiteboardDocControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = View.inflate(context, R.layout.live_white_board_doc_layout, this);
        docContainer = view.findViewById(R.id.live_whiteboard_doc_container);
        lessonButton = (ImageView) view.findViewById(R.id.live_open_lesson);
        whiteboardButton = (ImageView) view.findViewById(R.id.live_open_white_board);
        staffButton = (ImageView)view.findViewById(R.id.live_open_staff_board);
        answerButton = (ImageView) view.findViewById(R.id.live_open_answer);

        bindClicks();


    }

    public void setWhiteboardDocListener(WhiteboardDocListener listener) {
        this.listener = listener;
    }

    private void bindClicks() {
        // Evaluated once at construction; a later change of subject configuration does not update
        // this button.
        if( AppGlobals.subjectConfig instanceof MusicSubjectModel){
            staffButton.setVisibility(VISIBLE);
        }else{
            staffButton.setVisibility(GONE);
        }
        lessonButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(boardMode==TEduBoardSubview.eBoardMode.Doc) {
                    // The toast is shown on the top activity reported by the UI manager rather
                    // than on this view's context.
                    ToastUtils.showShortToastRes(AppGlobals.appState.uiManager.getTopActivity()
                            ,R.string.message_close_wb_doc_first);
                    return;
                }

                if (listener != null) {
                    listener.onLessonOpen(true);
                }
            }
        });
        whiteboardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(boardMode==TEduBoardSubview.eBoardMode.White) {
                    ToastUtils.showShortToastRes(AppGlobals.appState.uiManager.getTopActivity()
                            ,R.string.message_close_wb_doc_first);
                    return;
                }

                if (listener != null) {
                    listener.onWhiteboardOpen(true);
                }
            }
        });
        staffButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other two buttons, a repeat request here gives no feedback.
                if (boardMode == TEduBoardSubview.eBoardMode.Staff) {
                    return;
                }

                if (listener != null) {
                    listener.onStaffOpen(true);
                }
            }
        });
        answerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The flag flips only when a listener is set, so taps with no listener leave
                    // the answer state unchanged.
                    answerChecked = !answerChecked;
                    listener.onAnswerToggle(answerChecked);
                }
            }
        });
    }

    public void setAnswerItemVisible(boolean answer) {
        answerButton.setVisibility(answer ? VISIBLE : GONE);
    }

    public void setBoardStatus(TEduBoardSubview.eBoardMode boardMode, boolean whiteboardOpened, boolean whiteboardDocOpened, boolean whiteboardStaffOpened) {
        // Stores the mode that the click guards read and resets the three board buttons to their
        // skin's normal images.
        this.boardMode = boardMode;
        SkinHelper.setImageViewSrc(whiteboardButton, R.drawable.btn_live_tool_whiteboard_n);
        SkinHelper.setImageViewSrc(lessonButton, R.drawable.btn_live_tool_textbook_n);
        SkinHelper.setImageViewSrc(staffButton, R.drawable.btn_live_staff_n);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
