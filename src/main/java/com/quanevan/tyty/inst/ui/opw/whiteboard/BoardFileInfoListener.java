/*
 * Callback through which a whiteboard file's info is delivered whenever the board moves to a file.
 */
package com.quanevan.tyty.inst.ui.opw.whiteboard;

import com.tencent.teduboard.TEduBoardController;

public interface BoardFileInfoListener {
    void onFileInfoUpdated(TEduBoardController.TEduBoardFileInfo fileInfo);
}
