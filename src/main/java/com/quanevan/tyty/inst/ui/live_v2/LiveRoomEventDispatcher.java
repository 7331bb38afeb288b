/*
 * Fans each TRTC SDK callback out to every listener registered with addListener, then logs the
 * event. Each override copies the current listeners into snapshotListeners, calls the same
 * callback on each non-null entry in registration order, and only afterwards writes a log line,
 * either to the Android debug log under logTag or through LSLogUtils.dAli. onWarning is forwarded
 * to the listeners' onError. onError throttles logging of code 2105 through lastErrorTimeMillis.
 * onTryToReconnect also shows a toast on the top activity. The list fields are shared by all
 * callbacks.
 */
package com.quanevan.tyty.inst.ui.live_v2;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 把 TRTC 回调转发给所有已注册的监听，并记录日志
 */
public class LiveRoomEventDispatcher extends TRTCCloudListener {

    /**
     * Tag for every android.util.Log line written here, both through logDebug and directly in
     * onWarning.
     */
    private final String logTag = "TXLiveListener";
    /**
     * Registered listeners in the order they were added. Duplicates and null are accepted: a
     * listener added twice receives each event twice, and null entries are skipped at dispatch.
     */
    private List<TRTCCloudListener> listeners = new ArrayList<>();
    /**
     * Reusable buffer refilled from listeners at the start of every callback. The loop iterates
     * this copy, so a listener that calls addListener or clearListeners while being notified
     * changes only the next dispatch, not the one in progress.
     */
    private List<TRTCCloudListener> snapshotListeners = new ArrayList<>();
    /**
     * Each message that showToast actually displayed, appended in order. Messages dropped because
     * the text was null or no activity was on top are not recorded.
     */
    private List<String> toastHistory = new ArrayList<>();

    /**
     * Set at the end of every onError, whatever the code, so the 2105 check measures from the
     * latest error of any kind.
     */
    private long lastErrorTimeMillis = 0;                   // 上次报错的时间戳，用于错误频率控制

    /**
     * 通知视图层弹窗
     */
    private void showToast(String msg){
        // Returns without showing or recording anything when msg is null or no activity is on top,
        // since the toast is shown on that activity.
        if(msg==null || AppGlobals.appState.uiManager.getTopActivity()==null){
            return;
        }
        // getTopActivity is read again here rather than reused from the check. The message is
        // added to toastHistory only after the show call returns.
        ToastUtils.showToast(AppGlobals.appState.uiManager.getTopActivity(), msg, Toast.LENGTH_SHORT);
        toastHistory.add(msg);
    }

    /**
     * Thin wrapper over Log.d with logTag, used by most callbacks. Calls that go to
     * LSLogUtils.dAli bypass it.
     */
    private void logDebug(String msg){
        Log.d(logTag, msg);
    }

