/*
 * Runs the peer-matching screen: it opens a match session through MatchClient, shows a scanning
 * animation until the server reports a peer, then plays a matched transition and decides whether
 * to open the real dialogue screen with the peer, role, scenario and session id. That decision
 * sits in waitCallback's final listener, which is fed by three waiters: the server's join result
 * (reported 3 seconds after it arrives), the end of the connect-line animation, and the chat
 * relogin check from ChatConnectionListener. The MatchListener callbacks fill sessionId, the peer
 * fields, scenario and role, while the stop listener and the aborted and responded flags decide
 * whether to restart scanning, show a blocking dialog or exit. A 15-second timer reconnects the
 * socket if the launch step never comes, and status tells onResume and onPause whether the
 * scanning animation should run.
 */
package com.quanevan.tyty.inst.ui.realdialogue.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.vod.common.utils.ToastUtil;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.ai.model.SScenario;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.socket.NettyClient;
import com.quanevan.socket.NettyLog;
import com.quanevan.socket.ResponseCallback;
import com.quanevan.socket.SocketClientException;
import com.quanevan.socket.SocketListenerAdapter;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.tools.NetWatcher;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AudioPlayerManager;
import com.quanevan.tyty.inst.ui.realdialogue.FloatingBubbleAnimator;
import com.quanevan.tyty.inst.ui.realdialogue.RealDialogueActivity;
import com.quanevan.tyty.inst.ui.realdialogue.RealDialoguectivity;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.MatchClient;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.MatchListener;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.FindPeerResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.MatchJoinResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.MatchResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.ResponseBaseBody;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.SimpleRequest;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.eSocketType;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import solid.ren.skinlibrary.apply.SkinFacade;

public class DialogueMatchActivity extends BaseActivity {

    private FloatingBubbleAnimator animator;

    private AutoRelativeLayout mainView;

    // 自己信息
    private AutoRelativeLayout selfParent;
    private ImageView selfMatchCircleBg;
    private ImageView selfMatchCircle;
    private ImageView scanImg;
    private RoundImageView selfPhoto;
    private TextView selfName;

    // 对方信息
    private AutoRelativeLayout otherParent;
    private ImageView otherMatchCircleBg;
    private ImageView otherMatchCircle;
    private RoundImageView otherPhoto;

    private ConnectView connectLine;

    private ColorFiltButton cancelBtn;
    private TextView messageText;
    private TextView successMessage;

    private TextView otherName;
    private AutoRelativeLayout mathGroup;

    private MatchClient matchManager;

    /**
     * Starts as math (scanning); setSkinCallback switches it to success and resetToMatching sets
     * it back, and onResume and onPause only touch the scanning animation while it is math.
     */
    private MatchStatus status = MatchStatus.math;

    /**
     * Holds the three waiters made in onCreate; its final listener cancels waitTimer and either
     * launches the dialogue or reports a data failure.
     */
    private CompositeCallback waitCallback = new CompositeCallback("waitMatchingFinishCallback");

    /**
     * Started in onPeerFound and cancelled by the final listener, the stop listener, a failed peer
     * search and onDestroy; if it fires after 15 s it runs reconnectMatch.
     */
    private Timer waitTimer;

    /**
     * Set from the single matched user in onPeerFound and cleared in onMatchRequested; the final
     * listener needs it non-null to launch.
     */
    private String peerHxUsername = null;
    /**
     * Set by onMatchStarted and sent with the Stop request from the cancel button, so it is null
     * if cancel is pressed before a match session starts.
     */
    public String sessionId = null;
    /**
     * Filled by onJoinResult; the final listener fails if it is null or has no contents.
     */
    private SScenario scenario = null;
    private String role;

    private String peerPhotoUrl = null;
    /**
     * Set true by any stop response or stop error so a final listener that runs later finishes
     * without launching; cleared by beginMatch, reconnectMatch and the -12004 case.
     */
    private boolean responded;

    /**
     * Set only by showErrorDialog and never cleared, so after the dialog every MatchListener
     * callback returns early.
     */
    private boolean aborted;

