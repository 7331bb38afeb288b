package com.quanevan.tyty.inst.ui.live_v2.whiteboard.board;

import com.tencent.teduboard.TEduBoardController;

/**
 * What joinClassroom needs to open a room's board: the room id, the board's init parameters, an
 * optional callback of the room's own, and whether drawing data is synced.
 */
public class BoardJoinParam {

    public int roomId;
    public TEduBoardController.TEduBoardInitParam initParam;
    public TEduBoardController.TEduBoardCallback callback;
    public boolean dataSyncEnabled = true;

    public int getRoomId() {
        return roomId;
    }
}
