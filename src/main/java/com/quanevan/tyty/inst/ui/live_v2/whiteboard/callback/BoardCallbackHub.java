/*
 * Fans out each whiteboard SDK callback to every registered listener, then writes debug log lines
 * for some of the events. BoardCallbackHub is itself a TEduBoardCallback, so one instance can be
 * handed to the controller while several screens subscribe through the addListener and
 * removeListener methods inherited from WeakListenerList. Every method walks a copy of the
 * listener list, so listeners may subscribe or unsubscribe from inside a callback. Logging runs
 * after dispatch, and the undo state is also cached in a field for code that reads it instead of
 * listening.
 */
package com.quanevan.tyty.inst.ui.live_v2.whiteboard.callback;

import com.quanevan.service.utils.LSLogUtils;
import com.tencent.teduboard.TEduBoardController;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts both as the SDK callback and as the subscriber list: listeners get each event in the order
 * they were added, and since nothing catches exceptions, a listener that throws stops delivery to
 * the later listeners and skips that event's log line.
 */
public class BoardCallbackHub extends WeakListenerList<TEduBoardController.TEduBoardCallback> implements TEduBoardController.TEduBoardCallback {

    /**
     * Holds the last canUndo value passed to onTEBUndoStatusChanged; it is false, the boolean
     * default, until that callback first arrives.
     */
    public boolean undoAvailable;