    private int screenWidth, screenHeight;

    /**
     * Checks the network before starting; when offline only a toast appears and the screen is not
     * opened.
     */
    public static void launch(BaseActivity context) {
        if (NetWatcher.isConnected(context)) {
            context.startActivity(new Intent(context, DialogueMatchActivity.class));
        } else {
            ToastUtils.showShortToastRes(context, R.string.message_socket_disconect_because_of_bad_network);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialogue_match);
        // The screen size feeds the bubble animator and the slide offset in moveOtherIn.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        animator = new FloatingBubbleAnimator(screenWidth, screenHeight);
        mainView = (AutoRelativeLayout) findView(R.id.main_view);
        mainView.setBackground(SkinFacade.getSkinDrawable(R.drawable.img_bg_matching_universe));
        mathGroup = (AutoRelativeLayout) findView(R.id.math_group);
        selfParent = (AutoRelativeLayout) findView(R.id.self_parent);
        selfMatchCircleBg = (ImageView) findView(R.id.self_match_circle_bg);
        SkinFacade.setImageViewSrc(selfMatchCircleBg, R.drawable.img_scan_cylcle2);
        selfMatchCircle = (ImageView) findView(R.id.self_match_circle);
        SkinFacade.setImageViewSrc(selfMatchCircle, R.drawable.img_scan_cylcle1);
        scanImg = (ImageView) findView(R.id.scan_img);
        SkinFacade.setImageViewSrc(scanImg, R.drawable.img_scan_effect);
        selfPhoto = (RoundImageView) findView(R.id.self_photo);
        selfName = (TextView) findView(R.id.self_name);
        selfName.setText(AppGlobals.userSession.profile.nickname);

        otherParent = (AutoRelativeLayout) findView(R.id.other_parent);
        otherMatchCircleBg = (ImageView) findView(R.id.other_match_circle_bg);
        SkinFacade.setImageViewSrc(otherMatchCircleBg, R.drawable.img_scan_cylcle2);
        otherMatchCircle = (ImageView) findView(R.id.other_match_circle);
        SkinFacade.setImageViewSrc(otherMatchCircle, R.drawable.img_scan_cylcle1);
        otherPhoto = (RoundImageView) findView(R.id.other_photo);
        otherName = (TextView) findView(R.id.other_name);
        successMessage = (TextView) findView(R.id.success_message);
        messageText = (TextView) findView(R.id.message_tv);
        messageText.setText(SkinFacade.getSkinString(R.string.description_znppz));

        cancelBtn = (ColorFiltButton) findView(R.id.cancel_btn);
        connectLine = (ConnectView) findView(R.id.connect_line);

        // 取消匹配
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Stop request carries the current sessionId; stopAndExit runs whether the
                // send succeeds or fails, so the button always closes the screen.
                final String request = SimpleRequest.createRequest(eSocketType.Stop, sessionId);
                NettyClient.getInstance().send(request, new NettyClient.ClientCallback() {
                    @Override
                    public void onSuccess(NettyClient nettyClient) {
                        stopAndExit();
                    }

                    @Override
                    public void onFailure(SocketClientException e) {
                        stopAndExit();
                    }
                });
            }
        });

        SkinFacade.setImageViewSrc(scanImg, R.drawable.img_scan_effect);

        AppGlobals.contentObserver.showOriginalPlain(AppGlobals.userSession.profile.photourl, selfPhoto);

        successMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Each waiter is finished from a different place: socketJoinCallback from onJoinResult
        // after a 3 s delay, animationFinishCallback when the connect line ends (wired in
        // setSkinCallback), and checkHxOnlineCallback by ChatConnectionListener.reconnectChat.
        final BooleanFinishListener socketJoinCallback = waitCallback.newWaiter("socketJoinCallback");
        final BooleanFinishListener animationFinishCallback = waitCallback.newWaiter("animationFinishCallback");
        final BooleanFinishListener checkHxOnlineCallback = waitCallback.newWaiter("checkHxOnlineCallback");
        waitCallback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {

                // The watchdog is stopped first so it cannot call reconnectMatch once the screen
                // moves on.
                if (waitTimer != null) {
                    waitTimer.cancel();
                    waitTimer = null;
                }
                LSLogUtils.d("user will enter the chat room");
                // Example: if the join result never arrived, scenario and role stay null, so the
                // else branch logs the peer, the scenario code ("nil" when scenario is missing)
                // and the session id, then fails.
                if (peerHxUsername != null && scenario != null && role != null && sessionId != null) {


                    if (scenario.getContents() == null || scenario.getContents().size() == 0) {
                        // 场景中无聊天内容，失败
                        new NettyLog().addMessage("scenario is null").submit();
                        showDataFailure();
                        finish();
                    } else {
                        // A stop response arrived in the meantime, so the screen closes without
                        // launching and without a data-failure toast.
                        if (responded) {
                            new NettyLog().addMessage("匹配已拒绝").submit();
                            finish();
                            return;
                        }
                        if (success) {
                            // resumed3 is set false when the matched transition starts and set
                            // back to true here and in restartMatching.
                            RealDialoguectivity.resumed3 = true;
                            // The peer nickname is copied from the label filled by showPeerInfo.
                            scenario.setOtherNickName(otherName.getText().toString());
                            RealDialogueActivity.start(getSelf(), peerHxUsername, peerPhotoUrl, role, scenario, sessionId);
                        } else {
                            showDataFailure();
                        }
                        finish();
                    }
                } else {
                    new NettyLog().addMessage(String.format("mWaitMatchingFinishCallback.setOnFinishListener:%s,%s,%s", peerHxUsername,
                            ((scenario == null) ? "nil" : scenario.getCode()), sessionId)).submit();
                    showDataFailure();
                    finish();

                }
            }
        });

        // Registers the same shared instance that reconnectChat reads later, so its disconnected
        // flag reflects this session; clearResources removes it again.
        EMChatManager.getInstance().addConnectionListener(ChatConnectionListener.getInstance());
        matchManager = new MatchClient(new MatchListener() {
            @Override
            public void onMatchRequested(boolean success) {
                if (aborted) {
                    LSLogUtils.d("开启匹配，但客户端掉线");
                    return;
                }
                // Clears the previous round's peer and scenario so a restarted match cannot launch
                // with stale data; sessionId stays until onMatchStarted replaces it.
                scenario = null;
                peerHxUsername = null;
                role = null;
                peerPhotoUrl = null;
                if (!success) {
                    stopAndExit();
                    ToastUtils.showShortToastRes(getSelf(), R.string.message_match_failed_because_of_bad_network);
                }
            }

            @Override
            public void onMatchStarted(boolean suc, MatchResponse.Body body) {
                if (aborted) {
                    LSLogUtils.d("开启心跳，但客户端掉线");
                    return;
                }

                if (suc) {
                    sessionId = body.sessionId;
                } else {
                    ToastUtils.showShortToastRes(getSelf(), R.string.message_match_failed_because_of_bad_network);
                    stopAndExit();
                }
            }

            @Override
            public void onPeerFound(boolean success, FindPeerResponse.Body body) {
                if (aborted) {
                    LSLogUtils.d("匹配到对方，但客户端掉线");
                    return;
                }
                // The watchdog starts before success is checked; on failure it is cancelled just
                // below. Timer tasks run on the timer's own thread, so reconnectMatch is posted to
                // the main handler because it touches views.
                waitTimer = new Timer();
                waitTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LSLogUtils.d("长时间没有收到服务器允许进入聊天室指令，退出重连");
                                reconnectMatch();
                            }
                        });
                    }
                }, 15000);
                LSLogUtils.d("服务器已匹配到对方");
                if (success) {
                    // Exactly one matched user counts as a peer; an empty or larger list shows the
                    // network toast and exits.
                    if (body != null && body.matchUsers != null && body.matchUsers.size() == 1) {
                        peerHxUsername = body.matchUsers.get(0).hxUsername;
                        peerPhotoUrl = body.matchUsers.get(0).photourl;
                        showPeerInfo(body.matchUsers.get(0).photourl, body.matchUsers.get(0).nickname);

                        // Starts the matched transition; the end of the connect line later
                        // finishes animationFinishCallback.
                        setSkinCallback(animationFinishCallback);

                        // The chat relogin runs alongside the animation, and its result finishes
                        // checkHxOnlineCallback.
                        ChatConnectionListener.getInstance().reconnectChat(checkHxOnlineCallback);

                    } else {
                        ToastUtils.showShortToastRes(getSelf(), R.string.message_match_failed_because_of_bad_network);
                        stopAndExit();
                    }
                } else {
                    if (waitTimer != null) {
                        waitTimer.cancel();
                        waitTimer = null;
                    }
                    // A failed peer search reconnects the socket instead of leaving the screen.
                    reconnectMatch();
                }
            }

            @Override
            public void onJoinResult(boolean success, MatchJoinResponse.Body body) {
                // A bad join result only shows a toast; the screen stays, and the wait timer from
                // onPeerFound, if it was started, can still trigger reconnectMatch.
                if (!success || body == null) {
                    LSLogUtils.d("服务器可进入聊天室，但出现异常");
                    ToastUtils.showShortToastRes(getSelf(), R.string.message_match_failed_because_of_bad_network);
                    return;
                }
                LSLogUtils.d("服务器确认，将进入聊天室");
                // The aborted check comes after the failure branch, so an aborted screen still
                // shows the failure toast.
                if (aborted) {
                    return;
                }
                scenario = body.scenario;
                // The description is normalized and placed into the skin's format string before it
                // is shown in the dialogue.
                scenario.setDesc(String.format(SkinFacade.getSkinString(R.string.description_dialogue_situational_desc_s), TextUtil.normalize(scenario.getDesc())));
                role = body.role;
                LSLogUtils.d("场景内容：" + new Gson().toJson(scenario));
                // The join is reported 3 s later rather than at once; by then scenario and role
                // are set for the final listener.
                AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        socketJoinCallback.onFinish(true);
                    }
                }, 3000);

            }

            @Override
            public void onRetry() {

            }
        });
        // When the socket reconnects on its own, the UI returns to scanning.
        matchManager.setConnectionListener(new SocketListenerAdapter() {
            @Override
            public void onReconnected(NettyClient nettyClient) {
                restartMatching();
            }
        });

        // Every stop response first sets responded. Only -12004 clears it again and returns to
        // scanning; -12007 opens the blocking error dialog; -12006, -12005 and any other code show
        // the server message and exit. A null response exits without a message.
        matchManager.setStopListener(new ResponseCallback<ResponseBaseBody>() {
            @Override
            public void onResponse(ResponseBaseBody response) {
                responded = true;
                if (waitTimer != null) {
                    waitTimer.cancel();
                    waitTimer = null;
                }
                if (response == null) {
                    stopAndExit();
                    return;
                }
                switch (response.code) {
                    case -12004:
                        ToastUtils.showShortToast(getSelf(), response.msg);
                        responded = false;
                        restartMatching();
                        break;
                    case -12007:
                        showErrorDialog(response.msg);
                        break;
                    case -12006:
                        ToastUtils.showShortToast(getSelf(), response.msg);
                        stopAndExit();
                        break;
                    case -12005:
                        ToastUtils.showShortToast(getSelf(), response.msg);
                        stopAndExit();
                        break;
                    default:
                        ToastUtils.showShortToast(getSelf(), response.msg);
                        stopAndExit();
                        break;
                }

            }

            @Override
            public void onError(Exception error) {
                // Marks responded, shows the network toast and finishes without calling
                // matchManager.disconnect here.
                responded = true;
                ToastUtils.showShortToastRes(getSelf(), R.string.message_match_failed_because_of_bad_network);
                finish();
            }
        });


        beginMatch();
    }

    /**
     * Posts to the UI thread to show the data-failure toast and reset the screen to scanning; each
     * caller in the final listener calls finish right after.
     */
    private void showDataFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(getSelf(), SkinFacade.getSkinString(R.string.message_aitalk_data_fail));
                restartMatching();
            }
        });
    }

    /**
     * Only resets the UI: status back to math, peer hidden, scan rotation and bubble timer
     * restarted. It neither reconnects the socket nor sends a new match request.
     */
    private void restartMatching() {
        resetToMatching();
        hidePeerInfo();
        showScanning();
        RealDialoguectivity.resumed3 = true;
    }

    /**
     * Disconnects before finishing so the match session ends together with the screen.
     */
    private void stopAndExit() {
        matchManager.disconnect();
        finish();
    }

    /**
     * Setting aborted makes every MatchListener callback return early; the dialog cannot be
     * cancelled, so only its button, which finishes the activity, closes it.
     */
    private void showErrorDialog(String text) {
        aborted = true;
        matchManager.disconnect();
        ConfirmDialog confirmDialog = new ConfirmDialog(getSelf());
        confirmDialog.setCancelable(false);
        confirmDialog.setMessage(text);
        confirmDialog.setButtonText(SkinFacade.getSkinString(R.string.button_zdl));
        confirmDialog.setButtonBackground(R.drawable.dialog_btn_blue_circle_bg);
        confirmDialog.setDismissListener(new ConfirmDialog.OnCloseListener() {
            @Override
            public void onAction() {
                finish();
            }
        });
        confirmDialog.show();
    }

    /**
     * Only a failed connect is handled here; a successful one continues through the MatchListener
     * callbacks. The network toast appears only when the device is offline, otherwise the screen
     * exits without a message.
     */
    private void beginMatch() {
        responded = false;
        matchManager.connect(this, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (!success) {
                    if (!NetWatcher.isConnected(getSelf())) {
                        ToastUtils.showShortToastRes(self, R.string.message_match_failed_because_of_bad_network);
                    }
                    stopAndExit();
                }
            }
        });
    }

    /**
     * Clears responded, then reconnects the socket; success returns the UI to scanning and failure
     * exits.
     */
    private void reconnectMatch() {
        responded = false;
        matchManager.reconnect(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (!success) {
                    LSLogUtils.d("Socket重试失败");
                    stopAndExit();
                } else {
                    restartMatching();
                }
            }
        });
    }

    // 显示对对方的信息
    private void showPeerInfo(String url, String nickname) {
        // Shows the peer's photo and name and makes both name labels visible.
        AppGlobals.contentObserver.showOriginalPlain(url, otherPhoto);
        otherName.setText(nickname);
        otherName.setVisibility(View.VISIBLE);
        selfName.setVisibility(View.VISIBLE);
    }

    // 隐藏对对方的信息
    private void hidePeerInfo() {
        // Both name labels are hidden, so the names show only while a peer is displayed.
        otherName.setText("");
        otherName.setVisibility(View.INVISIBLE);
        selfName.setVisibility(View.INVISIBLE);
    }

    /**
     * Called from onResume while status is math and from restartMatching; startAnimTimer cancels
     * any running timer first, so repeated calls do not stack bubble timers.
     */
    private void showScanning() {
        this.scanImg.setVisibility(View.VISIBLE);

        animator.rotateView(scanImg);
        startAnimTimer();

        this.successMessage.setVisibility(View.INVISIBLE);
        this.cancelBtn.setVisibility(View.VISIBLE);
        this.messageText.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the success state: stops the theme audio and the scan, slides both avatars in,
     * fades their rings, stops the bubbles and hides the cancel button. The callback runs when the
     * connect line ends, and the line starts only after moveOtherIn's slide ends, so it fires
     * after both.
     */
    private void setSkinCallback(final BooleanFinishListener callback) {
        RealDialoguectivity.resumed3 = false;
        AudioPlayerManager.getInstance().stop(RealDialoguectivity.themeRawId);
        status = MatchStatus.success;
        // The running rotation is cancelled before clearAnimation so scanImg stops at once.
        if (scanImg.getAnimation() != null) scanImg.getAnimation().cancel();
        scanImg.clearAnimation();
        scanImg.setVisibility(View.INVISIBLE);

        moveSelfIn(selfParent);
        animator.fadeOut(selfMatchCircleBg);

        moveOtherIn(otherParent);
        animator.fadeOut(otherMatchCircleBg);

        // Stops the bubble timer so no new bubbles appear during the success state.
        cancelAnimTimer();

        successMessage.setVisibility(View.VISIBLE);
        animator.fadeIn(successMessage);

        cancelBtn.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);

        connectLine.setEndListener(new ConnectView.EndListener() {
            @Override
            public void onEnd() {
                if (callback != null) callback.onFinish(true);
            }
        });
        AppGlobals.uiManager.playMatched();
    }

    /**
     * Clears the transition animations and resets the connect line, and hides otherParent until
     * the next match slides it in; it does not restart scanning.
     */
    private void resetToMatching() {
        status = MatchStatus.math;
        selfParent.clearAnimation();
        selfMatchCircleBg.clearAnimation();

        otherParent.clearAnimation();
        otherMatchCircleBg.clearAnimation();
        otherParent.setVisibility(View.INVISIBLE);

        successMessage.clearAnimation();

        connectLine.reset();
    }

    // 动画定时器
    private Timer animTimer;

    private void cancelAnimTimer() {
        if (animTimer != null) {
            animTimer.cancel();
            animTimer = null;
        }
    }

    /**
     * The first tick runs at once (new Date()) and then every 1000 ms. Each tick posts addBubble
     * to the main handler, and the timer cancels itself once self is null.
     */
    private void startAnimTimer() {
        cancelAnimTimer();
        animTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (self != null) {
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (self != null) animator.addBubble(self, mainView);
                            else cancelAnimTimer();
                        }
                    });

                } else {
                    cancelAnimTimer();
                }
            }
        };
        animTimer.schedule(task, new Date(), 1000);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restarts scanning only while matching; after a match the success state is left as it is.
        if (status == MatchStatus.math) showScanning();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing while scanning stops the bubbles and clears the animations, and onResume
        // restarts them through showScanning.
        if (status == MatchStatus.math) {
            cancelAnimTimer();
            resetToMatching();
        }
    }


    @Override
    protected void clearResources() {
        super.clearResources();
        // Unregisters the shared listener added in onCreate.
        EMChatManager.getInstance().removeConnectionListener(ChatConnectionListener.getInstance());
        if (matchManager != null) matchManager.disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the watchdog so it cannot call reconnectMatch after the screen is destroyed.
        if (waitTimer != null) waitTimer.cancel();
        matchManager.cancelJoinTimer();
        cancelAnimTimer();
        resetToMatching();
    }

    @Override
    public void onBackPressed() {
        // Exits the same way as the cancel button, but without sending the Stop request.
        stopAndExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down events are consumed here and not passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void moveSelfIn(View view) {
        // The horizontal target is minus half the connect line plus half the self photo; with a
        // 200 px line and a 100 px photo that is -(100 + 50) = -150. The vertical target is
        // mathGroup's height minus this view's height.
        animator.translateView(view, 0, -(connectLine.getWidth() / 2 + selfPhoto.getWidth() / 2), 0, mathGroup.getHeight() - view.getHeight(), null);
    }

    private void moveOtherIn(View view) {
        animator.translateView(view, view.getWidth(),
                -(screenWidth / 2 - (connectLine.getWidth() + otherPhoto.getWidth() + otherMatchCircleBg.getWidth()) / 2),
                0, 0, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        connectLine.start();
                        messageText.setText(SkinFacade.getSkinString(R.string.description_jjkqdh));
                        messageText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
    }

    /**
     * math marks the scanning state and success the matched transition; only math lets onResume
     * and onPause run the scanning animation.
     */
    enum MatchStatus {
        math,
        success
    }
}
