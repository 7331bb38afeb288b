/*
 * Opens a Netty socket to the match server, sends the questionnaire request once connected or
 * reconnected, and passes the server's Stop and Question replies to the callback given through
 * setResponseCallback, always on the UI thread. connect sets up the shared NettyClient instance
 * and then starts it: the pipeline, the address, the retry count and the connection listener. The
 * connection callbacks then call sendAndListen. close disconnects and reports onStopped to the
 * QuestionnaireCallback. The activity, client and response callback are kept in fields that these
 * callbacks read later, so the response callback needs to be set before replies arrive for them to
 * reach it.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match.questionnaire;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.socket.NettyClient;
import com.quanevan.socket.ResponseCallback;
import com.quanevan.socket.SocketClientException;
import com.quanevan.socket.SocketListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.NetWatcher;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.NettyClientHandler;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.ReconnectHandler;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.ResponseDispatcher;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.QuestionnaireRequestPkg;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.ResponseBaseBody;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.eSocketType;
import com.quanevan.service.common.global.ServiceLocator;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

public class MatchSocketController {

    private BaseActivity activity;
    private SocketListener socketListener;
    private NettyClient nettyClient;
    private NettyClientHandler clientHandler;
    /**
     * Receives every Stop and Question reply. The handler registered in connect checks it for null
     * only when a reply arrives, so it may be set after connect.
     */
    private ResponseCallback<ResponseBaseBody> responseCallback;
    /**
     * Told whether the request was sent and when the socket stopped after close. It is not the
     * BooleanFinishListener parameter of connect, which shadows this field inside that method.
     */
    private QuestionnaireCallback listener;
    /**
     * Created on the first connect only, but registered again on every call.
     */
    private NetWatcher networkWatcher;

    public MatchSocketController(QuestionnaireCallback listener) {
        this.listener = listener;
    }

    /**
     * If the host or port cannot be read, reports false through listener and returns before
     * touching any field; a non-numeric port, for example, makes Integer.valueOf throw
     * NumberFormatException. On success the result is reported later, from onConnected.
     */
    public void connect(final BaseActivity activity, final BooleanFinishListener listener) {

        String host;
        int port;
        try {
            host = ServiceLocator.urls.AI_Match_Socket_Connect;
            port = Integer.valueOf(ServiceLocator.urls.AI_Match_Socket_Port);
        } catch (Exception e) {
            if (listener != null)
                listener.onFinish(false);
            return;
        }
        // Stored only after the configuration check passes, because the pipeline and the
        // connection callbacks read this field rather than the parameter.
        this.activity = activity;

        ResponseDispatcher dispatcher = new ResponseDispatcher();

        nettyClient = NettyClient.getInstance();
        // Runs for each pipeline the client builds, so clientHandler is replaced with a fresh
        // handler every time.
        nettyClient.addPipelineInitializer(new NettyClient.PipelineInitializer() {
            @Override
            public void initialize(final NettyClient client, final ChannelPipeline pipeline) {
                clientHandler = new NettyClientHandler(client);
                // The frame decoder comes first, so the string decoder only ever gets whole
                // frames. It splits inbound bytes at this delimiter and allows frames of up to
                // 1024 * 1024 bytes. The string decoder then turns each frame into a UTF-8 string.
                ByteBuf delimiter = Unpooled.copiedBuffer("$_package_$".getBytes());
                pipeline.addLast(new DelimiterBasedFrameDecoder(1024 * 1024, delimiter));
                pipeline.addLast("decoder", new StringDecoder(CharsetUtil.UTF_8));     // 字符串解码 和 编码
                pipeline.addLast("encoder", new StringEncoder(CharsetUtil.UTF_8));

                pipeline.addLast(clientHandler);
                // Added last, so it sits after the client handler in the pipeline.
                pipeline.addLast(new ReconnectHandler(MatchSocketController.this.activity, nettyClient));
            }
        })
                .setAddress(host, port)
                .setMaxRetries(3)
                .setMessageListener(dispatcher)
                .setConnectionListener(activity, new SocketListener() {
                    @Override
                    public void onStart(NettyClient client) {
                    }

                    @Override
                    public void onFailed(NettyClient client, SocketClientException failedException) {
                        // Shows the bad-network toast and finishes the activity only while the
                        // activity is still alive, so a failure that arrives after it has finished
                        // does nothing.
                        if (MatchSocketController.this.activity != null && MatchSocketController.this.activity.isActivityAlive()) {
                            MatchSocketController.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShortToastRes(MatchSocketController.this.activity, R.string.message_socket_disconect_because_of_bad_network);
                                    MatchSocketController.this.activity.finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onConnected(NettyClient client) {
                        LSLogUtils.d("已连接");
                        // The listener here is connect's BooleanFinishListener parameter. Success
                        // is reported first, then the request is queued and sent.
                        MatchSocketController.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFinish(true);
                                sendAndListen();
                            }
                        });
                    }

                    @Override
                    public void onReconnected(NettyClient client) {
                        // Each reconnect sends the request again and registers the reply handlers
                        // again.
                        LSLogUtils.d("restart matching");
                        // resend and listen
                        sendAndListen();
                    }

                    @Override
                    public void onDisconnected(NettyClient client, boolean requestByManual) {

                    }

                    @Override
                    public void onRestart(NettyClient client) {
                    }
                })
                .setConnectionListener(activity, socketListener)
                .start();

        // Registers a Stop handler before the connection completes. Replies are posted to the main
        // handler and dropped if no responseCallback is set at that moment.
        nettyClient.dispatch(eSocketType.Stop, new ResponseCallback<ResponseBaseBody>() {
            @Override
            public void onResponse(final ResponseBaseBody v) {
                if (responseCallback != null)
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            responseCallback.onResponse(v);
                        }
                    });
            }

            @Override
            public void onError(final Exception error) {
                if (responseCallback != null)
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            responseCallback.onError(error);
                        }
                    });

            }
        });

        if (networkWatcher == null) {
            networkWatcher = new NetWatcher(activity);
            networkWatcher.setStatusListener(new NetWatcher.NetStatusListener() {
                @Override
                public void onStatusChanged(NetWatcher.eNetStatus netStatus) {
                }
            });
        }
        networkWatcher.register();
    }

    /**
     * Queues the questionnaire request, registers handlers for Stop and Question replies, and ends
     * the chain with drainQueue, so the handlers are in place before the queue is drained. The
     * send result goes to the QuestionnaireCallback as onRequestResult(true) or
     * onRequestResult(false). Both reply types go to responseCallback on the UI thread.
     */
    private void sendAndListen() {

        nettyClient.enqueueMessage(new QuestionnaireRequestPkg().toBundle(), new NettyClient.ClientCallbackAdapter() {
            @Override
            public void onSuccess(NettyClient client) {
                LSLogUtils.d("send message witch present to Question");

                MatchSocketController.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MatchSocketController.this.listener.onRequestResult(true);
                    }
                });
            }

            @Override
            public void onFailure(SocketClientException exception) {
                // Runs the adapter's own onFailure before reporting false.
                super.onFailure(exception);
                MatchSocketController.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MatchSocketController.this.listener.onRequestResult(false);
                    }
                });
            }
        }).dispatch(eSocketType.Stop, new ResponseCallback<ResponseBaseBody>() {
            @Override
            public void onResponse(final ResponseBaseBody v) {
                LSLogUtils.d("receive Stop message from server, start to questionnaire");
                MatchSocketController.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        responseCallback.onResponse(v);
                    }
                });

            }

            @Override
            public void onError(final Exception error) {
                MatchSocketController.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        responseCallback.onError(error);
                    }
                });

            }
        }).dispatch(eSocketType.Question, new ResponseCallback<ResponseBaseBody>() {
            @Override
            public void onResponse(final ResponseBaseBody v) {
                LSLogUtils.d("receive Question message from server, go to MatchActivity");
                MatchSocketController.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        responseCallback.onResponse(v);
                    }
                });
            }

            @Override
            public void onError(final Exception error) {
                MatchSocketController.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        responseCallback.onError(error);
                    }
                });
            }
        }).drainQueue();

    }

    public void setResponseCallback(ResponseCallback<ResponseBaseBody> responseCallback) {
        this.responseCallback = responseCallback;
    }

    /**
     * Does nothing if connect never created the client. Once the disconnect finishes, whatever its
     * result, onStopped goes to the QuestionnaireCallback on the UI thread, but only if connect
     * stored an activity.
     */
    public void close() {
        if (nettyClient == null) {
            return;
        }
        nettyClient.disconnect(true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onStopped();
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * nettyClient and activity are set in connect, so this must be called after connect has run.
     */
    public void resume() {
        nettyClient.attach(activity);
    }
}
