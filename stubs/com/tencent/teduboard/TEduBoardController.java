// Stand-in of the interactive whiteboard SDK's controller (com.tencent.teduboard) for this build: a local board with no cloud sync; it keeps the files, their boards, the current file and page, and the tool, and reports each change to the callbacks on the main thread.
package com.tencent.teduboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TEduBoardController {

    public interface TEduBoardCallback {
        void onTEBError(int code, String msg);

        void onTEBWarning(int code, String msg);

        void onTEBInit();

        void onTEBHistroyDataSyncCompleted();

        void onTEBSyncData(String data);

        void onTEBUndoStatusChanged(boolean canUndo);

        void onTEBRedoStatusChanged(boolean canRedo);

        void onTEBImageStatusChanged(String boardId, String url, int status);

        void onTEBSetBackgroundImage(String url);

        void onTEBBackgroundH5StatusChanged(String boardId, String url, int status);

        void onTEBAddBoard(List<String> boardIds, String fileId);

        void onTEBDeleteBoard(List<String> boardIds, String fileId);

        void onTEBGotoBoard(String boardId, String fileId);

        void onTEBGotoStep(int currentStep, int totalStep);

        void onTEBAddTranscodeFile(String fileId);

        void onTEBDeleteFile(String fileId);

        void onTEBSwitchFile(String fileId);

        void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent);

        void onTEBFileUploadStatus(String path, int status, int errorCode, String errorMsg);

        void onTEBFileTranscodeProgress(String path, String errorCode, String errorMsg, TEduBoardTranscodeFileResult result);

        void onTEBH5FileStatusChanged(String fileId, int status);

        void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration);

        void onTEBAddImageElement(String url);

        void onTEBAddImagesFile(String fileId);

        void onTEBRectSelected();

        void onTEBRefresh();

        void onTEBSnapshot(String path, int code, String msg);

        void onTEBH5PPTStatusChanged(int status, String fileId, String message);
    }

    public static class TEduBoardAuthParam {
        /**
         * The arguments are dropped here, while the SDK's auth parameter carries the app id, user
         * id and user signature used to join the board.
         */
        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
        }
    }

    public static class TEduBoardColor {
        /**
         * The colour is dropped here, unlike the SDK's colour object, which holds the value the
         * board paints with.
         */
        public TEduBoardColor(int color) {
        }
    }

    public static class TEduBoardInitParam {
        public String ratio;
        public TEduBoardColor brushColor;
        public int brushThin;
        public TEduBoardColor textColor;
        public int textSize;
        public int textStyle;
        public int preloadDepth;
        public float smoothLevel;
        public int toolType = 1;
        public int contentFitMode;
        public boolean dataSyncEnable;
        public boolean drawEnable = true;
    }

    public static class TEduBoardInfo {
        public String boardId;
    }

    public static class TEduBoardFileInfo {
        public String fileId;
        public String title;
        public String downloadUrl = "";
        public int pageIndex;
        public int pageCount;
        public List<TEduBoardInfo> boardInfoList = new ArrayList<>();
    }

    public static class TEduBoardTranscodeFileResult {
        public String title;
        public String url;
        public String resolution;
        public int pages;
    }

    /** Id and title of the file and board every board starts with. */
    static final String DEFAULT_ID = "#DEFAULT";
    /** Video status the callers take as a failed load; no video plays here. */
    static final int VIDEO_STATUS_ERROR = 1;
    static final int WARNING_NOT_FOUND = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TEduBoardCallback> callbacks = new ArrayList<>();
    private final List<TEduBoardFileInfo> files = new ArrayList<>();
    private final View renderView;
    private TEduBoardFileInfo currentFile;
    private int toolType = 1;
    private boolean drawEnable = true;
    private int nextId = 1;

    public TEduBoardController(Context context) {
        // A blank FrameLayout takes the place of the SDK's render view, which draws the board and
        // takes the user's strokes; nothing is ever drawn into this one.
        renderView = new FrameLayout(context);
        resetFiles();
    }

    private interface Event {
        void send(TEduBoardCallback callback);
    }

    /** Reports later on the main thread, as the SDK does, to the callbacks registered by then. */
    private void report(final Event event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (TEduBoardCallback callback : new ArrayList<>(callbacks)) {
                    event.send(callback);
                }
            }
        });
    }

    public void addCallback(TEduBoardCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(TEduBoardCallback callback) {
        callbacks.remove(callback);
    }

    /** Joins the room's board: applies the start settings; with no cloud history the sync is complete at once. */
    public void init(TEduBoardAuthParam authParam, int roomId, TEduBoardInitParam initParam) {
        if (initParam != null) {
            toolType = initParam.toolType;
            drawEnable = initParam.drawEnable;
        }
        report(new Event() {
            @Override
            public void send(TEduBoardCallback c) {
                c.onTEBInit();
                c.onTEBHistroyDataSyncCompleted();
            }
        });
    }

    public void syncAndReload() {
        report(new Event() {
            @Override
            public void send(TEduBoardCallback c) {
                c.onTEBHistroyDataSyncCompleted();
            }
        });
    }

    public void uninit() {
        callbacks.clear();
        resetFiles();
    }

    /** Drops every file but a fresh default one and shows its board. */
    public void reset() {
        resetFiles();
        gotoPage(currentFile, 0);
    }

    private void resetFiles() {
        files.clear();
        currentFile = newFile(DEFAULT_ID, DEFAULT_ID, "");
        addBoardTo(currentFile, DEFAULT_ID);
    }

    public View getBoardRenderView() {
        return renderView;
    }

    private TEduBoardFileInfo newFile(String fileId, String title, String downloadUrl) {
        TEduBoardFileInfo file = new TEduBoardFileInfo();
        file.fileId = fileId;
        file.title = title == null ? "" : title;
        file.downloadUrl = downloadUrl == null ? "" : downloadUrl;
        files.add(file);
        return file;
    }

    private String addBoardTo(TEduBoardFileInfo file, String boardId) {
        TEduBoardInfo board = new TEduBoardInfo();
        board.boardId = boardId;
        file.boardInfoList.add(board);
        file.pageCount = file.boardInfoList.size();
        return boardId;
    }

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    /** Adds a file with one board a page and reports its boards. */
    private TEduBoardFileInfo addFile(String title, String downloadUrl, int pages) {
        final TEduBoardFileInfo file = newFile(newId("file-"), title, downloadUrl);
        final List<String> boardIds = new ArrayList<>();
        for (int i = 0; i < pages; i++) {
            boardIds.add(addBoardTo(file, newId("board-")));
        }
        report(new Event() {
            @Override
            public void send(TEduBoardCallback c) {
                c.onTEBAddBoard(boardIds, file.fileId);
            }
        });
        return file;
    }

    public String addTranscodeFile(TEduBoardTranscodeFileResult result, boolean needSwitch) {
        final TEduBoardFileInfo file = addFile(result.title, result.url, result.pages);
        report(new Event() {
            @Override
            public void send(TEduBoardCallback c) {
                c.onTEBAddTranscodeFile(file.fileId);
            }
        });
        if (needSwitch) {
            switchTo(file, 0);
        }
        return file.fileId;
    }

    public String addImagesFile(List<String> urls) {
        final TEduBoardFileInfo file = addFile("", "", urls.size());
        report(new Event() {
            @Override
            public void send(TEduBoardCallback c) {
                c.onTEBAddImagesFile(file.fileId);
            }
        });
        switchTo(file, 0);
        return file.fileId;
    }

    /** Adds the video's file and switches to it; the video itself can't load here, which is reported as its failed status. */
    public String addVideoFile(String url) {
        final TEduBoardFileInfo file = addFile(url, url, 1);
        switchTo(file, 0);
        report(new Event() {
            @Override
            public void send(TEduBoardCallback c) {
                c.onTEBVideoStatusChanged(file.fileId, VIDEO_STATUS_ERROR, 0, 0);
            }
        });
        return file.fileId;
    }

    /** Adds a board to the default file and goes to it. */
    public String addBoard(String backgroundUrl) {
        final TEduBoardFileInfo file = fileById(DEFAULT_ID);
        final String boardId = addBoardTo(file, newId("board-"));
        report(new Event() {
            @Override
            public void send(TEduBoardCallback c) {
                c.onTEBAddBoard(Collections.singletonList(boardId), file.fileId);
            }
        });
        gotoPage(file, file.boardInfoList.size() - 1);
        return boardId;
    }

    /** Removes the board; when it was the shown one, the page at its place (or the one before) is shown. */
    public void deleteBoard(final String boardId) {
        final TEduBoardFileInfo file = fileOfBoard(boardId);
        if (file == null || DEFAULT_ID.equals(boardId)) {
            return;
        }
        String shown = file.boardInfoList.get(file.pageIndex).boardId;
        int index = indexOf(file, boardId);
        file.boardInfoList.remove(index);
        file.pageCount = file.boardInfoList.size();
        report(new Event() {
            @Override
            public void send(TEduBoardCallback c) {
                c.onTEBDeleteBoard(Collections.singletonList(boardId), file.fileId);
            }
        });
        int page = shown.equals(boardId) ? Math.max(0, Math.min(index, file.pageCount - 1)) : indexOf(file, shown);
        if (file == currentFile && shown.equals(boardId)) {
            gotoPage(file, page);
        } else {
            file.pageIndex = page;
        }
    }

    public void deleteFile(final String fileId) {
        TEduBoardFileInfo file = fileById(fileId);
        if (file == null || DEFAULT_ID.equals(fileId)) {
            return;
        }
        files.remove(file);
        report(new Event() {
            @Override
            public void send(TEduBoardCallback c) {
                c.onTEBDeleteFile(fileId);
            }
        });
        if (file == currentFile) {
            TEduBoardFileInfo fallback = fileById(DEFAULT_ID);
            switchTo(fallback, fallback.pageIndex);
        }
    }

    public void switchFile(String fileId) {
        TEduBoardFileInfo file = fileById(fileId);
        if (file == null) {
            warnNotFound(fileId);
            return;
        }
        switchTo(file, file.pageIndex);
    }

    public void switchFile(String fileId, String boardId, int transition) {
        TEduBoardFileInfo file = fileById(fileId);
        if (file == null) {
            warnNotFound(fileId);
            return;
        }
        int index = indexOf(file, boardId);
        switchTo(file, index < 0 ? file.pageIndex : index);
    }

    private void switchTo(final TEduBoardFileInfo file, int page) {
        report(new Event() {
            @Override
            public void send(TEduBoardCallback c) {
                c.onTEBSwitchFile(file.fileId);
            }
        });
        gotoPage(file, page);
    }

    public void gotoBoard(String boardId) {
        TEduBoardFileInfo file = fileOfBoard(boardId);
        if (file == null) {
            warnNotFound(boardId);
            return;
        }
        gotoPage(file, indexOf(file, boardId));
    }

    /** Each page here has one step, so a step moves a page. */
    public void nextStep() {
        nextBoard();
    }

    public void prevStep() {
        prevBoard();
    }

    public void nextBoard() {
        gotoPage(currentFile, Math.min(currentFile.pageIndex + 1, currentFile.pageCount - 1));
    }

    public void prevBoard() {
        gotoPage(currentFile, Math.max(currentFile.pageIndex - 1, 0));
    }

    /** Shows the page; a file left with no boards shows the default file instead. */
    private void gotoPage(TEduBoardFileInfo target, int page) {
        final TEduBoardFileInfo file = target.boardInfoList.isEmpty() ? fileById(DEFAULT_ID) : target;
        if (file != target) {
            page = file.pageIndex;
        }
        currentFile = file;
        file.pageIndex = page;
        final String boardId = file.boardInfoList.get(page).boardId;
        report(new Event() {
            @Override
            public void send(TEduBoardCallback c) {
                c.onTEBGotoBoard(boardId, file.fileId);
                c.onTEBGotoStep(0, 1);
            }
        });
    }

    private void warnNotFound(final String id) {
        report(new Event() {
            @Override
            public void send(TEduBoardCallback c) {
                c.onTEBWarning(WARNING_NOT_FOUND, "not on this board: " + id);
            }
        });
    }

    private TEduBoardFileInfo fileById(String fileId) {
        for (TEduBoardFileInfo file : files) {
            if (file.fileId.equals(fileId)) {
                return file;
            }
        }
        return null;
    }

    private TEduBoardFileInfo fileOfBoard(String boardId) {
        for (TEduBoardFileInfo file : files) {
            if (indexOf(file, boardId) >= 0) {
                return file;
            }
        }
        return null;
    }

    private static int indexOf(TEduBoardFileInfo file, String boardId) {
        for (int i = 0; i < file.boardInfoList.size(); i++) {
            if (file.boardInfoList.get(i).boardId.equals(boardId)) {
                return i;
            }
        }
        return -1;
    }

    public String getCurrentFile() {
        return currentFile.fileId;
    }

    public String getCurrentBoard() {
        return currentFile.boardInfoList.get(currentFile.pageIndex).boardId;
    }

    public TEduBoardFileInfo getFileInfo(String fileId) {
        return fileById(fileId);
    }

    public List<TEduBoardFileInfo> getFileInfoList() {
        return new ArrayList<>(files);
    }

    public void refresh() {
        report(new Event() {
            @Override
            public void send(TEduBoardCallback c) {
                c.onTEBRefresh();
            }
        });
    }

    public int getToolType() {
        return toolType;
    }

    public void setToolType(int type) {
        toolType = type;
    }

    public boolean isDrawEnable() {
        return drawEnable;
    }

    public void setDrawEnable(boolean enable) {
        drawEnable = enable;
    }

    // No strokes are drawn on this board and nothing syncs or plays, so these change nothing.

    public void undo() {
    }

    /**
     * The SDK clears the current board's drawings here, and its background as well when
     * clearBackground is true; this stub leaves the board as it is.
     */
    public void clear(boolean clearBackground) {
    }

    /**
     * In the SDK this sets the colour of later brush strokes; here the colour is ignored.
     */
    public void setBrushColor(TEduBoardColor color) {
    }

    /**
     * The SDK sets the thickness of later brush strokes; the value is ignored here.
     */
    public void setBrushThin(int thin) {
    }

    public void setTextColor(TEduBoardColor color) {
    }

    public void setTextSize(int size) {
    }

    public void setBoardContentFitMode(int mode) {
    }

    /**
     * The SDK turns the sending of board data to the other members on or off; here there is no
     * sync to turn.
     */
    public void setDataSyncEnable(boolean enable) {
    }

    /**
     * The SDK limits which users' actions the board responds to; the list is ignored here.
     */
    public void setAccessibleUsers(List<String> users) {
    }

    public void showVideoControl(boolean show) {
    }

    public void setSyncVideoStatusEnable(boolean enable) {
    }

    /**
     * The SDK starts sending the playing video's status to the other members at the given
     * interval; here nothing is sent.
     */
    public void startSyncVideoStatus(int interval) {
    }

    public void stopSyncVideoStatus() {
    }

    /**
     * The SDK plays the video of the current video file; here nothing plays, and addVideoFile has
     * already reported that video's load as failed.
     */
    public void playVideo() {
    }

    public void pauseVideo() {
    }
}
