/*
 * Sets the contract for the live-room screen: online count and user list, lecture status with a
 * time, whiteboard wiring from the TRTC and board managers, board listener, messages, notices and
 * tips, the live start and stop lifecycle, showing and hiding the chat, board and settings, and
 * releasing resources.
 */
package com.quanevan.tyty.inst.ui.live.ui;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.inst.ui.live.LiveTrtcManager;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.board.BoardManager;

import java.util.List;

public interface LiveRoomView {

    // ***************************************************** 在线人数 ***********************************
    void setOnlineCount(int total);
    /**
     * The total is passed separately from the list, so the contract does not tie it to the list
     * size.
     */
    void setOnlineUsers(int total, List<SLiveOnlineUser> onlineUsers);
    void setRtcListener(BooleanFinishListener listener);
    void setLectureStatus(eLectureStatus status, int time);
    void setWhiteboardView(LiveTrtcManager trtcManager, BoardManager boardManager);
    void setBoardListener(TEduBoardSubview.SubviewListener listener);
    void showMessage(String msg);
    void showNotice(String name, boolean b);

    void clearState();
    void showTip(String msg);
    boolean isLiveStarted();
    void stopLive();

    void startLive();

    void updateOnlineIcon();

    void refreshUsers();

    void releaseResources();

    void hideChat();

    void showBoard();

    void hideBoard();

    void showSettings();

}
