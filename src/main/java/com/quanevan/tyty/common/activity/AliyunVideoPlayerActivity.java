/*
 * Plays one video from a URL in the Aliyun player view and reports the outcome to the launching
 * activity through its result dispatcher. The static start methods pack a story book or plain
 * options into intent extras. onCreate reads them back, initViews wires the player listeners, and
 * the source loads on the first window focus. Each playback completion counts a play, records
 * usage time and can set the result code that finish() returns with the play count. A TV casting
 * flow binds the shared UPnP service in AppGlobals, collects renderer devices through a listener,
 * and switches between loading, device-list and no-device dialogs, with a 10-second delayed
 * runnable as the search timeout.
 */
package com.quanevan.tyty.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.log.model.AliPlayerLog;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.dialog.NoDeviceDialog;
import com.quanevan.tyty.common.dialog.DeviceListDialog;
import com.quanevan.tyty.common.activity.callback.ItemActionCallback;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.TVControlView;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.model.user.UsageTracker;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tv.DeviceDisplay;
import com.quanevan.tyty.common.tv.MediaRendererListener;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;
import java.util.logging.Logger;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AliyunVideoPlayerActivity extends BaseActivity {

    private static final Logger logger = Logger.getLogger(AliyunVideoPlayerActivity.class.getSimpleName());

    /**
     * Built in initViews and posted with a 10-second delay when a TV search starts. Device
     * updates, back, key presses and onDestroy remove it. When it runs, it shows the device list,
     * or with no devices it unbinds UPnP and shows the no-device dialog.
     */
    private Runnable hideSearchRunnable;
    /**
     * Incremented once per completed playback, on the phone or on a TV, and returned as the
     * "playTimes" extra by finish().
     */
    private int playCount;
    /**
     * Ticked on start, resume, completion and finish; finished on pause and stop. After each
     * completion its duration, divided by 1000, is added as usage time, and then it is reset.
     */
    private UsageTracker playTracker = new UsageTracker("AliyunVideoPlayer");
    private AliyunVodPlayerView playerView;
    private ProgressBar loadingBar;
    private UrlSource urlSource;
    private Intent resultIntent = new Intent();
    /**
     * Starts at 178, which matches no case in handleResult. The caller then gets only the
     * play-count callback unless an error sets 177 or a completion without a story book sets
     * RESULT_OK.
     */
    private int resultCode = 178;

    /**
     * Static, so it is shared by every instance of this activity. The back, key and destroy paths
     * remove hideSearchRunnable so that a pending timeout does not run after the activity has
     * gone.
     */
    private final static Handler handler = new Handler();
    private BVStoryBook storyBook;
    private String videoUrl;
    private String lessonId;
    private String videoTitle;
    private boolean showScore = true;
    private boolean setUsage;
    private boolean regComplete;
    /**
     * True only when the book was opened in outTime mode. It suppresses the completion request
     * sent in onPlaybackComplete.
     */
    private boolean outTimeReview;
    private AutoRelativeLayout contentLayout;
    private eContentType contentType;

    private TVControlView tvControlView;
    private Dialog loadingDialog;
    private NoDeviceDialog tvSearchDialog;
    private DeviceListDialog deviceSelectDialog;
    private MediaRendererListener tvDeviceSearcher;
    /**
     * Replaced on each device report and cleared and nulled on unbind or disconnect, so null or
     * empty means no renderer is known.
     */
    private List<DeviceDisplay> deviceList;

    public static void start(BaseActivity activity, BVStoryBook bvStoryBook, final ItemActionCallback callback) {
        startWithBook(activity, bvStoryBook, true, callback);
    }

    /**
     * regComplete is always true here. kIsOutTimeReview is added only for outTime mode, so
     * onCreate otherwise reads its default of false.
     */
    public static void startWithBook(BaseActivity activity, BVStoryBook bvStoryBook, boolean shouldSetUsage, final ItemActionCallback callback) {

        Intent intent = new Intent(activity, AliyunVideoPlayerActivity.class);

        intent.putExtra("title", bvStoryBook.getTitle());
        intent.putExtra("vid", bvStoryBook.getVideoVid());
        intent.putExtra("url", bvStoryBook.getVideoUrl());
        intent.putExtra(".kLessonId", bvStoryBook.getLessonId());
        intent.putExtra(".kSetUsage", shouldSetUsage);
        intent.putExtra("kRegComplete", true);
        intent.putExtra("kIsShowScore", bvStoryBook.ismIsShowScore());
        intent.putExtra("kContentType", bvStoryBook.getContentType());

        if (bvStoryBook.getOpenMode() == eOpenMode.outTime) {
            intent.putExtra("kIsOutTimeReview", true);
        }

        // If the book parameter can't be attached, the error is only printed and the activity
        // still starts. storyBook then stays null, so a completion sets RESULT_OK.
        try {
            AppHelper.putExtraObject(intent, bvStoryBook.asParameter());
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.getResultDispatcher().launch(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                handleResult(resultCode, data, callback);
            }
        });
    }

    /**
     * No book parameter is attached on these URL paths, so storyBook stays null. startWithUrl
     * turns regComplete and the score on. startWithVid turns usage and regComplete off but keeps
     * the score.
     */
    public static void startWithUrl(BaseActivity activity, String vid, String videoUrl, String title, String lessonId, boolean setUsage,
                                    final ItemActionCallback callback, eContentType contentType) {
        startWithOptions(activity, vid, videoUrl, title, lessonId, setUsage, true, true, callback, contentType);
    }

    public static void startWithVid(BaseActivity activity, String vid, String videoUrl, String title, String lessonId,
                                    final ItemActionCallback callback, eContentType contentType) {
        startWithOptions(activity, vid, videoUrl, title, lessonId, false, false, true, callback, contentType);
    }

    public static void startWithOptions(BaseActivity activity, String vid, String videoUrl, String title, String lessonId, boolean setUsage, boolean regComplete, boolean isShowScore,
                                        final ItemActionCallback callback, eContentType contentType) {

        Intent intent = new Intent(activity, AliyunVideoPlayerActivity.class);

        intent.putExtra("title", title);
        intent.putExtra("vid", vid);
        intent.putExtra("url", videoUrl);
        intent.putExtra(".kLessonId", lessonId);
        intent.putExtra(".kSetUsage", setUsage);
        intent.putExtra("kRegComplete", regComplete);
        intent.putExtra("kIsShowScore", isShowScore);
        intent.putExtra("kContentType", contentType);

        activity.getResultDispatcher().launch(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                handleResult(resultCode, data, callback);
            }
        });
    }

    /**
     * Maps the result code to at most one callback: RESULT_OK to onStart, 177 to onStop,
     * RESULT_CANCELED to onReset, and any other code, such as the initial 178, to none. For
     * example, two completions without a book and then back gives RESULT_OK, so onStart runs and
     * then onStopAt(2).
     */
    private static void handleResult(int resultCode, Intent data, final ItemActionCallback callback) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                callback.onStart();
                break;

            case 177:
                logger.info("阿里云播放器播放视频失败");
                callback.onStop();
                break;

            case Activity.RESULT_CANCELED:
                callback.onReset();
                break;

        }

        if (data != null) {
            int duration = data.getIntExtra("playDuration", 0);
            // onStartAt fires only for a nonzero "playDuration" extra. onStopAt always fires when
            // data exists, with 0 if "playTimes" is missing.
            if (duration != 0) {
                callback.onStartAt(duration);
            }
            int playTimes = data.getIntExtra("playTimes", 0);
            callback.onStopAt(playTimes);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing this flag keeps the window inside the screen bounds rather than letting it
        // extend under the system bars.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_videoplayer);

        // Null when no book parameter was attached, as on the URL start paths.
        BVPhotoshowParameter photoshowParameter = AppHelper.getExtraObject(getIntent(), BVPhotoshowParameter.class);
        if (photoshowParameter != null) {
            storyBook = (BVStoryBook) photoshowParameter.createPhotoshow();
        }

        videoUrl = getIntent().getStringExtra("url");

        lessonId = getIntent().getStringExtra(".kLessonId");
        setUsage = getIntent().getBooleanExtra(".kSetUsage", false);
        regComplete = getIntent().getBooleanExtra("kRegComplete", false);
        showScore = getIntent().getBooleanExtra("kIsShowScore", true);

        // Null if the caller passed no content type; the value is only forwarded to addReadTime.
        contentType = (eContentType) getIntent().getSerializableExtra("kContentType");
        outTimeReview = getIntent().getBooleanExtra("kIsOutTimeReview", false);
        videoTitle = getIntent().getStringExtra("title");

        // Only the views and listeners are set up here; the source waits for window focus.
        initViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            //加载播放资源
            if (urlSource == null) {
                loadSource();
            }
        }
    }

    private void loadSource() {
        // 获取播放地址
        String playUrl = videoUrl;
        //本地播放
        urlSource = new UrlSource();
        urlSource.setUri(playUrl);
        // The URL is handed to the player as a local source whether it points to a file or to a
        // remote address.
        playerView.setLocalSource(urlSource);

        //保持屏幕
        playerView.setKeepScreenOn(true);

        // Starts playback and ticks the tracker; autoPlay was also enabled in initViews.
        startPlayback();

        playerView.setTitle(videoTitle);
    }

    private void initViews() {
        contentLayout = (AutoRelativeLayout) findView(R.id.alivc_activity_content);
        playerView = (AliyunVodPlayerView) findView(R.id.videoplayer_view);
        //设置皮肤颜色
        playerView.setThemeColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        //播放器进度条
        playerView.setProgressDrawable(SkinFacade.getSkinDrawable(R.drawable.alivc_seekbar), SkinFacade.getSkinDrawable(R.drawable.alivc_seekbar));
        //AB点按钮皮肤
        playerView.setABDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_video_tool_point_a), SkinFacade.getSkinDrawable(R.drawable.ls_video_tool_point_b));
        //控制面板是否可以显示
        playerView.setControlBarCanShow(true);
        playerView.setAutoPlay(true);


        // Ticks once at view setup, before any source is loaded.
        playTracker.tick();

        playerView.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // Marks the run as failed so finish() returns 177 and the caller gets onStop. The
                // log includes the URL only when it is non-empty, and -1 fills the second error
                // field.
                resultCode = 177;
                AliPlayerLog aliPlayerLog = new AliPlayerLog(eLogTopic.error);
                aliPlayerLog.addMessage("阿里播放器播放失败");
                if (!TextUtils.isEmpty(videoUrl)) {
                    aliPlayerLog.addPlayerUrlSource(videoUrl);
                }
                aliPlayerLog.addErrorInfo(errorInfo.getCode().getValue(), -1, errorInfo.getMsg());
                Services.aliLogService.send(aliPlayerLog);
            }
        });

        //播放完成回调
        playerView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                onPlaybackComplete();
            }
        });

        //返回键事件

        playerView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels any pending search timeout before tearing down. finish() sets the result
                // before the request with code 92 is sent.
                handler.removeCallbacks(hideSearchRunnable);
                if (playerView != null) {
                    playerView.onDestroy();
                }
                if (AppGlobals.upnpService != null) {
                    unbindUpnpService();
                }

                finish();

                AppGlobals.runtimeConfig.httpClient.send(92, null);
            }
        });

        loadingBar = (ProgressBar) findView(R.id.video_player_loading);
        // The loading bar stays visible until the first frame renders.
        playerView.setOnFirstFrameStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                loadingBar.setVisibility(View.GONE);
            }
        });

        hideSearchRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // With no devices after 10 seconds, the UPnP service is unbound and the
                    // no-device dialog offers a retry.
                    if (deviceList == null || deviceList.size() == 0) {
                        unbindUpnpService();
                        tvSearchDialog.show();
                    } else {
                        if (deviceSelectDialog != null && !deviceSelectDialog.isShowing()) {
                            // The device list is not popped up over an active TV control overlay.
                            if (tvControlView == null || tvControlView.getVisibility() == View.GONE) {
                                deviceSelectDialog.show();
                            }
                        }
                    }
                }
            }
        };

        if (AppGlobals.subjectConfig.hasVideoMirroMode) {
            playerView.setIshasVideoMirroMode(true);
        } else {
            playerView.setIshasVideoMirroMode(false);
        }

        playerView.setNetWorkChangeListener(new NetWatchdog.NetWorkChangeListener() {

            @Override
            public void changed() {
                // If the network changes while the device list is open or a TV is being
                // controlled, the no-device dialog appears and UPnP is unbound, dropping the
                // device list. Unbinding happens only if that dialog was not already showing.
                if (deviceSelectDialog != null && deviceSelectDialog.isShowing()) {
                    deviceSelectDialog.dismiss();
                    if (tvSearchDialog != null && !tvSearchDialog.isShowing()) {
                        tvSearchDialog.show();
                        unbindUpnpService();
                    }
                } else if (tvControlView != null && tvControlView.getVisibility() == View.VISIBLE) {
                    if (tvSearchDialog != null && !tvSearchDialog.isShowing()) {
                        tvSearchDialog.show();
                        unbindUpnpService();
                    }
                }
            }
        });

        playerView.setTVHelpListener(new AliyunVodPlayerView.ITVHelpListener() {
            @Override
            public void onClick() {
                // Pausing finishes the tracker interval. startTVSearch runs before the bind so
                // tvDeviceSearcher exists when onServiceConnected registers it with the registry.
                pausePlayback();
                startTVSearch();
                bindUpnpService();
            }
        });
    }

    private void bindUpnpService() {
        // Binds through the application context only while no service is stored globally. The
        // global is set later, in onServiceConnected.
        if (AppGlobals.upnpService == null) {
            // This will start the UPnP service if it wasn't already started
            getApplicationContext().bindService(new Intent(AliyunVideoPlayerActivity.this, AndroidUpnpServiceImpl.class), upnpConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbindUpnpService() {
        // A no-op until the connection has stored the service. Otherwise it also drops the known
        // devices and clears the global reference.
        if (AppGlobals.upnpService != null) {
            getApplicationContext().unbindService(upnpConnection);
            if (deviceList != null) {
                deviceList.clear();
                deviceList = null;
            }
            AppGlobals.upnpService = null;
        }
    }

    /**
     * Set by an explicit re-search so the next device report reopens the list even while a TV is
     * being controlled. Cleared whenever the list is shown from a device report.
     */
    private boolean tvSearchRetry = false;

    private void startTVSearch() {

        // The listener is created once per activity and reused by later searches and rebinds.
        if (tvDeviceSearcher == null) {
            tvDeviceSearcher = new MediaRendererListener();

            tvDeviceSearcher.setListener(new MediaRendererListener.DeviceListCallback() {
                @Override
                public void onDevicesChanged(final List<DeviceDisplay> devices) {
                    // Device reports are handled on the UI thread because they touch dialogs and
                    // views.
                    getSelf().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deviceList = devices;
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }

                            if (tvSearchDialog != null && tvSearchDialog.isShowing()) {
                                tvSearchDialog.dismiss();
                            }

                            // The device dialog is created lazily on the first report, so it stays
                            // null until a device has been found.
                            if (deviceSelectDialog == null) {
                                deviceSelectDialog = new DeviceListDialog(AliyunVideoPlayerActivity.this);
                                deviceSelectDialog.setListener(new DeviceListDialog.OnDeviceClickListener() {
                                    @Override
                                    public void onDeviceClick(DeviceDisplay deviceDisplay) {
                                        // Choosing a device switches the player into TV mode and
                                        // shows a full-size control overlay, creating it on first
                                        // use. The overlay is given the URL, title and current
                                        // duration. A TV completion leaves TV mode and runs the
                                        // normal completion path.
                                        AliyunVideoPlayerActivity.this.playerView.setInTV(true);
                                        if (tvControlView == null) {
                                            tvControlView = new TVControlView(AliyunVideoPlayerActivity.this);
                                            AutoRelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                                            contentLayout.addView(tvControlView, params);
                                        } else {
                                            tvControlView.setVisibility(View.VISIBLE);
                                        }
                                        deviceSelectDialog.dismiss();
                                        tvControlView.bindDevice(deviceDisplay, videoUrl, videoTitle, playerView.getDuration());
                                        tvControlView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion() {
                                                AliyunVideoPlayerActivity.this.playerView.setInTV(false);
                                                onPlaybackComplete();
                                            }
                                        });
                                    }
                                });
                            }

                            if (!isFinishing()) {
                                // The list opens when nothing is being cast. While casting, it
                                // opens only after an explicit retry.
                                if (tvControlView == null || tvControlView.getVisibility() == View.GONE) {
                                    deviceSelectDialog.show();
                                    tvSearchRetry = false;
                                } else if (tvControlView.getVisibility() == View.VISIBLE && tvSearchRetry) {
                                    deviceSelectDialog.show();
                                    tvSearchRetry = false;
                                }
                            }

                            deviceSelectDialog.updateDevices(deviceList);
                            // A device report cancels the 10-second timeout.
                            handler.removeCallbacks(hideSearchRunnable);
                        }
                    });
                }
            });
        }

        if (loadingDialog == null) {
            loadingDialog = new Dialog(AliyunVideoPlayerActivity.this, R.style.common_dialog_style);
            loadingDialog.setContentView(R.layout.alivc_search_loading);
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        if (tvSearchDialog == null) {
            tvSearchDialog = new NoDeviceDialog(AliyunVideoPlayerActivity.this);
            tvSearchDialog.setListener(new NoDeviceDialog.NoDeviceListener() {
                @Override
                public void onCloseClick() {
                    tvSearchDialog.dismiss();
                }

                @Override
                public void onSearchAgainClick() {
                    if (tvSearchDialog != null && tvSearchDialog.isShowing()) {
                        tvSearchDialog.dismiss();
                    }
                    tvSearchRetry = true;
                    startTVSearch();
                    bindUpnpService();
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                }

                @Override
                public void onHelpClick() {
                    Intent intent = new Intent(AliyunVideoPlayerActivity.this, TVHelpActivity.class);
                    startActivity(intent);
                }
            });
        }

        // An existing list is reopened if its dialog is hidden. If it is already showing, or no
        // devices are known, the loading dialog shows and the timeout is armed.
        if (deviceList != null && deviceList.size() > 0) {
            if (deviceSelectDialog != null && !deviceSelectDialog.isShowing()) {
                deviceSelectDialog.show();
            } else {
                // 显示loading动画,10s后显示投控失败弹框
                loadingDialog.show();
                handler.postDelayed(hideSearchRunnable, 10000);
            }
        } else {
            // 显示loading动画,10s后显示投控失败弹框
            loadingDialog.show();
            handler.postDelayed(hideSearchRunnable, 10000);
        }
    }

    /**
     * On connection, the service is stored globally, tvDeviceSearcher is added as a registry
     * listener and a network search begins.
     */
    private ServiceConnection upnpConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            AppGlobals.upnpService = (AndroidUpnpService) service;

            // Listen for device changes in the registry
            AppGlobals.upnpService.getRegistry().addListener(tvDeviceSearcher);

            // Search for devices on the network
            AppGlobals.upnpService.getControlPoint().search();
        }

        public void onServiceDisconnected(ComponentName className) {
            AppGlobals.upnpService = null;
            if (deviceList != null) {
                deviceList.clear();
                deviceList = null;
            }
        }
    };

    @Override
    protected void onStop() {
        // Leaving the foreground stops the player and closes the tracker interval; onResume
        // resumes both.
        if (playerView != null) {
            stopPlayer();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        if (playerView != null) {
            resumePlayer();
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }
        String typeString = data.getStringExtra("actiontype");
        if (typeString == null) {
            return;
        }

        // valueOf throws IllegalArgumentException for a name that is not in eScoreActionType.
        eScoreActionType type = eScoreActionType.valueOf(typeString);

        switch (type) {
            case BackToBookView:
                finish();
                break;

            case LoopPlay:
                // A loop replay rewinds to 0 and starts again, ticking the tracker twice.
                playerView.seekTo(0);
                startPlayback();
                playTracker.tick();
                break;

            default:
                break;
        }
    }

    private void startPlayback() {
        playerView.start();
        playTracker.tick();
    }

    private void pausePlayback() {
        playerView.pause();
        playTracker.finish();
    }

    private void stopPlayer() {
        playerView.onStop();
        playTracker.finish();
    }

    private void resumePlayer() {
        playerView.onResume();
        playTracker.tick();
    }

    @Override
    public void finish() {
        // Ticks the tracker, then returns the current result code with the play count. This covers
        // the back button, BackToBookView and the Back key passed to super.onKeyDown.
        playTracker.tick();

        resultIntent.putExtra("playTimes", playCount);
        setResult(resultCode, resultIntent);

        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (playerView != null) {
            // The timeout is removed only when the player view exists. The UPnP service is unbound
            // whenever one is stored.
            handler.removeCallbacks(hideSearchRunnable);
            playerView.onDestroy();
        }
        if (AppGlobals.upnpService != null) {
            unbindUpnpService();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a TV is being controlled, any key stops TV playback and returns to the phone
        // player at the TV position. The method then returns false without passing the key on.
        if (tvControlView != null && tvControlView.getVisibility() == View.VISIBLE) {
            tvControlView.stopPlayback(true);
            exitTVControl();
            return false;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            handler.removeCallbacks(hideSearchRunnable);
        }
        // Every key that reaches this point unbinds UPnP, not only Back.
        unbindUpnpService();

        // If the player view reports the key as unhandled, the method returns false and the
        // activity default is skipped.
        if (playerView != null && !playerView.onKeyDown(keyCode, event)) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void resetResultCode() {
        resultCode = Activity.RESULT_OK;
    }

    /**
     * Hides the TV overlay if casting, counts the play and ticks the tracker. It then reports
     * completion to the server, updates the story book or result code, and records usage time.
     */
    private void onPlaybackComplete() {

        if (tvControlView != null && tvControlView.getVisibility() == View.VISIBLE) {
            tvControlView.setVisibility(View.GONE);
            unbindUpnpService();
        }

        playCount++;

        playTracker.tick();

        // The completion request is sent only for logged-in users with scoring and regComplete on,
        // and not in out-of-time review.
        if (AppGlobals.userSession.isLoggedIn() && showScore && regComplete && !outTimeReview) {
            AppGlobals.runtimeConfig.httpClient.send(53, getSelf());
        }

        if (storyBook != null) {

            if (showScore) {
                storyBook.setVideoPlayed(getSelf());
            }
            // With a book, the result code is left unchanged; only the URL paths reset it to
            // RESULT_OK.
            storyBook.resetGiveStar();

        } else {
            resetResultCode();
        }

//      记录使用时间
        if (AppGlobals.userSession.isLoggedIn() && setUsage && !TextUtils.isEmpty(lessonId)) {

            // For example, a tracker duration of 95000 gives 95 seconds of usage.
            int playDuration = playTracker.getDuration() / 1000;
            // AGC books record time by content id and return early, after resetting the tracker,
            // so addReadTime is skipped.
            if (storyBook != null && storyBook.getContentType() == eContentType.Agc) {
                AppGlobals.userSession.permissionCache.addAgcTime(storyBook.getContentId(), playDuration);
                playTracker.reset();
                return;
            }

            AppGlobals.userSession.permissionCache.addReadTime(lessonId, playDuration, contentType);
        }

        playTracker.reset();
    }

    public void exitTVControl() {
        if (playerView != null && tvControlView != null) {
            playerView.setInTV(false);
            // Seeks the phone player to the TV's current position, truncated to int, before hiding
            // the overlay.
            playerView.seek((int) tvControlView.getmRealTime());
            tvControlView.setVisibility(View.GONE);
            unbindUpnpService();
        }
    }

    public void showTVDevices() {
        // When not bound, it behaves like the dialog's search-again action. When bound, it only
        // reopens the existing device dialog.
        if (AppGlobals.upnpService == null) {
            if (tvSearchDialog != null && tvSearchDialog.isShowing()) {
                tvSearchDialog.dismiss();
            }

            tvSearchRetry = true;
            startTVSearch();
            bindUpnpService();
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        } else {
            if (deviceSelectDialog != null) {
                deviceSelectDialog.show();
            }
        }
    }
}
