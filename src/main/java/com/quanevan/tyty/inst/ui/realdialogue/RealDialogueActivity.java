/*
 * Hosts a live voice dialogue with a matched partner, embedding RealDialogueChatSubview in a frame
 * and keeping it linked to the socket session. start packs the partner, role, avatar, scenario and
 * session into the launch intent, and onCreate unpacks them. The listeners cover a conflict
 * broadcast, the server's Stop push and socket state changes. Each path either updates the subview
 * or shows a blocking dialog whose dismissal finishes the screen. On teardown, the socket
 * auto-reconnect setting is restored to what it was before.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.ai.model.SScenario;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.socket.NettyClient;
import com.quanevan.socket.ResponseCallback;
import com.quanevan.socket.SocketClientException;
import com.quanevan.socket.SocketListenerAdapter;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.HeartBeatSender;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.ResponseBaseBody;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.RetryRequest;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.eSocketType;
import solid.ren.skinlibrary.apply.SkinFacade;

public class RealDialogueActivity extends ViewBaseActivity {

    private RealDialogueChatSubview dialogueController;
    /**
     * Holds the client's auto-reconnect setting from before this screen forced it on, so
     * clearResources can put it back.
     */
    private boolean nettyWasConnected;
    private String sessionId;

    private ConfirmDialog errorDialog;

    public static void start(BaseActivity activity,  String hxUserId, String avatarUrl, String matchRole, SScenario scenario, String sessionId) {

        Intent intent = new Intent(activity, RealDialogueActivity.class);
        intent.putExtra("hx_user_id", hxUserId);
        intent.putExtra("matchRole", matchRole);
        intent.putExtra("avatar_url", avatarUrl);
        intent.putExtra("session_id", sessionId);
        AppHelper.putExtraObject(intent, scenario);

        activity.startActivity(intent);
    }






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String userId = getIntent().getStringExtra("hx_user_id");
        sessionId = getIntent().getStringExtra("session_id");
        SScenario scenario = AppHelper.getExtraObject(getIntent(), SScenario.class);

        String matchRole = getIntent().getStringExtra("matchRole");
        String avatarUrl = getIntent().getStringExtra("avatar_url");

        dialogueController = new RealDialogueChatSubview(1, userId, self, scenario, matchRole, avatarUrl, sessionId);

        dialogueController.inflateInto(showFrameContainerNoMargin());

        // The error dialog is built before the listeners are registered. showErrorDialog only
        // shows it when non-null, so errors arriving earlier would be dropped.
        initConflictDialog();

        registerListeners();
    }

    private void registerListeners() {

        // 72: 对话冲突消息
        addCancelable(72, new MessageListener() {
            @Override
            public void onNotifyMessage(int msg, Object info) {

                // A new non-cancellable dialog is built for each conflict message. Closing it
                // finishes the activity.
                ConfirmDialog dialog = new ConfirmDialog(getSelf());
                dialog.setCancelable(false);

                dialog.setMessage( SkinFacade.getSkinString(R.string.message_dig_dialogue_conflict));
                dialog.setButtonText( SkinFacade.getSkinString(R.string.message_dig_dialogue_comfirm));
                dialog.setButtonBackground(R.drawable.dialog_btn_blue_circle_bg);
                dialog.setDismissListener(new ConfirmDialog.OnCloseListener() {
                    @Override
                    public void onAction() {
                        finish();
                    }
                });
                dialog.show();
            }
        });




        // Every Stop response ends in the error dialog with the server's message. Code -12006
        // additionally calls setChatStar(1) on the subview first.
        NettyClient.getInstance().dispatch(eSocketType.Stop, new ResponseCallback<ResponseBaseBody>() {
            @Override
            public void onResponse(ResponseBaseBody entity) {

                if (entity.code == -12006){
                    dialogueController.setChatStar(1);
                }

                showErrorDialog(entity.msg);
            }

            @Override
            public void onError(Exception ex) {

            }
        });


        // Auto-reconnect is turned on for the length of this screen, so that a dropped socket
        // triggers onReconnected below.
        nettyWasConnected = NettyClient.getInstance().isAutoReconnect();
        if (!nettyWasConnected) {
            NettyClient.getInstance().setAutoReconnect(true);
        }

        NettyClient.getInstance().setConnectionListener(getSelf(), new SocketListenerAdapter() {

            @Override
            public void onDisconnected(NettyClient client, boolean initializative) {
                super.onDisconnected(client, initializative);
                LSLogUtils.d("RealDialogueActivity", "onDisconected: ");
                Log.e("RealDialogueActivity", "socket与对方连接中断,对话结束");
                // A disconnect only flags the subview. The dialogue ends with a dialog only when
                // reconnection fails in onFailed.
                dialogueController.setSocketDisconnected(true);
            }

            @Override
            public void onReconnected(NettyClient client) {
                super.onReconnected(client);

                dialogueController.setSocketDisconnected(false);

                // Each reconnect starts a new heartbeat for this session and sends a retry request
                // for it. The request is sent without a response callback.
                HeartBeatSender heartBeatSender = new HeartBeatSender(NettyClient.getInstance(),sessionId);
                heartBeatSender.start();

                RetryRequest retryRequest = new RetryRequest(sessionId);

                NettyClient.getInstance().send(retryRequest.createRequest(),null);


            }

            @Override
            public void onFailed(NettyClient client, SocketClientException ex) {
                super.onFailed(client, ex);


                showErrorDialog( SkinFacade.getSkinString(R.string.message_dig_dialogue_socket_disconnect));

                Log.e("RealDialogueActivity", "socket与对方连接中断,对话结束");
            }
        });


    }

    /**
     * Posts to the UI thread so socket callbacks can call it. It stops the subview's timers before
     * showing the shared dialog.
     */
    private void showErrorDialog(String message) {

        getSelf().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogueController.stopTimers();

                if (errorDialog != null){
                    errorDialog.setMessage(message);
                    errorDialog.show();
                }
            }
        });
    }

    /**
     * This one dialog is reused for every server or socket error. Only its message changes, and
     * dismissing it finishes the activity.
     */
    private void initConflictDialog() {
        errorDialog = new ConfirmDialog(getSelf());
        errorDialog.setCancelable(false);
        errorDialog.setButtonText( SkinFacade.getSkinString(R.string.message_dig_dialogue_comfirm));
        errorDialog.setButtonBackground(R.drawable.dialog_btn_blue_circle_bg);
        errorDialog.setDismissListener(new ConfirmDialog.OnCloseListener() {
            @Override
            public void onAction() {
                finish();
            }
        });
    }

    @Override
    protected void clearResources() {
        super.clearResources();


        // The socket is shut down only when the subview is not already quitting. The subview is
        // released and the reconnect flag restored in either case.
        if(!dialogueController.isQuitting()){
            NettyClient.getInstance().shutdown();
        }
        dialogueController.release();

        NettyClient.getInstance().setAutoReconnect(nettyWasConnected);


        if (errorDialog != null){
            errorDialog.dismiss();
            errorDialog = null;
        }
    }


    @Override
    public void onBackPressed() {
        // Back presses go to the subview, which decides whether and how to leave. super is not
        // called here.
        dialogueController.back(null);
    }
}
