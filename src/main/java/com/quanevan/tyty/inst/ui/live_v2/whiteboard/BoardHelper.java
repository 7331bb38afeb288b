/*
 * Adapts the whiteboard SDK's callback interface to per-request listeners. Each add or step method
 * calls the wrapped TEduBoardController and records a listener under the id the controller
 * returns. The matching onTEB event then looks that listener up and notifies it. Board listeners
 * are keyed by board id, transcode and image listeners by file id. Step listeners sit in a
 * single-slot list that nextStep and prevStep overwrite. A listener hears back only when this
 * object receives the controller's callbacks, and the add or step call must come before the event
 * it waits for.
 */
package com.quanevan.tyty.inst.ui.live_v2.whiteboard;

import android.text.TextUtils;

import com.alvanex.core.Logger2;
import com.quanevan.service.utils.LSLogUtils;
import com.tencent.teduboard.TEduBoardController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BoardHelper implements TEduBoardController.TEduBoardCallback {

    /**
     * The SDK controller that every request goes to; set once in the constructor.
     */
    private TEduBoardController controller;

    /**
     * Maps the board id returned by addBoard to its waiting listener. onTEBAddBoard sets the value
     * to null after notifying it, so each listener fires at most once.
     */
    private Map<String, BoardCallback> boardCallbacks;
    /**
     * Maps a file id to its transcode listener. Entries stay after notification, so both
     * onTEBAddBoard and onTEBAddTranscodeFile reach the same listener.
     */
    private Map<String, TranscodeCallback> transcodeCallbacks;
    /**
     * Replaced wholesale by setBoardIds and emptied at the start of addTranscodeFile.
     */
    private List<String> boardIds;
    /**
     * Holds zero or one listener, because replaceStepListener clears the list before adding.
     */
    private List<StepListener> stepListeners;
    private Map<String, ImagesCallback> imagesCallbacks;
    /**
     * The board id last passed to onBoardChanged; a repeated goto for that same board is not
     * reported again.
     */
    private String currentBoardId = null;

    /**
     * Maps a file id to the board ids the SDK reported for it in onTEBAddBoard.
     */
    private Map<String, List<String>> fileBoards;


    public BoardHelper(TEduBoardController controller) {
        boardCallbacks = new HashMap<>();
        transcodeCallbacks = new HashMap<>();
        boardIds = new ArrayList<>();
        stepListeners = new ArrayList<>();
        imagesCallbacks = new HashMap<>();
        fileBoards = new HashMap<>();

        this.controller = controller;
    }

    //新增白板
    public String addBoard(String boardId, BoardCallback boardCallback) {
        // The listener is keyed by the id the controller returns, not the one passed in, because
        // that returned id is what appears in onTEBAddBoard's list.
        String ret = controller.addBoard(boardId);
        boardCallbacks.put(ret, boardCallback);
        return ret;
    }

    //添加转码文件
    public String addTranscodeFile(TEduBoardController.TEduBoardTranscodeFileResult transcodeFileResult, TranscodeCallback transcodeCallback) {
        boardIds.clear();
        String ret = controller.addTranscodeFile(transcodeFileResult, true);
        // Clears any board list recorded for this file id; onTEBAddBoard records it afresh.
        fileBoards.remove(ret);
        // An empty id cannot be matched by a later event, so the listener is answered at once with
        // that empty id instead of being stored.
        if (TextUtils.isEmpty(ret)) {
            LSLogUtils.dSimple("可能重复添加, 返回的fileId为空");
            transcodeCallback.onTranscodeAdded(ret);
        } else {
            transcodeCallbacks.put(ret, transcodeCallback);
        }
        return ret;
    }

    //添加图片文件
    public String addImagesFile(List<String> images, ImagesCallback imagesCallback) {
        String ret = controller.addImagesFile(images);
        Logger2.debug("BoardHelper:addImagesFile --> fileID:%s", ret);
        // onTEBAddImagesFile matches its incoming id against this key, then calls and removes the
        // callback stored under it.
        imagesCallbacks.put(ret, imagesCallback);
        return ret;
    }

    public void setBoardIds(List<String> theBoardIds) {
        boardIds.clear();
        boardIds.addAll(theBoardIds);
    }

    //下一页
    public void nextStep(StepListener stepListener) {
        Logger2.debugObject((Object) "BoardHelper:nextStep -->");
        // Replaces any earlier listener, so only the latest step request's listener gets the next
        // step events.
        replaceStepListener(stepListener);
        controller.nextStep();
    }

    //上一页
    public void prevStep(StepListener stepListener) {
        Logger2.debugObject((Object) "BoardHelper:prevStep -->");
        replaceStepListener(stepListener);
        controller.prevStep();
    }


    private void replaceStepListener(StepListener stepListener) {
        stepListeners.clear();
        stepListeners.add(stepListener);
    }

    /**
     * 新增白板返回
     * @param list 文件（fileId）关联的白板id
     * @param s    文件id
     */
    @Override
    public void onTEBAddBoard(List<String> list, String s) {
        synchronized (boardCallbacks) {
            // Records the file's board list and first tells any transcode listener waiting on that
            // file. Then every board listener whose id appears in the list is notified.
            fileBoards.put(s, list);
            TranscodeCallback transcodeCallback = transcodeCallbacks.get(s);
            if (transcodeCallback != null) {
                transcodeCallback.onBoardAdded(list, s);
            }
            // Setting the value to null instead of removing the key makes no structural change to
            // the HashMap, so the for-each over keySet does not throw
            // ConcurrentModificationException. Example: with listeners under b1 and b2 and a list
            // of [b1], only b1's onBoardReady runs, and its entry becomes null so later events
            // skip it.
            for (String boardId : boardCallbacks.keySet()) {
                if (list.indexOf(boardId) >= 0) {
                    BoardCallback boardCallback = boardCallbacks.get(boardId);
                    if (boardCallback != null) {
                        boardCallback.onBoardReady(boardId, s);
                    }
                    boardCallbacks.put(boardId, null);
                }
            }
        }
    }

    /**
     * 添加转码文件返回
     * @param s 文件id
     */
    @Override
    public void onTEBAddTranscodeFile(String s) {
        // Looked up but not removed, so a repeated event for the same file id notifies the
        // listener again.
        TranscodeCallback transcodeCallback = transcodeCallbacks.get(s);
        if (transcodeCallback != null) {
            transcodeCallback.onTranscodeAdded(s);
        }
    }

    /**
     * 添加图片文件返回
     * @param s fileId
     */
    @Override
    public void onTEBAddImagesFile(String s) {
        Logger2.debug("BoardHelper:onTEBAddImagesFile-->fileId%s", s);
        // Only the callback stored under this file id is called and removed; a null entry stays.
        ImagesCallback imagesCallback = imagesCallbacks.get(s);
        if (imagesCallback != null) {
            imagesCallback.onFileAdded(s);
            imagesCallbacks.remove(s);
        }
    }

    //删除白板返回
    @Override
    public void onTEBDeleteBoard(List<String> list, String s) {
    }

    //删除文件返回
    @Override
    public void onTEBDeleteFile(String s) {
    }

    /**
     * 定位到指定的白板返回
     */
    @Override
    public void onTEBGotoBoard(String boardId, String fileId) {
        // Only the single step listener is consulted, and it is not removed, so onTEBGotoStep can
        // still use it afterwards. With no listener set, currentBoardId stays unchanged and
        // nothing is reported.
        Iterator<StepListener> iterator = stepListeners.iterator();
        if (iterator.hasNext()) {
            StepListener stepListener = iterator.next();
            // An event for the board already current returns early and skips the log line below.
            if (boardId.equals(currentBoardId)) {
                return;
            }
            currentBoardId = boardId;
            stepListener.onBoardChanged(boardId, fileId);
        }
        Logger2.debug("BoardHelper:onTEBGotoBoard-->boardId:%s fileId:%s", boardId, fileId);
    }

    //指定的文件页数返回
    @Override
    public void onTEBGotoStep(int currentStep, int totalStep) {
        // Each step listener is one-shot: it receives onStep and is removed. Later step events
        // then go unreported until nextStep or prevStep installs a new listener.
        Iterator<StepListener> iterator = stepListeners.iterator();
        if (iterator.hasNext()) {
            StepListener stepListener = iterator.next();
            stepListener.onStep(currentStep, totalStep);
            stepListeners.remove(stepListener);
        }
        Logger2.debug("BoardHelper:onTEBGotoStep-->currentStep:%s totalStep:%s", currentStep, totalStep);
    }

    //错误信息
    @Override
    public void onTEBError(int i, String s) {
    }

    //警告信息
    @Override
    public void onTEBWarning(int i, String s) {
    }

    //文件上传进度
    @Override
    public void onTEBFileUploadProgress(String s, int i, int i1, int i2, float v) {
    }

    //文件上传状态的返回
    @Override
    public void onTEBFileUploadStatus(String s, int i, int i1, String s1) {
    }

    //文件转码过程返回
    @Override
    public void onTEBFileTranscodeProgress(String s, String s1, String s2, TEduBoardController.TEduBoardTranscodeFileResult result) {
    }

    //当前为H5或PPT时，H5或PPT的初始化状态
    @Override
    public void onTEBH5PPTStatusChanged(int i, String uid, String url) {
    }

    //H5文件状态变化
    @Override
    public void onTEBH5FileStatusChanged(String s, int i) {
    }

    //视频课件状态的返回
    @Override
    public void onTEBVideoStatusChanged(String uid, int operate, float videoTime, float videoDuration) {
    }


    //截图回调
    @Override
    public void onTEBSnapshot(String s, int i, String s1) {
    }

    //添加图片元素回调
    @Override
    public void onTEBAddImageElement(String s) {
    }

    //图片状态变化
    @Override
    public void onTEBImageStatusChanged(String fileId, String s1, int operate) {
    }

    /**
     * 切换文件
     *
     * @param s fileId
     */
    @Override
    public void onTEBSwitchFile(String s) {

    }

    //背景H5状态变化
    @Override
    public void onTEBBackgroundH5StatusChanged(String s, String s1, int i) {
    }

    //历史数据同步完成
    @Override
    public void onTEBHistroyDataSyncCompleted() {
    }


    //框选
    @Override
    public void onTEBRectSelected() {
    }

    //撤销状态变化
    @Override
    public void onTEBUndoStatusChanged(boolean b) {
    }

    //重做状态变化
    @Override
    public void onTEBRedoStatusChanged(boolean b) {
    }

    //设置背景图片
    @Override
    public void onTEBSetBackgroundImage(String s) {
    }


    //同步数据(涂鸦上报数据)
    @Override
    public void onTEBSyncData(String s) {
    }

    @Override
    public void onTEBInit() {
    }

    @Override
    public void onTEBRefresh() {
    }

    /**
     * Receives the outcome of one nextStep or prevStep request. onStep runs once; onBoardChanged
     * runs when the board differs from the last one reported.
     */
    public interface StepListener {
        void onStep(int currentStep, int totalStep);
        void onBoardChanged(String boardId, String fileId);
    }

    /**
     * Notified about a file given to addTranscodeFile. onTranscodeAdded can also run straight away
     * with an empty id.
     */
    public interface TranscodeCallback {
        /**
         * 添加文件完成返回boardId
         */
        void onBoardAdded(List<String> boardIds, String fileId);

        /**
         * 添加文档课件完成返回fileId
         */
        void onTranscodeAdded(String fileId);
    }

    /**
     * Notified once, when the image file stored under its id is reported added.
     */
    public interface ImagesCallback {
        /**
         * 添加图片课件完成返回fileId
         */
        void onFileAdded(String s);
    }

    /**
     * Notified at most once, when its board id shows up in an onTEBAddBoard list.
     */
    public interface BoardCallback {
        /**
         * 白板已经准备完成可以上下课件
         */
        void onBoardReady(String boardId, String fileId);
    }
}
