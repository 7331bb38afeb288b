/*
 * Drives playback of a video on a UPnP renderer through the Cling control point and mirrors the
 * remote position in a seek bar and two time labels. bindDevice stores the device, title and
 * duration, then starts a chain: getProtocolInfo queries ConnectionManager, setAvTransportUri
 * checks transport info and sets the AVTransport URI with metadata, and on success play is sent
 * and polling starts. Each poll tick asks for position info, and updatePosition either schedules
 * the next tick or fires the completion listener. Drags and seek bar releases send Seek requests,
 * and device results are posted to the UI thread through the activity before views change.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.IPlayer;
import com.aliyun.vodplayerview.utils.TimeFormater;
import com.aliyun.vodplayerview.view.gesture.GestureControl;
import com.aliyun.vodplayerview.view.gesture.GestureListener;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.AliyunVideoPlayerActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.TimeUtils;
import com.quanevan.tyty.common.tv.DeviceDisplay;
import com.quanevan.tyty.common.tv.DoneCallback;
import com.quanevan.tyty.common.tv.MetadataUtils;
import com.quanevan.tyty.common.tv.PlayCallback;
import com.quanevan.tyty.common.tv.PositionInfoCallback;
import com.quanevan.tyty.common.tv.ProtocolInfoCallback;
import com.quanevan.tyty.common.tv.SeekCallback;
import com.quanevan.tyty.common.tv.StopCallback;
import com.quanevan.tyty.common.tv.TransportInfoCallback;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.ref.WeakReference;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;

public class TVControlView extends AutoRelativeLayout {

    private SeekBar seekBar;
    private DeviceDisplay deviceDisplay;
    private AutoLinearLayout changeLinear;
    private AutoLinearLayout closeLinear;
    protected GestureControl gestureControl;
    private GestureListener gestureListener = null;
    /**
     * Created during field initialization, so it uses the Looper of the thread building the view;
     * it holds the view only weakly, so a pending tick does not keep the view reachable.
     */
    private ProgressHandler progressHandler = new ProgressHandler(this);

    private AliyunVideoPlayerActivity playerActivity;
    private IPlayer.OnCompletionListener completionListener = null;
    //视频总时长
    private int durationMs;
    private String titleText;
    private TextView durationText;
    private TextView titleTextView;
    private TextView positionText;
    /**
     * Set while a horizontal drag is previewing a position, and cleared at gesture end once the
     * seek has been sent.
     */
    private boolean isSeeking;
    /**
     * Target of the latest drag in milliseconds, written only by calcSeekPosition and copied into
     * currentTimeMs when a Seek completes.
     */
    private int seekPositionMs;
    /**
     * Last known remote position in milliseconds, taken from position polling or from a finished
     * seek; drags start from it.
     */
    private long currentTimeMs;

    public long getmRealTime() {
        return currentTimeMs;
    }

    private static class ProgressHandler extends Handler {

        private WeakReference<TVControlView> viewRef;

        ProgressHandler(TVControlView controlView) {
            viewRef = new WeakReference<TVControlView>(controlView);
        }

        @Override
        public void handleMessage(Message msg) {
            TVControlView view = viewRef.get();
            if (view != null) {
                // A tick only sends one position query; the next tick is scheduled by
                // updatePosition after the answer arrives, so ticks never overlap.
                view.onProgressTick(msg);
            }
            super.handleMessage(msg);
        }
    }

    public TVControlView(Context context) {
        super(context);
        // Only this constructor sets playerActivity, and the cast requires that context to be an
        // AliyunVideoPlayerActivity; with the other constructors it stays null and the click
        // handlers do nothing.
        playerActivity = (AliyunVideoPlayerActivity) context;
        initViews();
    }

    public TVControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TVControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot true, so the layout children become children of this view and
        // findViewById below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.tv_view_control, this, true);
        seekBar = findViewById(R.id.tv_control_seekBar);
        positionText = findViewById(R.id.tv_position);
        durationText = findViewById(R.id.tv_duration);
        titleTextView = findViewById(R.id.control_title_tv);
        changeLinear = findViewById(R.id.change_linear);
        closeLinear = findViewById(R.id.close_linear);
        // Must run after the lookups above, because it registers listeners on seekBar,
        // changeLinear and closeLinear.
        setupListeners();
    }

    private void setupListeners() {
        gestureControl = new GestureControl(this);
        gestureControl.setOnGestureControlListener(new GestureListener() {
            @Override
            public void onHorizontalDistance(float touchDownX, float currentX) {
                // A drag across getWidth()*500/1280 pixels spans the whole duration: with width
                // 1280, a 10-minute video (600000 ms) and a 50 px drag, incre is 50*600000/500 =
                // 60000 ms before calcSeekPosition damps it.
                long incre = (long) ((currentX - touchDownX) * durationMs / (getWidth() * 500f / 1280));
                calcSeekPosition(durationMs, currentTimeMs, incre);

                // Only a local preview; nothing goes to the device until onGestureEnd.
                seekBar.setProgress(seekPositionMs);
                positionText.setText(TimeFormater.formatMs(seekPositionMs));
                isSeeking = true;
            }

            @Override
            public void onLeftVerticalDistance(float touchDownY, float distance) {

            }

            @Override
            public void onRightVerticalDistance(float touchDownY, float distance) {

            }

            @Override
            public void onSingleTap() {

            }

            @Override
            public void onDoubleTap() {

            }

            @Override
            public void onGestureEnd() {
                if (isSeeking) {
                    if (seekPositionMs >= 0) {
                        // Integer division drops the sub-second part, so 90500 ms becomes 90
                        // seconds before TimeUtils.formatDuration builds the target string.
                        seekTo(TimeUtils.formatDuration((long) (seekPositionMs / 1000)));
                        isSeeking = false;
                    }

                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds because the maximum is durationMs, so it is divided
                // to whole seconds as in the drag path.
                seekTo(TimeUtils.formatDuration((long) (seekBar.getProgress() / 1000)));
            }
        });

        changeLinear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerActivity != null && !playerActivity.isFinishing()) {
                    playerActivity.showTVDevices();
                }
            }
        });

        closeLinear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerActivity != null && !playerActivity.isFinishing()) {
                    // Drops the pending poll tick before stopping so no new position query is
                    // scheduled from the handler.
                    progressHandler.removeMessages(0);
                    // true is handed to StopCallback as isCloseVideoBox.
                    stopPlayback(true);
                    playerActivity.exitTVControl();
                }
            }
        });
    }

    /**
     * First step of the casting chain: its success runs setAvTransportUri on the UI thread, and
     * failures are only reported as events.
     */
    public void getProtocolInfo(final String url) {
        try {
            // The lookup is for the ConnectionManager service, despite the variable name.
            Service avTransportService = deviceDisplay.getDevice().findService(new UDAServiceType("ConnectionManager"));
            if (avTransportService != null) {
                ProtocolInfoCallback callback = new ProtocolInfoCallback(avTransportService, AppGlobals.upnpService.getControlPoint(), new ProtocolInfoCallback.ProtocolCallback() {
                    @Override
                    public void onResult(boolean success, final String message) {
                        if (success) {
                            //getProtocolInfos成功了
                            playerActivity.getSelf().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setAvTransportUri(url);
                                }
                            });

                        } else {
                            playerActivity.getSelf().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppGlobals.appState.utilsHelper.reportEvent("tvControl", "getProtocolInfos失败了" + message);
                                }
                            });
                        }
                    }
                });
                AppGlobals.upnpService.getControlPoint().execute(callback);
            } else {
                playerActivity.getSelf().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppGlobals.appState.utilsHelper.reportEvent("tvControl", "getProtocolInfos失败了找不到服务");
                    }
                });
            }

        } catch (Exception ex) {
            // Any exception here, including a null deviceDisplay before bindDevice, is only
            // printed and ends the chain.
            ex.printStackTrace();
        }
    }

    /**
     * Second step: asks for transport info first and only on success sets the URI, which in turn
     * triggers play and polling.
     */
    public void setAvTransportUri(final String url) {
        try {
            Service avTransportService = deviceDisplay.getDevice().findService(new UDAServiceType("AVTransport"));
            if (avTransportService != null) {
                TransportInfoCallback callback = new TransportInfoCallback(avTransportService, new TransportInfoCallback.TransportCallback() {
                    @Override
                    public void onResult(boolean success, final String message) {
                        if (success) {
                            //getTransportInfo成功了
                            playerActivity.getSelf().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The service is looked up again inside the runnable from the
                                    // current deviceDisplay.
                                    Service avTransportService = deviceDisplay.getDevice().findService(new UDAServiceType("AVTransport"));
                                    // titleText stays null if bindDevice received an empty title;
                                    // the duration is formatted from milliseconds.
                                    String metaData = MetadataUtils.createMetadata(url, "video-item", titleText, TimeFormater.formatMs(durationMs), "ls");
                                    SetAVTransportURI setAVTransportURI = new SetAVTransportURI(avTransportService, url, metaData) {
                                        @Override
                                        public void success(ActionInvocation invocation) {
                                            super.success(invocation);
                                            playerActivity.getSelf().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Playback is requested only after the renderer
                                                    // accepted the URI, and polling starts at the same
                                                    // moment.
                                                    play();
                                                    scheduleProgressUpdate();
                                                }
                                            });
                                        }

                                        @Override
                                        public void failure(ActionInvocation invocation, UpnpResponse response, String s) {
                                            playerActivity.getSelf().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AppGlobals.appState.utilsHelper.reportEvent("tvControl", "play失败了" + s);
                                                }
                                            });
                                        }
                                    };
                                    if (AppGlobals.upnpService != null) {
                                        AppGlobals.upnpService.getControlPoint().execute(setAVTransportURI);
                                    }

                                }
                            });
                        } else {
                            //getTransportInfo失败了
                            playerActivity.getSelf().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppGlobals.appState.utilsHelper.reportEvent("tvControl", "getTransportInfo失败了" + message);
                                }
                            });
                        }
                    }
                });
                AppGlobals.upnpService.getControlPoint().execute(callback);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Entry point; must be called before the other device methods, since they all read
     * deviceDisplay. An empty title keeps the previous title text.
     */
    public void bindDevice(DeviceDisplay device, final String url, final String title, final int allDurationMs) {
        durationMs = allDurationMs;
        deviceDisplay = device;
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
            titleText = title;
        }
        seekBar.setMax(allDurationMs);
        positionText.setText(TimeFormater.formatMs(0));
        durationText.setText(TimeFormater.formatMs(allDurationMs));
        // Starts the asynchronous chain; this method returns before the device has answered.
        getProtocolInfo(url);
    }


    /**
     * A successful Play result is ignored; only failures and a missing AVTransport service are
     * reported as events.
     */
    public void play() {
        try {
            Service avTransportService = deviceDisplay.getDevice().findService(new UDAServiceType("AVTransport"));
            if (avTransportService != null) {
                Log.e("start play", "start play");
                PlayCallback play = new PlayCallback(avTransportService, null, new PlayCallback.ResultCallback() {
                    @Override
                    public void onResult(boolean succ, final String msg) {
                        if (succ) {
                            return;
                        }
                        playerActivity.getSelf().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppGlobals.appState.utilsHelper.reportEvent("tvControl", "play失败了" + msg);
                            }
                        });
                    }
                });
                AppGlobals.upnpService.getControlPoint().execute(play);
            } else {
                playerActivity.getSelf().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppGlobals.appState.utilsHelper.reportEvent("tvControl", "play失败了找不到服务");
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * position is the string built by TimeUtils.formatDuration; when the Seek completes,
     * currentTimeMs takes the last drag target and the seek bar is moved to it on the UI thread.
     */
    public void seekTo(String position) {
        try {
            Service avTransportService = deviceDisplay.getDevice().findService(new UDAServiceType("AVTransport"));
            if (avTransportService != null) {
                SeekCallback callback = new SeekCallback(avTransportService, position, new DoneCallback() {
                    @Override
                    public void onDone() {
                        // Written on the callback thread; only the seek bar update is posted to
                        // the UI thread.
                        currentTimeMs = seekPositionMs;
                        if (playerActivity != null && !playerActivity.isFinishing()) {
                            playerActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    seekBar.setProgress((int) currentTimeMs);
                                }
                            });
                        }
                    }
                });
                AppGlobals.upnpService.getControlPoint().execute(callback);
            } else {
                Log.e("null", "null");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends one position query; if the activity is finishing, the answer is dropped and nothing
     * schedules the next tick, so polling ends.
     */
    public void getPositionInfo() {
        try {
            Service positionInfoDevice = deviceDisplay.getDevice().findService(new UDAServiceType("AVTransport"));
            if (positionInfoDevice != null) {
                PositionInfoCallback positionInfoCallback = new PositionInfoCallback(positionInfoDevice, new PositionInfoCallback.PositionCallback() {
                    @Override
                    public void onElapsed(long elapseSeconds) {
                        if (playerActivity != null && !playerActivity.isFinishing()) {
                            updatePosition((int) elapseSeconds);
                        }
                    }
                });
                AppGlobals.upnpService.getControlPoint().execute(positionInfoCallback);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onProgressTick(Message msg) {
        getPositionInfo();
    }

    /**
     * Removing message 0 first keeps at most one pending tick; the next query runs 500 ms later.
     */
    private void scheduleProgressUpdate() {
        if (progressHandler != null) {
            progressHandler.removeMessages(0);
            progressHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    private void updatePosition(int position) {
        // Elapsed seconds from the device become milliseconds, e.g. 42 becomes 42000.
        currentTimeMs = position * 1000;
        playerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress((int) currentTimeMs);
                positionText.setText(TimeFormater.formatMs(currentTimeMs));
            }
        });

        // Completion fires one second early: for a duration of 600000 ms the limit is 599, so
        // position 598 schedules another tick and 599 calls the listener. setOnCompletionListener
        // must have been called by then, as the listener is used without a null check.
        if (position < (durationMs / 1000 - 1)) {
            scheduleProgressUpdate();
        } else {
            completionListener.onCompletion();
        }
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * Scales a raw drag offset down for longer videos, then clamps the result to [0, duration] and
     * stores it in seekPositionMs as well as returning it.
     */
    public int calcSeekPosition(long duration, long position, long incre) {
        int positionResult = -1;
        long min = duration / 1000 / 60;
        long hour = min / 60;
        int hourInt = (int) hour;
        // Minutes modulo 60, so below one hour it is the total minutes: 45 minutes divides by 5,
        // 20 by 3, 5 by 2, and 3 or fewer leave incre unchanged.
        int minInt = (int) (min % 60);
        if (hourInt >= 1) {
            // Any video of an hour or longer divides by 10, whatever its minutes.
            incre /= 10;
        } else if (minInt > 30) {
            incre /= 5;
        } else if (minInt > 10) {
            incre /= 3;
        } else if (minInt > 3) {
            incre /= 2;
        }
        position = position + incre;
        // A drag before the start gives 0 and one past the end gives duration, so the result is
        // never negative.
        position = (position < 0) ? 0 : position;
        position = position <= duration ? position : duration;
        positionResult = (int) position;

        seekPositionMs = positionResult;
        return positionResult;
    }


    /**
     * isCloseVideoBox is passed through to StopCallback unchanged; with no AVTransport service
     * only a log line is written.
     */
    public void stopPlayback(Boolean isCloseVideoBox) {
        try {
            Service avTransportService = deviceDisplay.getDevice().findService(new UDAServiceType("AVTransport"));
            if (avTransportService != null) {
                if (AppGlobals.upnpService != null) {
                    StopCallback stopCallback = new StopCallback(avTransportService, isCloseVideoBox);
                    AppGlobals.upnpService.getControlPoint().execute(stopCallback);
                }
            } else {
                Log.e("null", "null");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