    @Override
    public void onTEBError(int i, String s) {
        // The loop runs over a copy, because a listener that called addListener or removeListener
        // on this hub while the live LinkedList was being iterated would make the iterator throw
        // ConcurrentModificationException. One result of the copy is that a listener removed by an
        // earlier listener during this round still receives this event. A null from get() means
        // the listener has been garbage-collected, and it is skipped.
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                // Error code and message are passed on unchanged; the hub does not interpret them.
                listener.onTEBError(i, s);
            }
        }

        // Logged after every listener has run, so the log line appears only if no listener threw.
        LSLogUtils.dAli("onTEBError, %d, %s", i, s);
    }

    @Override
    public void onTEBWarning(int i, String s) {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBWarning(i, s);
            }
        }

        LSLogUtils.dAli("onTEBWarning, %d, %s", i, s);
    }

    @Override
    public void onTEBInit() {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBInit();
            }
        }

        LSLogUtils.dAli("onTEBInit");
    }

    @Override
    public void onTEBHistroyDataSyncCompleted() {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBHistroyDataSyncCompleted();
            }
        }

        // Uses a tagged log call, which sets this event apart from the other dAli lines in the
        // whiteboard initialisation flow.
        LSLogUtils.dTagAli("直播-腾讯白板-初始化流程","同步白板历史数据成功："+"onTEBHistroyDataSyncCompleted");
    }

    /**
     * The sync payload is forwarded as is and is not logged.
     */
    @Override
    public void onTEBSyncData(String s) {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBSyncData(s);
            }
        }
    }

    @Override
    public void onTEBUndoStatusChanged(boolean canUndo) {
        // The cache is written before dispatch, so a listener that reads undoAvailable inside its
        // own callback already sees the new value.
        this.undoAvailable = canUndo;

        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBUndoStatusChanged(canUndo);
            }
        }
    }

    @Override
    public void onTEBRedoStatusChanged(boolean canRedo) {
        // Unlike undo, the redo state is only forwarded and not stored on the hub.
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBRedoStatusChanged(canRedo);
            }
        }
    }

    @Override
    public void onTEBImageStatusChanged(String boardId, String url, int i) {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBImageStatusChanged(boardId, url, i);
            }
        }

        // Status 1 produces no log line; every other code, including ones describeImageStatus does
        // not know, is logged.
        if (i != 1) {
            // Both the label and the raw code are logged, e.g. status 4 logs the label for case 4
            // followed by code 4, and status 9 logs the default label with code 9.
            LSLogUtils.dAli("onTEBImageStatusChanged:boardId:%s,  url:%s, status:%s code:%s", boardId, url, describeImageStatus(i), i);
        }
    }

    @Override
    public void onTEBSetBackgroundImage(String url) {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBSetBackgroundImage(url);
            }
        }

        // Logged through d rather than dAli, unlike the error, init and board events above.
        LSLogUtils.d("onTEBSetBackgroundImage, %s", url);
    }

    @Override
    public void onTEBAddImageElement(String url) {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBAddImageElement(url);
            }
        }
    }


    @Override
    public void onTEBBackgroundH5StatusChanged(String s, String s1, int i) {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBBackgroundH5StatusChanged(s, s1, i);
            }
        }
    }

    @Override
    public void onTEBAddBoard(List<String> list, String s) {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBAddBoard(list, s);
            }
        }

        // The first board id is read only when the list has entries, so an empty list never
        // reaches get(0). For example, ["b1","b2"] with s "f" logs count 2, file id f and first id
        // b1.
        if (list.size() > 0) {
            LSLogUtils.dAli("添加白板数：%d，fileId :%s， 第一页白板id: %s ", list.size(), s, list.get(0));
        } else {
            // With no boards, only the count 0 and s are logged.
            LSLogUtils.dAli("添加白板数：%d，" + s, list.size());
        }

    }

    @Override
    public void onTEBDeleteBoard(List<String> list, String s) {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBDeleteBoard(list, s);
            }
        }
    }

    @Override
    public void onTEBGotoBoard(String s, String s1) {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBGotoBoard(s, s1);
            }
        }

        // Logs both arguments exactly as the SDK passed them.
        LSLogUtils.dAli("跳转到白板：%s, %s", s, s1);
    }


    @Override
    public void onTEBGotoStep(int i, int i1) {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBGotoStep(i, i1);
            }
        }
    }

    @Override
    public void onTEBRectSelected() {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBRectSelected();
            }
        }
    }

    @Override
    public void onTEBRefresh() {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBRefresh();
            }
        }
    }

    @Override
    public void onTEBAddTranscodeFile(String s) {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBAddTranscodeFile(s);
            }
        }
    }

    @Override
    public void onTEBDeleteFile(String s) {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBDeleteFile(s);
            }
        }
    }

    @Override
    public void onTEBSwitchFile(String s) {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBSwitchFile(s);
            }
        }
    }

    /**
     * Upload progress is forwarded without logging, so frequent progress calls add no log lines.
     */
    @Override
    public void onTEBFileUploadProgress(String s, int i, int i1, int i2, float v) {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBFileUploadProgress(s, i, i1, i2, v);
            }
        }
    }

    @Override
    public void onTEBFileUploadStatus(String s, int i, int i1, String s1) {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBFileUploadStatus(s, i, i1, s1);
            }
        }
    }

    @Override
    public void onTEBFileTranscodeProgress(String s, String s1, String s2, TEduBoardController.TEduBoardTranscodeFileResult tEduBoardTranscodeFileResult) {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBFileTranscodeProgress(s, s1, s2, tEduBoardTranscodeFileResult);
            }
        }
    }

    @Override
    public void onTEBH5FileStatusChanged(String s, int i) {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBH5FileStatusChanged(s, i);
            }
        }
    }

    @Override
    public void onTEBAddImagesFile(String url) {
        // Gets the same snapshot through copyListenersIterator as the for-each loops elsewhere, so
        // the same dispatch rules apply.
        Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = copyListenersIterator();
        while (iterator.hasNext()) {
            WeakReference<TEduBoardController.TEduBoardCallback> weakListener = iterator.next();
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBAddImagesFile(url);
            }
        }

        LSLogUtils.d("onTEBAddImagesFile, %s,", url);
    }


    @Override
    public void onTEBVideoStatusChanged(String s, int i, float v, float v1) {
        for (WeakReference<TEduBoardController.TEduBoardCallback> weakListener : new LinkedList<>(listeners)) {
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBVideoStatusChanged(s, i, v, v1);
            }
        }

        // Status 5 is forwarded but not logged; all other statuses log file id, status, progress
        // and duration.
        if (i != 5) {
            LSLogUtils.d("onTEBVideoStatusChanged, fileId：%s,  status：%d,  progress：%f,  duration：%f,", s, i, v, v1);
        }
    }

    @Override
    public void onTEBSnapshot(String fileId, int page, String url) {
        Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = copyListenersIterator();
        while (iterator.hasNext()) {
            WeakReference<TEduBoardController.TEduBoardCallback> weakListener = iterator.next();
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBSnapshot(fileId, page, url);
            }
        }
        // Logged after dispatch, with the file id, page number and snapshot url.
        LSLogUtils.d("onTEBSnapshot, %s, %d, %s ", fileId, page, url);
    }

    @Override
    public void onTEBH5PPTStatusChanged(int i, String s, String s1) {
        Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = copyListenersIterator();
        while (iterator.hasNext()) {
            WeakReference<TEduBoardController.TEduBoardCallback> weakListener = iterator.next();
            TEduBoardController.TEduBoardCallback listener = weakListener.get();
            if (listener != null) {
                listener.onTEBH5PPTStatusChanged(i, s, s1);
            }
        }
        LSLogUtils.d("onTEBH5PPTStatusChanged, %d, %s, %s ", i, s, s1);
    }

    /**
     * The copy is made at call time: listeners added after this point miss the current event, and
     * the returned iterator cannot change the hub's real list.
     */
    private Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> copyListenersIterator() {
        LinkedList<WeakReference<TEduBoardController.TEduBoardCallback>> listenersCopy = new LinkedList<>(listeners);
        return listenersCopy.iterator();
    }

    /*
     * Maps an image load status code to a readable label for logging.
     */
    private String describeImageStatus(int status) {
        String statusName;
        // Codes 1 to 7 each have their own label; any other value, including 0 or a negative
        // number, falls to the default label.
        switch (status) {
            case 1:
                statusName = "正在加载";
                break;
            case 2:
                statusName = "加载完成";
                break;
            case 3:
                statusName = "加载中断";
                break;
            case 4:
                statusName = "加载错误:LOAD_ERROR";
                break;
            case 5:
                statusName = "加载错误:超时";
                break;
            case 6:
                statusName = "加载错误:取消加载";
                break;
            case 7:
                statusName = "加载错误:本地加载失败";
                break;
            default:
                statusName = "加载未知";
                break;
        }
        return statusName;
    }
}
