/*
 * Runs a shared whiteboard over an RTS session. initSession creates or joins the session and
 * registers the channel and data observers. Once the session is joined, it sets up the DoodleView
 * and starts a periodic task through which the host keeps re-sending the current page flip or the
 * staff-image flip. Incoming tunnel data goes to TransactionCenter, and remote flip transactions
 * come back through onFlipPage, which loads the named document through DocumentFactory and shows
 * the requested page thumbnail. Local paging through nextPage, previousPage and onPageChanged all
 * goes through changePage, which clamps the index, updates the nav bar, broadcasts the flip and
 * reloads the thumbnail.
 */
package com.quanevan.tyty.inst.ui.whitebord;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.scheduler.Cancellable;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.inst.R;
import com.netease.nim.chatroom.demo.base.util.log.LogUtil;
import com.netease.nim.chatroom.demo.education.doodle.ActionTypeEnum;
import com.netease.nim.chatroom.demo.education.doodle.DoodleView;
import com.netease.nim.chatroom.demo.education.doodle.OnlineStatusObserver;
import com.netease.nim.chatroom.demo.education.doodle.SupportActionType;
import com.netease.nim.chatroom.demo.education.doodle.Transaction;
import com.netease.nim.chatroom.demo.education.doodle.TransactionCenter;
import com.netease.nim.chatroom.demo.education.doodle.action.MyPath;
import com.netease.nim.chatroom.demo.education.util.RTSErrorCode;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSChannelStateObserver;
import com.netease.nimlib.sdk.rts.RTSManager2;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSTunData;
import com.tencent.trtc.TRTCCloud;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the nav/audio page listener, as the receiver of remote flips from DoodleView, and as the
 * observer of TransactionCenter online status.
 */
public class WhiteboardView extends LayoutSubview implements WhiteboardPageAudioControl.PageChangeListener, DoodleView.FlipListener, OnlineStatusObserver {
    private DoodleView doodleView;

    private WhiteboardDataProvider currentDocument;
    private Transaction currentTransaction;
    /**
     * Zero-based index of the shown page; pageCount is set only by showDocument and is the upper
     * bound that changePage clamps against.
     */
    private int currentPage = 0;
    private int pageCount = 0;

    /**
     * While true, the host's first successful connect clears the board and sends an empty flip;
     * later connects only notify TransactionCenter.
     */
    private boolean firstConnect = true;
    private boolean sessionCreator = false;
    /**
     * Guarded by synchronized blocks in onFlipPage so that only one flip is handled at a time.
     */
    private boolean flipping = false;
    /**
     * Gates clearDoodle, undo, setPaintColor and loadDocument; it is set true only after a join
     * succeeds for the host or a user with canDraw.
     */
    private boolean ready = false;
    /**
     * Set once the join succeeds; the periodic broadcast does nothing until then.
     */
    private boolean joined = false;
    private boolean connecting = false;
    /**
     * Set inside a UI-thread runnable by showStaffImage and cleared by clearDocument.
     */
    private boolean staffShown;

    public boolean isStaffShown() {
        return staffShown;
    }

    private ImageView documentImage;
    private ImageHolder imageHolder;

    private String sessionId;
    private String hostAccount;
    private String peerAccount;
    private boolean isHost;
    private boolean canDraw;

    private Cancellable timer = null;

    String tag = getClass().getSimpleName();
    private boolean audioLoaded;

    public WhiteboardView(BaseActivity activity) {
        super(activity, R.layout.subview_doodleview);
    }

    @Override
    protected void initViews() {
        doodleView = (DoodleView) findView(R.id.doodle_view);
        documentImage = (ImageView) findView(R.id.doodle_document_imageview);
        // Each page load asks imageHolder for a fresh WeakImageHolder tied to documentImage.
        imageHolder = new ImageHolder(documentImage);
    }

    /**
     * Must run after sessionId is assigned, which initSession does before calling it; the channel
     * and data observers are keyed by that session id.
     */
    private void registerObservers(boolean register) {
        TransactionCenter.getInstance().registerOnlineStatusObserver(sessionId, this);
        RTSManager2.getInstance().observeChannelState(sessionId, channelObserver, register);
        RTSManager2.getInstance().observeReceiveData(sessionId, dataObserver, register);
    }

