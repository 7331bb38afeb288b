/*
 * Wraps one whiteboard SDK controller taken from a BoardManager and drives it for a lesson screen:
 * adding transcoded files, paging, choosing tools, and setting brush color and thickness. The
 * constructor calls init, which registers two listeners on the manager's callback hub. One is a
 * BoardHelper that adds files and reports back through TranscodeCallback. The other is an inline
 * callback that turns goto-board events into notifications for the registered
 * BoardFileInfoListeners. loadFile remembers which board file each transcode result produced, so
 * loading the same result again switches back to that file instead of adding it anew.
 */
package com.quanevan.tyty.inst.ui.opw.whiteboard;

import android.text.TextUtils;
import android.view.View;

import com.alvanex.core.Logger2;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.BoardHelper;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.board.BoardManager;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.callback.ForwardingBoardCallback;
import com.tencent.teduboard.TEduBoardController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhiteboardController {
    private boolean ready;
    protected BoardManager bridge;
    private BoardHelper fileLoader;
    private View renderView;
    private TEduBoardController boardController;
    /**
     * brushThinValue keeps the thickness as it was passed in, before setBrushThickness scales it.
     */
    private int brushColorValue;
    private int brushThinValue;
    private TEduBoardController.TEduBoardColor brushColor;

    /**
     * Divisor used to convert brush thickness, so it must not be zero or setBrushThickness throws
     * ArithmeticException.
     */
    private final int boardHeight;
    /**
     * Title of the SDK's default board; loadFile skips file infos with this title, and
     * updatePageIndex ignores this value as a file id.
     */
    private final String defaultBoardId = "#DEFAULT";
    /**
     * Maps the hashCode of a transcode result to the board file it produced; an entry is dropped
     * once its file id no longer appears in the SDK's file list.
     */
    private Map<Integer, String> fileIdByHash = new HashMap<>();
    private String currentFileId;
    private int currentPage;
    /**
     * Ids of the non-default files in the SDK's file list, rebuilt at the start of each loadFile.
     */
    private List<String> fileIds = new ArrayList<>();
    /**
     * Board ids from every successful add, accumulated and handed to the BoardHelper as a whole.
     */
    private List<String> loadedFileIds = new ArrayList<>();
    private ForwardingBoardCallback eventListener;
    /**
     * Tool type last requested through setToolType; 1 is the type the brush setters switch to.
     */
    private int toolType = 1;
    private List<BoardFileInfoListener> fileInfoListeners = new ArrayList<>();

    public WhiteboardController(BoardManager bridge, int boardHeight) {
        this.bridge = bridge;
        this.boardHeight = boardHeight;
        init();
    }

    /**
     * Must run before the other methods, since they use boardController; the constructor calls it.
     * Calling it again adds a new inline callback and a new BoardHelper to the hub without
     * removing the earlier ones.
     */
    public void init() {
        boardController = bridge.getBoardController();
        eventListener = new ForwardingBoardCallback() {
            @Override
            public void onTEBRefresh() {

            }

            @Override
            public void onTEBAddBoard(List<String> fileIds, String layerId) {
                super.onTEBAddBoard(fileIds, layerId);
            }

            @Override
            public void onTEBVideoStatusChanged(String videoId, int status, float currentTime, float duration) {
                super.onTEBVideoStatusChanged(videoId, status, currentTime, duration);
                LSLogUtils.smartClassroom("mTicManager.onTEBVideoStatusChanged," + currentTime);
            }

            @Override
            public void onTEBGotoBoard(String boardId, String fileId) {
                super.onTEBGotoBoard(boardId, fileId);
                // Each goto-board event updates the page index and notifies file-info listeners
                // about the file now shown.
                updatePageIndex(boardId, fileId);
            }

            @Override
            public void onTEBHistroyDataSyncCompleted() {
                super.onTEBHistroyDataSyncCompleted();
            }

            @Override
            public void onTEBSetBackgroundImage(String boardId) {
                super.onTEBSetBackgroundImage(boardId);
            }

        };
        bridge.getCallback().addListener(eventListener);
        fileLoader = new BoardHelper(boardController);
        // Registered as a listener so SDK events reach the helper; loadFile relies on it to answer
        // through TranscodeCallback.
        bridge.getCallback().addListener(fileLoader);
        ready = true;
        // Fetched eagerly here; getRenderView asks again if this came back null.
        renderView = boardController.getBoardRenderView();
    }

    public View getRenderView() {
        // Asks the controller again only while the cached view is still null.
        if (renderView == null && boardController != null) {
            renderView = boardController.getBoardRenderView();
        }
        return renderView;
    }

    /**
     * Reloading a transcode result that is still open on the board reuses it: the method switches
     * to the file if needed, refreshes and returns. Otherwise it adds the file through the
     * BoardHelper and reports the outcome to callback. Example: the first call with result R adds
     * R and records R's hash with the new file id; a second call with R, while that file is still
     * listed, only switches and refreshes.
     */
    public void loadFile(TEduBoardController.TEduBoardTranscodeFileResult file, final BooleanFinishListener callback) {
        // Keyed by hashCode, so two results with equal hashes share one entry.
        final int hash = file.hashCode();
        List<TEduBoardController.TEduBoardFileInfo> infos = boardController.getFileInfoList();
        if (infos != null) {
            // Cleared only when the SDK returns a list; if the list is null, the previous contents
            // are kept.
            fileIds.clear();
            for (TEduBoardController.TEduBoardFileInfo info : infos) {
                // Matched on the title, not on the fileId.
                if (info.title.equals(defaultBoardId)) {
                    continue;
                }
                fileIds.add(info.fileId);
            }
        }
        if (fileIdByHash.containsKey(hash)) {
            String fileId = fileIdByHash.get(hash);
            if (fileIds.contains(fileId)) {
                // switchFile is skipped when the file is already current; refresh runs in both
                // cases.
                if (!fileId.equals(currentFileId)) {
                    boardController.switchFile(fileId);
                }
                boardController.refresh();
                return;
            } else {
                // The file is gone from the board, so the mapping is forgotten and the code falls
                // through to add the file again.
                fileIdByHash.remove(hash);
            }
        }

        loadFileInternal(file, new BoardHelper.TranscodeCallback() {
            @Override
            public void onTranscodeAdded(String err) {
                // An empty file id means the add failed; a non-empty one is followed by onBoardAdded.
                if (TextUtils.isEmpty(err)) {
                    callback.onFinish(false);
                }
            }

            @Override
            public void onBoardAdded(List<String> Ids, String file) {
                // The SDK's current file takes precedence; the id carried by the event is used
                // only when the SDK returns null.
                currentFileId = boardController.getCurrentFile();
                if (currentFileId == null) {
                    currentFileId = file;
                    LSLogUtils.smartClassroom("异常：获取当前白板fileid 为null  回调fileid %s", file);
                }
                // Recorded once currentFileId is settled, so the next loadFile with the same
                // result finds this file.
                fileIdByHash.put(hash, currentFileId);

                loadedFileIds.addAll(Ids);
                // Passes the whole accumulated list, not just the ids from this add.
                fileLoader.setBoardIds(loadedFileIds);
                boardController.getFileInfo(currentFileId);
                callback.onFinish(true);
            }
        });
    }

    private String loadFileInternal(TEduBoardController.TEduBoardTranscodeFileResult file, BoardHelper.TranscodeCallback transcodeCallback) {
        // Returns whatever addTranscodeFile returns; loadFile does not use it.
        return fileLoader.addTranscodeFile(file, transcodeCallback);
    }

    /**
     * Listeners are notified before currentPage is updated, so during their callback currentPage
     * still holds the previous page. A null or default file id, or a file the SDK has no info for,
     * is only logged.
     */
    private void updatePageIndex(String boardId, String fileId) {
        if (fileId == null || fileId.equals(defaultBoardId)) {
            Logger2.debug("updataWpsPageIndex异常：boardId：%s  , fileId：%s", boardId, fileId);
        } else {
            TEduBoardController.TEduBoardFileInfo fileInfo = boardController.getFileInfo(fileId);
            if (fileInfo != null) {
                // The size is read on each pass, so a listener added during notification is also
                // called in this pass.
                for (int index = 0; index < fileInfoListeners.size(); index++) {
                    fileInfoListeners.get(index).onFileInfoUpdated(fileInfo);
                }
                currentPage = fileInfo.pageIndex;
            } else {
                Logger2.debug("updataWpsPageIndex异常：boardId：%s  , fileId：%s", boardId, fileId);
            }
        }
    }

    public void gotoDefaultBoard() {
        if (boardController != null) {
            boardController.gotoBoard(defaultBoardId);
        }
    }

    /**
     * Switches back to the file last recorded by loadFile's add path. Does nothing before any add
     * has completed or when that id equals the default title.
     */
    public void reopenFile() {
        if (boardController != null) {
            if (!TextUtils.isEmpty(currentFileId) && !defaultBoardId.equals(currentFileId)) {
                boardController.switchFile(currentFileId);
            }
        }
    }

    public void addFileInfoListener(BoardFileInfoListener listener) {
        fileInfoListeners.add(listener);
    }

    public void release() {
        if (bridge != null) {
            LSLogUtils.smartClassroom("白板反初始化");
            // Runs only once, because the reference is nulled afterwards and later calls find it
            // null.
            bridge.unInit();
            bridge = null;
        }
    }

    public void setBrushColor(int color, boolean triggerFromUser) {
        // When another tool is active, this forces type 1, so picking a color always leaves the
        // board on the brush tool.
        if (boardController.getToolType() != 1) {
            setToolType(1);
        }
        brushColorValue = color;
        brushColor = new TEduBoardController.TEduBoardColor(color);
        boardController.setBrushColor(brushColor);
    }

    /**
     * Converts the value to parts per ten thousand of boardHeight using integer division. For
     * example, a thickness of 20 on a board height of 1080 gives 200000 / 1080 = 185. The tool is
     * forced to type 1 only when onAdjusting is true.
     */
    public void setBrushThickness(int thinness, boolean onAdjusting) {
        if (onAdjusting && boardController.getToolType() != 1) {
            setToolType(1);
        }
        brushThinValue = thinness;
        thinness = thinness * 10000 / boardHeight;
        boardController.setBrushThin(thinness);
    }

    public void useToolTypeTwo() {
        setToolType(2);
    }

    public void undo() {
        boardController.undo();
    }

    public void useSelectTool() {
        setToolType(0);
    }

    public void clearBoard() {
        boardController.clear(false);
    }

    /**
     * Stores the request even when the SDK is already on that type, and calls the SDK only when
     * the type differs. The log reads the SDK's type again after the change.
     */
    public void setToolType(int type) {
        toolType = type;
        int preToolType = boardController.getToolType();
        if (preToolType != toolType) {
            boardController.setToolType(type);
        }
        Logger2.debug("之前白板工具类型：%d,之后白板工具类型：%d", preToolType, boardController.getToolType());
    }

    public void prevPage() {
        boardController.prevBoard();
    }

    public void nextPage() {
        boardController.nextBoard();
    }
}
