/*
 * Provides a base TEduBoardCallback that forwards every whiteboard event unchanged to an optional
 * next callback. A subclass can override only the events it handles and call super to pass the
 * rest along. When next is null, each method here does nothing, so unhandled events are simply
 * dropped. Arguments are handed on in their original order, with no copying or checks.
 */
package com.quanevan.tyty.inst.ui.live_v2.whiteboard.callback;

import com.tencent.teduboard.TEduBoardController;

import java.util.List;

/*
 * 用于重写部分回调方法
 */

public abstract class ForwardingBoardCallback implements TEduBoardController.TEduBoardCallback {
    /**
     * The next link in the chain; private, so subclasses reach it only through the super calls of
     * these methods.
     */
    private ForwardingBoardCallback next;

    /**
     * Error and warning codes pass through as received; no filtering or mapping happens at this
     * level.
     */
    @Override
    public void onTEBError(int code, String msg) {
        //错误信息提示
        if (next != null) next.onTEBError(code, msg);

    }

    @Override
    public void onTEBWarning(int code, String msg) {
        //警告码提示
        if (next != null) next.onTEBWarning(code, msg);

    }

    @Override
    public void onTEBInit() {
        //白板初始化回调
        if (next != null) next.onTEBInit();

    }

    /**
     * The forwarded method name must match the SDK interface exactly, as written, for the override
     * to compile.
     */
    @Override
    public void onTEBHistroyDataSyncCompleted() {
        //历史数据同步完成
        if (next != null) next.onTEBHistroyDataSyncCompleted();

    }

    @Override
    public void onTEBSyncData(String data) {
        //收到白板数据回调
        if (next != null) next.onTEBSyncData(data);

    }

    /**
     * Undo and redo availability arrive as plain booleans; any state that depends on them must be
     * kept by an overriding subclass.
     */
    @Override
    public void onTEBUndoStatusChanged(boolean status) {
        //判断是否可以执行撤销
        if (next != null) next.onTEBUndoStatusChanged(status);

    }

    @Override
    public void onTEBRedoStatusChanged(boolean status) {
        //判断否可以执行恢复操作
        if (next != null) next.onTEBRedoStatusChanged(status);

    }

    @Override
    public void onTEBImageStatusChanged(String fileId, String boardId, int status) {
        //文档图片状态回调
        if (next != null) next.onTEBImageStatusChanged(fileId, boardId, status);

    }

    @Override
    public void onTEBSetBackgroundImage(String pageUrl) {
        //设置背景图片回调
        if (next != null) next.onTEBSetBackgroundImage(pageUrl);

    }

    @Override
    public void onTEBBackgroundH5StatusChanged(String fileId, String boardId, int status) {
        //h5背景状态变化回调
        if (next != null) next.onTEBBackgroundH5StatusChanged(fileId, boardId, status);

    }

    /**
     * The list is passed by reference, so a later link that changes it changes what any caller
     * sees.
     */
    @Override
    public void onTEBAddBoard(List<String> addBoardList, String fileId) {
        //新增白板
        if (next != null) next.onTEBAddBoard(addBoardList, fileId);

    }

    /**
     * The second argument is named boardId here but goes to the same parameter position of next.
     */
    @Override
    public void onTEBDeleteBoard(List<String> deleteBoardList, String boardId) {
        if (next != null) next.onTEBDeleteBoard(deleteBoardList, boardId);

    }

    @Override
    public void onTEBGotoBoard(String prev_board_id, String cur_board_id) {
        //定位到某白板
        if (next != null) next.onTEBGotoBoard(prev_board_id, cur_board_id);

    }

    /**
     * index and stepcount are forwarded as given, with no range check against each other.
     */
    @Override
    public void onTEBGotoStep(int index, int stepcount) {
        //定位到PPT动画
        if (next != null) next.onTEBGotoStep(index, stepcount);

    }

    @Override
    public void onTEBAddTranscodeFile(String addFileId) {
        //addFileId指定的文件转码成功
        if (next != null) next.onTEBAddTranscodeFile(addFileId);

    }

    @Override
    public void onTEBDeleteFile(String deleteFileId) {
        //删除deleteFileId指定的文件
        if (next != null) next.onTEBDeleteFile(deleteFileId);

    }

    @Override
    public void onTEBSwitchFile(String switchFileId) {
        //切换到switchFileId指定的文件
        if (next != null) next.onTEBSwitchFile(switchFileId);

    }

    /**
     * Byte counts stay raw ints; for example, 512 of 2048 bytes passes through as those two
     * numbers, and no percentage is computed here.
     */
    @Override
    public void onTEBFileUploadProgress(String fileName, int currentBytes, int totalBytes, int uploadTime, float uploadSpeed) {
        if (next != null) next.onTEBFileUploadProgress(fileName,currentBytes,totalBytes,uploadTime,uploadSpeed);

    }

    @Override
    public void onTEBFileUploadStatus(String fileName, int status, int error, String message) {
        if (next != null) next.onTEBFileUploadStatus(fileName,status,error,message);

    }

    /**
     * The transcode result object is handed on as is; a null result reaches next unchanged.
     */
    @Override
    public void onTEBFileTranscodeProgress(String name, String description, String url, TEduBoardController.TEduBoardTranscodeFileResult result) {
        if (next != null) next.onTEBFileTranscodeProgress(name,description,url,result);

    }

    @Override
    public void onTEBH5FileStatusChanged(String fileId, int status) {
        if (next != null) next.onTEBH5FileStatusChanged(fileId,status);

    }

    /**
     * Progress and duration are floats forwarded without rounding or any ratio being computed.
     */
    @Override
    public void onTEBVideoStatusChanged(String videoFileId, int status, float progress, float duration) {
        if (next != null) next.onTEBVideoStatusChanged(videoFileId,status,progress,duration);
    }

    @Override
    public void onTEBAddImageElement(String imageId) {
        if (next != null) next.onTEBAddImageElement(imageId);

    }

    @Override
    public void onTEBAddImagesFile(String fileId) {
        if (next != null) next.onTEBAddImagesFile(fileId);
    }

    @Override
    public void onTEBRectSelected() {
        if (next != null) next.onTEBRectSelected();

    }

    @Override
    public void onTEBRefresh() {
        if (next != null) next.onTEBRefresh();
    }

    /**
     * Url, error code and message all go through together, so the receiver must inspect errorCode
     * itself to tell success from failure.
     */
    @Override
    public void onTEBSnapshot(String url, int errorCode, String message) {
        if (next != null) next.onTEBSnapshot(url,errorCode,message);

    }

    /**
     * totalPage is an int while currentPage is a String; both are passed on exactly as the SDK
     * supplies them.
     */
    @Override
    public void onTEBH5PPTStatusChanged(int totalPage, String currentPage, String extra) {
        if (next != null) next.onTEBH5PPTStatusChanged(totalPage,currentPage,extra);

    }

}