    @Override
    public boolean onNetWorkChange(boolean connected) {
        // The host re-sends its full board state, while a guest wipes its strokes; both cases
        // return true.
        if (isHost) {
            sendSync();
        } else {
            doodleView.clearAll();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        doodleView.onResume();
    }

    /**
     * This and the next two methods are ignored until ready is true.
     */
    public void clearDoodle() {
        if (!ready)
            return;

        doodleView.clear();
    }

    public void undo() {
        if (!ready)
            return;

        doodleView.paintBack();
    }

    public void setPaintColor(int color) {
        if (!ready)
            return;

        doodleView.setPaintColor(color);
    }


    /**
     * When not ready, this returns without calling the listener at all. Otherwise it creates a
     * type-1 document, and on success it shows it from page 0 and broadcasts that page; the
     * listener may be null.
     */
    public void loadDocument(String docId, BooleanFinishListener listener) {
        if (!ready)
            return;

        WhiteboardDataProvider document = DocumentFactory.create(1, docId);
        document.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    showDocument(document);
                }

                if (listener != null) {
                    listener.onFinish(success);
                }
            }
        });
    }

    public boolean hasDocument() {
        return currentDocument != null;
    }

    /**
     * Clears the document or staff image and, for the host, broadcasts an empty flip so that peers
     * clear too.
     */
    public void reset() {
        clearDocument();
    }

    /**
     * Must be set before any document or staff state is shown, because showDocument, loadPage,
     * changePage and clearDocument all call it directly. loadAudio also casts it to
     * WhiteboardPageAudioControl.
     */
    WhiteboardPageNavBar pageCallback;

    public void setPageCallback(WhiteboardPageNavBar callback) {
        pageCallback = callback;
    }

    public void nextPage() {
        // The index moves first and changePage then clamps it. With pageCount 5 at page 4, the
        // index becomes 5, is clamped back to 4, and nothing reloads.
        currentPage++;
        changePage(true);
    }

    public void previousPage() {
        currentPage--;
        changePage(true);
    }

    public void setPaintOffset(float x, float y) {
        doodleView.setPaintOffset(x, y);
    }

    /**
     * hostAccount must be non-null. The user counts as host when hostAccount equals peerAccount.
     * Session creation is asynchronous, so the observers are registered before the join completes.
     */
    public void initSession(String sessionId, String hostAccount, String peerAccount, BooleanFinishListener listener) {
        Log.i(tag, String.format("initRTSView:%s", sessionId));

        connecting = true;
        this.sessionId = sessionId;
        this.hostAccount = hostAccount;
        this.peerAccount = peerAccount;
        isHost = hostAccount.equals(peerAccount);

        createRtsSession(listener);
        registerObservers(true);
    }

    private void setupDoodleView(String resource, int pageNumber, int offset) {
        // Registers MyPath as the handler for the Path action type before the DoodleView is
        // initialised.
        SupportActionType.getInstance().addSupportActionType(ActionTypeEnum.Path.getValue(), MyPath.class);

        doodleView.init(sessionId, hostAccount, resource, DoodleView.Mode.BOTH, offset, getActivity(), this);
        doodleView.setPaintSize(AppGlobals.runtimeConfig.screenLayout.scaleX(5));
        doodleView.setPaintType(ActionTypeEnum.Path.getValue());
        // Drawing is enabled only for the host or for a user with canDraw.
        doodleView.setEnableView((isHost || canDraw));
        updateDocumentOffset();

        // 周期性发送翻页数据
        timer = AppGlobals.appState.taskRunner.schedule(new Runnable() {
            @Override
            public void run() {
                // Only the joined host broadcasts. A loaded document takes precedence over the
                // staff image, and with neither shown nothing is sent.
                if (joined) {
                    if (hasDocument() && isHost) {
                        sendPageData();
                    } else if (isStaffShown() && isHost) {
                        sendStaffFlip();
                    }
                }
            }
        }, 2000, true, true);
    }

    private boolean fullScreen;
    private View offsetView;

    /**
     * Runs 100 later and reschedules itself while the view height is still 0, so it keeps retrying
     * until layout has happened. The view's screen position becomes the paint offset, and the
     * full-screen offset is applied only when not in full screen and offsetView is set.
     */
    public void updateDocumentOffset() {
        runDelayed(new Runnable() {
            @Override
            public void run() {
                if (!fullScreen && offsetView != null && getView().getHeight() != 0) {
                    doodleView.setFullScreenOffest(getView().getMeasuredHeight(), offsetView.getMeasuredHeight());
                }

                int[] location = new int[2];
                getView().getLocationOnScreen(location);
                setPaintOffset(location[0], location[1]);
                if (getView().getHeight() == 0) {
                    updateDocumentOffset();
                }
            }
        }, 100);
    }

    // 收到会话加入、离开通知
    private RTSChannelStateObserver channelObserver = new RTSChannelStateObserver() {
        @Override
        public void onConnectResult(String session, RTSTunnelType tunnelType, long time, int events, String info) {
            // Any result code other than 200 makes this side leave the session and stop there.
            if (events != 200) {
                RTSManager2.getInstance().leaveSession(WhiteboardView.this.sessionId, null);
                return;
            }

            List<Transaction> transactions = new ArrayList(1);
            if (isHost) {
                // On the host's first connect it sends, to all (null target), a clear-self
                // transaction followed by a flip with an empty doc id and type 0, which receivers
                // handle in handleFlip by clearing their document.
                if (firstConnect) {
                    firstConnect = false;

                    // 清空当前白板数据
                    transactions.add(new Transaction().makeClearSelfTransaction());

                    transactions.add(new Transaction().makeFlipTranscation("", 0, 0, 0));

                    // 发送事务
                    TransactionCenter.getInstance().sendToRemote(sessionId, null, transactions);
                } else {
                    TransactionCenter.getInstance().onNetWorkChange(sessionId, true);
                }
            } else {
                // A guest marks the connection in TransactionCenter and then asks the host account
                // (peerAccount) for a sync.
                TransactionCenter.getInstance().onNetWorkChange(sessionId, false);
                transactions.add(new Transaction().makeSyncRequestTransaction());
                TransactionCenter.getInstance().sendToRemote(sessionId, peerAccount, transactions);
            }
        }

        @Override

        public void onChannelEstablished(String s, RTSTunnelType rtsTunnelType) {
            LogUtil.i(tag, String.format("onCallEstablished,tunType=%s session: %s", rtsTunnelType.toString(), s));
        }

        @Override
        public void onUserJoin(String sessionId, RTSTunnelType rtsTunnelType, String account) {
            LogUtil.i(tag, String.format("On User Join, sessionId: %s account: %s", sessionId, account));
        }

        @Override
        public void onUserLeave(String sessionId, RTSTunnelType rtsTunnelType, String account, int type) {
            LogUtil.i(tag, String.format("On User leave, sessionId: %s account: %s", sessionId, account));
        }

        @Override
        public void onDisconnectServer(String s, RTSTunnelType rtsTunnelType) {
            LogUtil.i(tag, String.format("onDisconnectServer,tunType=%s session: %s", rtsTunnelType.toString(), s));
            // Re-creates the session with a null listener, and joinRtsSession skips its whole
            // success setup when the listener is null. As a result, ready, joined and the doodle
            // setup stay as they were.
            createRtsSession(null);
        }

        @Override
        public void onError(String s, RTSTunnelType rtsTunnelType, int i) {
            LogUtil.i(tag, String.format("onError,tunType=%s session: %s", rtsTunnelType.toString(), s));
        }

        @Override
        public void onNetworkStatusChange(String s, RTSTunnelType rtsTunnelType, int i) {
            LogUtil.i(tag, String.format("network status,val : %d tunType=%s session: %s", i, rtsTunnelType.toString(), s));
        }

    };

    // 收到在线数据通知
    private Observer<RTSTunData> dataObserver = new Observer<RTSTunData>() {
        @Override
        public void onEvent(RTSTunData rtsTunData) {
            String dataString = null;
            LogUtil.i(tag, String.format("receive data session: %s", sessionId));
            try {
                // Decodes exactly getLength() bytes as UTF-8. If decoding throws, a placeholder
                // string is still forwarded along with the sender account.
                dataString = new String(rtsTunData.getData(), 0, rtsTunData.getLength(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                dataString = "[parse bytes error]";
            }
            TransactionCenter.getInstance().onReceive(sessionId, rtsTunData.getAccount(), dataString);
        }
    };

    // 是否正在翻页
    @Override
    public void onFlipPage(final Transaction transaction) {
        // The check and the set happen in one synchronized block, so a flip that arrives while
        // another is in progress is dropped rather than queued. The flag is cleared when
        // handleFlip reports back.
        synchronized (this) {
            if (flipping) {
                return;
            }
            flipping = true;
        }

        handleFlip(transaction, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                synchronized (WhiteboardView.this) {
                    flipping = false;
                }
            }
        });
    }

    private void handleFlip(Transaction transaction, BooleanFinishListener listener) {
        currentTransaction = transaction;

        if (transaction == null) {
            listener.onFinish(false);
            return;
        }

        final String documentId = transaction.getDocId();
        int type = transaction.getType();
        final int pageNum = transaction.getCurrentPageNum();

        // 判断翻页文件是否变化
        if (currentDocument != null && currentDocument.checkPageFile(documentId, type) && pageNum == currentPage) {
            listener.onFinish(true);
            return;
        }

        // type 2: show the staff image
        if (type == 2) {
            showStaffImage();
            listener.onFinish(true);
            return;
        }

        // A document flip needs a non-empty id and a non-zero type; anything else, such as the
        // host's initial empty type-0 flip, falls to the clearing branch.
        if (!TextUtils.isEmpty(documentId) && type != 0) {
            runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog();
                }
            });
            Log.v(tag, String.format("pageFlip: %s type: %d, curPage: %d", documentId, type, pageNum));
            // Same document but a different page, so only the page is reloaded. The loading dialog
            // is hidden as soon as the load starts, not when the thumbnail arrives.
            if (currentDocument != null && currentDocument.checkPageFile(documentId, type)) {
                loadPage(currentDocument, pageNum, listener);
                runOnUiThread2(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                    }
                });
            } else {
                // A different document: the factory picks the implementation by type, and a null
                // result fails the flip. currentDocument is replaced only after the new document
                // has loaded successfully.
                final WhiteboardDataProvider document = DocumentFactory.create(type, documentId);
                if (document == null) {
                    listener.onFinish(false);
                    runOnUiThread2(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                        }
                    });
                    return;
                }
                document.setCallback(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            currentDocument = document;
                            loadPage(currentDocument, pageNum, listener);
                        } else {
                            listener.onFinish(false);
                        }

                        runOnUiThread2(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                            }
                        });
                    }
                });
            }
        } else {
            // Clearing is reported as false, so callers cannot tell it apart from a failed load.
            clearDocument();

            runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                }
            });
            listener.onFinish(false);
        }
    }

    /**
     * 清空当前资源
     */
    private void clearDocument() {
        // Does nothing if neither a document nor the staff image is shown. The doodle bitmap is
        // cleared at once, while the image view and nav bar are updated on the UI thread.
        if (!hasDocument() && !isStaffShown()) {
            return;
        }

        doodleView.setBitmap(null);
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                documentImage.setImageBitmap(null);
                pageCallback.setNavVisible(false);
            }
        });
        doodleView.clear();
        // The host broadcasts a type-0 flip, which makes peers clear their own document in
        // handleFlip.
        if (isHost) {
            doodleView.sendFlipData(null, 0, 0, 0);
        }

        staffShown = false;
        currentDocument = null;
    }

    public void showStaffImage() {
        // staffShown is set only when the posted runnable runs, so isStaffShown stays false until
        // then.
        if (!staffShown) {
            runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    staffShown = true;
                    imageHolder.getImageHolder().setImageResource(R.drawable.img_whiteboard_staff);
                }
            });
        }
    }

    /**
     * 加载指定页
     */
    private void loadPage(WhiteboardDataProvider document, final int page, final BooleanFinishListener listener) {
        // The holder is taken before the request. If another load asks for a holder first, this
        // one is cleared through ImageHolder. currentPage changes only when the thumbnail arrives,
        // and the listener gets true only for a non-null bitmap.
        final WeakImageHolder holder = imageHolder.getImageHolder();
        document.loadPageThumbnail(page, new FinishListener<Bitmap>() {
            @Override
            public void onFinish(final Bitmap image) {
                currentPage = page;
                runOnUiThread2(new Runnable() {
                    @Override
                    public void run() {
                        holder.setBitmap(image);

                        pageCallback.onPagesUpdated(document.getCurrentPageNumber(), page);
                    }
                });
                listener.onFinish(image != null);
            }
        });


        // For the host, audio loading starts at the same time as the thumbnail and does not wait
        // for it.
        if (isHost) {
            loadAudio(document);
        }
    }

    /**
     * Hides the seek bar when there is no audio info. Otherwise it shows the seek bar and starts
     * playback with no-op BGM callbacks, passing this view as the PageChangeListener argument.
     */
    private void loadAudio(WhiteboardDataProvider document) {
        document.loadAudioInfo(new FinishListener<AudioInfo>() {
            @Override
            public void onFinish(AudioInfo audioInfo) {
                if (null == audioInfo) {
                    ((WhiteboardPageAudioControl) pageCallback).setSeekbarShown(false);
                    return;
                }

                ((WhiteboardPageAudioControl) pageCallback).setSeekbarShown(true);
                ((WhiteboardPageAudioControl) pageCallback).startPlayback(audioInfo, new TRTCCloud.BGMNotify() {
                    @Override
                    public void onBGMStart(int i) {

                    }

                    @Override
                    public void onBGMProgress(long l, long l1) {

                    }

                    @Override
                    public void onBGMComplete(int i) {

                    }
                }, WhiteboardView.this);
            }
        });
    }

    private void sendSync() {
        // Prepares the sync first, then sends the sync data 50 later with a null target.
        doodleView.sendSyncPrepare();
        runDelayed(new Runnable() {
            @Override
            public void run() {
                doodleView.sendSyncData(null);
            }
        }, 50);
    }

    private void showDocument(WhiteboardDataProvider document) {
        // pageCount is taken from the document's page total and the view restarts at page 0. Page
        // navigation is shown and enabled only for the host or a user with canDraw.
        pageCount = document.getCurrentPageNumber();
        currentPage = 0;
        pageCallback.setNavEnabled(isHost || canDraw);
        pageCallback.setNavVisible(isHost || canDraw);
        pageCallback.onPagesUpdated(document.getCurrentPageNumber(), currentPage);

        // currentDocument must be assigned before sendCurrentPage, which reads it.
        currentDocument = document;
        sendCurrentPage();

        // 加载指定页
        final WeakImageHolder holder = imageHolder.getImageHolder();
        document.loadPageThumbnail(currentPage, new FinishListener<Bitmap>() {
            @Override
            public void onFinish(final Bitmap image) {
                // The thumbnail is applied after a further 100 delay.
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.setBitmap(image);
                    }
                }, 100);

            }
        });

        // audioLoaded is checked here, so audio starts only when it has not been marked as loaded.
        if (isHost && !audioLoaded) {
            loadAudio(document);
        }
    }

    private void changePage(boolean autoStartAudio) {
        Log.e(tag, "changePages: " + autoStartAudio + currentPage);
        if (!hasDocument())
            return;

        // An out-of-range index is clamped and the method returns without updating the nav bar or
        // reloading. With pageCount 3, -1 becomes 0 and 3 becomes 2. With pageCount 0, any index
        // sets currentPage to -1.
        if (currentPage < 0) {
            currentPage = 0;
            return;
        } else if (currentPage >= pageCount) {
            currentPage = pageCount - 1;
            return;
        }

        pageCallback.onPagesUpdated(pageCount, currentPage);
        sendCurrentPage();

        // The dialog is shown directly and hidden on the UI thread when the thumbnail callback
        // fires.
        showLoadingDialog();

        WeakImageHolder holder = imageHolder.getImageHolder();
        currentDocument.loadPageThumbnail(currentPage, new FinishListener<Bitmap>() {
            @Override
            public void onFinish(final Bitmap image) {
                runOnUiThread2(new Runnable() {
                    @Override
                    public void run() {
                        holder.setBitmap(image);
                        hideLoadingDialog();
                    }
                });
            }
        });

        // Only callers that pass true, namely nextPage and previousPage, move audio playback to
        // the new page.
        if (autoStartAudio && pageCallback instanceof WhiteboardPageAudioControl) {
            ((WhiteboardPageAudioControl) pageCallback).switchToPage(currentPage);
        }
    }

    private void sendCurrentPage() {
        // Local strokes are wiped before the flip goes out. The arguments are doc id, page index,
        // page total and type, where the type comes from getPageCount.
        doodleView.clear();
        doodleView.sendFlipData(currentDocument.getDocumentId(), currentPage, currentDocument.getCurrentPageNumber(), currentDocument.getPageCount());
    }

    private void sendPageData() {
        // Same flip as sendCurrentPage but without clearing strokes, so the periodic task can
        // repeat it without erasing drawings.
        doodleView.sendFlipData(currentDocument.getDocumentId(), currentPage, currentDocument.getCurrentPageNumber(), currentDocument.getPageCount());
    }

    private void sendStaffFlip() {
        // type 2: staff image
        doodleView.sendFlipData(null, 0, 0, 2);
    }

    private void createRtsSession(final BooleanFinishListener listener) {
        // If the session already exists (kRoomCreated), this side joins as a non-creator. Any
        // other failure or exception reports false. The failure code is logged for every failure,
        // including kRoomCreated.
        RTSManager2.getInstance().createSession(sessionId, "acme", new RTSCallback<Void>() {

            @Override
            public void onSuccess(Void param) {
                sessionCreator = true;
                joinRtsSession(listener);
            }

            @Override
            public void onFailed(int code) {
                if (code == RTSErrorCode.kRoomCreated) {
                    sessionCreator = false;
                    joinRtsSession(listener);
                } else {
                    connecting = false;
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                }
                LogUtil.d(tag, "create rts session failed, code:" + code);
            }

            @Override
            public void onException(Throwable exception) {
                connecting = false;
                if (listener != null) {
                    listener.onFinish(false);
                }
            }
        });
    }

    private void joinRtsSession(final BooleanFinishListener listener) {
        RTSManager2.getInstance().joinSession(sessionId, false, new RTSCallback<RTSData>() {
            @Override
            public void onSuccess(RTSData param) {
                // All setup, the ready and joined flags, and the callback happen only when a
                // listener was given. The reconnect path passes null and gets none of them.
                if (listener != null) {
                    LogUtil.i(tag, "rts extra:" + param.getExtra());
                    setupDoodleView(null, 0, Color.BLACK);

                    // A non-host without canDraw joins but stays not ready, so its drawing and
                    // document calls are ignored.
                    if (!isHost && !canDraw) {
                        ready = false;
                    } else {
                        ready = true;
                    }

                    connecting = false;
                    joined = true;
                    listener.onFinish(true);
                }
            }

            @Override
            public void onFailed(int code) {
                if (listener != null) {
                    connecting = false;
                    LogUtil.d(tag, "join rts session failed, code:" + code);
                    listener.onFinish(false);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (listener != null) {
                    connecting = false;
                    exception.printStackTrace();
                    listener.onFinish(false);
                }
            }
        });
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onPageChanged(int page) {
        // Called with false so that switchToPage is not called back on the audio control.
        currentPage = page;
        changePage(false);
    }

}