    /**
     * Does no null or duplicate check; see listeners. A listener added during a dispatch starts
     * receiving events from the next callback.
     */
    public void addListener(TRTCCloudListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes every listener. A dispatch already running still finishes over its snapshot.
     */
    public void clearListeners() {
        listeners.clear();
    }

    /**
     * 错误回调
     * @param errCode  错误码
     * @param errMsg   错误信息
     * @param extraInfo 扩展信息字段
     */
    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        // Listeners get the error first; logging and the timestamp update follow.
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onError(errCode, errMsg, extraInfo);
            }
        }

        // 错误码 2105 距上次报错不足 2 秒时不上报
        if(errCode == 2105){
            // Example: an error at 10,000 ms followed by a 2105 at 11,500 ms gives 1,500 < 2,000,
            // so nothing is logged. A further 2105 at 13,000 ms again gives 1,500 and is dropped.
            // The very first onError compares against the initial 0, so it is logged.
            if(System.currentTimeMillis() - lastErrorTimeMillis >= 2000){
                LSLogUtils.dAli("直播发生异常，onError: "+errCode+", "+errMsg);
            }
        }else{
            // Every code other than 2105 is logged on each call.
            LSLogUtils.dAli("直播发生异常，onError: "+errCode+", "+errMsg);
        }
        // Refreshed after both branches, including a suppressed 2105 and any non-2105 code. The 2
        // s window therefore restarts at the latest onError, and 2105s arriving less than 2 s
        // apart stay unlogged after the first.
        lastErrorTimeMillis = System.currentTimeMillis();
    }

    /**
     * 警告回调，警告通过监听的 onError 转发
     * @param warningCode  警告码
     * @param warningMsg   警告信息
     * @param extraInfo 扩展信息字段
     */
    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                // Listeners receive the warning code and message through onError, so the callback
                // alone does not tell them whether it was a warning or an error; only the code
                // distinguishes them.
                listener.onError(warningCode, warningMsg, extraInfo);
            }
        }

        // Only the debug log is written, using the text LiveErrorMessages returns for the code.
        // warningMsg itself is not logged, and warnings never touch lastErrorTimeMillis or
        // LSLogUtils.
        Log.d(logTag, "onWarning: " + LiveErrorMessages.getErrorMessage(warningCode));
    }

    /**
     * 进房回调
     * @param result   进房结果
     */
    @Override
    public void onEnterRoom(long result) {
        // Uses the same snapshot-and-forward pattern as every callback here. Each listener
        // receives the very argument objects the SDK passed in.
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onEnterRoom(result);
            }
        }

        logDebug(String.format("onEnterRoom(long %d)", result));
    }

    /**
     * 离开房间的事件回调
     * @param reason 离开房间的原因
     */
    @Override
    public void onExitRoom(int reason) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onExitRoom(reason);
            }
        }

        logDebug(String.format("onExitRoom(int %d)", reason));
    }

    /**
     * 房间内有用户进入
     * @param userId 用户ID
     */
    @Override
    public void onUserEnter(String userId) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onUserEnter(userId);
            }
        }

        logDebug(String.format("onUserEnter(String %s)", userId));
    }

    /**
     * 房间内有用户离开
     * @param userId   用户ID
     * @param reason   离开原因
     */
    @Override
    public void onUserExit(String userId, int reason) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onUserExit(userId, reason);
            }
        }

        logDebug(String.format("onUserExit(String %s, int %d)", userId, reason));
    }

    /**
     * 远端用户进入房间
     * @param userId 用户ID
     */
    @Override
    public void onRemoteUserEnterRoom(String userId) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onRemoteUserEnterRoom(userId);
            }
        }

        logDebug(String.format("onRemoteUserEnterRoom(String %s)", userId));
    }

    /**
     * 远端用户离开房间
     * @param userId 用户ID
     * @param reason 离开原因
     */
    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onRemoteUserLeaveRoom(userId, reason);
            }
        }

        logDebug(String.format("onRemoteUserLeaveRoom(String %s, int %d)", userId, reason));
    }

    /**
     * 用户视频的开关通知
     * @param userId   用户ID
     * @param available 该用户的视频是否可用
     */
    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onUserVideoAvailable(userId, available);
            }
        }

        // Video, sub-stream and audio availability changes, like camera and mic readiness, go to
        // LSLogUtils.dAli instead of the local debug log.
        LSLogUtils.dAli(String.format("onUserVideoAvailable(String %s, boolean %b)", userId, available));
    }

    /**
     * 用户辅流视频的开关通知
     * @param userId   用户ID
     * @param available 该用户的辅流是否可用
     */
    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onUserSubStreamAvailable(userId, available);
            }
        }

        LSLogUtils.dAli(String.format("onUserSubStreamAvailable(String %s, boolean %b)", userId, available));
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onUserAudioAvailable(userId, available);
            }
        }

        LSLogUtils.dAli(String.format("onUserAudioAvailable(String %s, boolean %b)", userId, available));
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onUserVoiceVolume(userVolumes, totalVolume);
            }
        }

        // userVolumes is formatted with %s, so the log shows the list's toString. A line is
        // written for every volume report the SDK sends.
        logDebug(String.format("onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> %s, int %d)",
                userVolumes, totalVolume));
    }

    /**
     * 网络质量回调
     * @param localQuality   本地网络质量
     * @param remoteQuality 远端网络质量列表
     */
    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        // Network quality and statistics are forwarded only; neither callback writes a log line.
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onNetworkQuality(localQuality, remoteQuality);
            }
        }
    }

    /**
     * 统计数据回调
     * @param statis 统计数据
     */
    @Override
    public void onStatistics(TRTCStatistics statis) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onStatistics(statis);
            }
        }
    }

    /**
     * 首帧视频数据已到达
     * @param userId 用户ID
     * @param streamType 视频类型
     * @param width  画面宽度
     * @param height 画面高度
     */
    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onFirstVideoFrame(userId, streamType, width, height);
            }
        }

        logDebug(String.format("onFirstVideoFrame(String %s, int %d, int %d)", userId, streamType, width));
    }

    /**
     * 首帧音频数据已到达
     * @param userId 用户ID
     */
    @Override
    public void onFirstAudioFrame(String userId) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onFirstAudioFrame(userId);
            }
        }

        logDebug(String.format("onFirstAudioFrame(String var1)", userId));
    }

    /**
     * 连接断开
     */
    @Override
    public void onConnectionLost() {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onConnectionLost();
            }
        }

        logDebug("onConnectionLost");
    }

    /**
     * 正在尝试重连，提示用户
     */
    @Override
    public void onTryToReconnect() {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onTryToReconnect();
            }
        }

        logDebug("onTryToReconnect");
        // After forwarding and logging, the reconnecting notice goes through showToast. showToast
        // drops it if the looked-up string is null or no activity is on top.
        showToast(SkinFacade.getSkinString(R.string.message_wb_reconnecting));
    }

    /**
     * 连接恢复
     */
    @Override
    public void onConnectionRecovery() {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onConnectionRecovery();
            }
        }

        logDebug("onConnectionRecovery");
    }

    /**
     * Progress arrives one result at a time, with finishedCount out of totalCount. Each call is
     * forwarded and logged as it comes.
     */
    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onSpeedTest(currentResult, finishedCount, totalCount);
            }
        }

        logDebug(String.format("onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult %s, int %d, int %d)",
                currentResult, finishedCount, totalCount));
    }

    /**
     * 摄像头准备就绪
     */
    @Override
    public void onCameraDidReady() {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onCameraDidReady();
            }
        }

        LSLogUtils.dAli("onCameraDidReady");
    }

    /**
     * 麦克风准备就绪
     */
    @Override
    public void onMicDidReady() {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onMicDidReady();
            }
        }

        LSLogUtils.dAli("onMicDidReady");
    }


    /**
     * 声音路由变化
     * @param route  当前声音路由
     * @param reason 路由变化的原因
     */
    @Override
    public void onAudioRouteChanged(int route, int reason) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onAudioRouteChanged(route, reason);
            }
        }

        logDebug(String.format("onAudioRouteChanged(int %d, int %d)", route, reason));
    }

    /**
     * 收到自定义消息回调
     * @param userId 用户 ID
     * @param cmdID  命令 ID
     * @param seq    消息序号
     * @param message 消息
     */
    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onRecvCustomCmdMsg(userId, cmdID, seq, message);
            }
        }

        // Only userId, cmdID and seq are logged. The payload bytes are forwarded to listeners but
        // not written to the log.
        logDebug(String.format("onRecvCustomCmdMsg(String %s, int %d, int %d, byte[] var4)",
                userId, cmdID, seq));
    }

    /**
     * 自定义消息丢失回调
     * @param userId 用户 ID
     * @param cmdID  命令 ID
     * @param errCode 错误码
     * @param missed  丢失的消息数量
     */
    @Override
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onMissCustomCmdMsg(userId, cmdID, errCode, missed);
            }
        }

        // All four values are logged exactly as the SDK reported them, after every listener has
        // been notified.
        logDebug(String.format("onMissCustomCmdMsg(String %s, int %d, int %d, int %d)", userId,
                cmdID, errCode, missed));
    }

    /*
     * 收到 SEI 消息的回调
     *
     * @param userId 用户 ID
     * @param data 数据
     */
    @Override
    public void onRecvSEIMsg(String userId, byte[] data) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onRecvSEIMsg(userId, data);
            }
        }

        // Unlike onRecvCustomCmdMsg, the payload is logged here, decoded with the platform default
        // charset by new String(byte[]).
        logDebug(String.format("onRecvSEIMsg(String %s, byte[] %s)", userId, new String(data)));
    }

    /**
     * 启动发布直播流到 CDN 的事件回调
     * @param err_code 错误码
     * @param err_msg 具体错误描述
     */
    @Override
    public void onStartPublishCDNStream(int err_code, String err_msg) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onStartPublishCDNStream(err_code, err_msg);
            }
        }

        logDebug(String.format("onStartPublishCDNStream(int %d, String %s)", err_code, err_msg));
    }

    /**
     * 停止发布直播流到 CDN 的事件回调
     * @param err_code 错误码
     * @param err_msg 具体错误描述
     */
    @Override
    public void onStopPublishCDNStream(int err_code, String err_msg) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onStopPublishCDNStream(err_code, err_msg);
            }
        }

        logDebug(String.format("onStopPublishCDNStream(int %d, String %s)", err_code, err_msg));
    }

    /**
     * 切换角色的事件回调
     * @param errCode 错误码
     * @param errMsg 错误信息
     */
    @Override
    public void onSwitchRole(int errCode, String errMsg) {
        snapshotListeners.clear();
        snapshotListeners.addAll(listeners);
        for (TRTCCloudListener listener : snapshotListeners) {
            if(listener != null){
                listener.onSwitchRole(errCode, errMsg);
            }
        }

        // Like the CDN publish callbacks, the error code and message are forwarded and logged
        // unchanged.
        logDebug(String.format("onSwitchRole(int %d, String %s)", errCode, errMsg));
    }
}
