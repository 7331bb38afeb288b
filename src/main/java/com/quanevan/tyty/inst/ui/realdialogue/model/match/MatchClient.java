/*
 * Drives matchmaking over a socket and reports each stage to a MatchListener on the activity's UI
 * thread. connect builds the pipeline, registers the connection callbacks and a Stop handler, and
 * starts the client; once connected it sends the match request. Replies then come in order: Start
 * stores the session id and starts a heartbeat, Ready reports the peer and sends a Ready message
 * carrying that session id, and a Join reply, an error or a 15 second timeout ends the step.
 * requestRetry and reconnect close the connection; reconnect then runs connect again with the
 * saved activity.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.socket.NettyClient;
import com.quanevan.socket.ResponseCallback;
import com.quanevan.socket.SocketClientException;
import com.quanevan.socket.SocketListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.NetWatcher;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.FindPeerResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.HeaderBase;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.MatchJoinResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.MatchRequestPkg;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.MatchResponse;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.ResponseBaseBody;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.SimpleRequest;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.eSocketType;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MatchClient {
    private NettyClient client;
    private NetWatcher netWatcher;
    private BaseActivity activity;
    public MatchListener listener;
    private SocketListener connectionListener;
    private BooleanFinishListener connectCallback;
    private NettyClientHandler handler;
    private ResponseCallback<ResponseBaseBody> stopListener;
    private String sessionId;
    /**
     * Timer for the 15 second join timeout, shared by every sendReady call on this client.
     */
    private Timer joinTimer;
    /**
     * Set when a Join reply or error arrives. It is volatile so that this write, made in the Join
     * callback, is seen by the Ready write callback that decides whether a timeout is still
     * needed.
     */
    private volatile boolean joinAnswered;

    public MatchClient(MatchListener matchListener) {
        this.listener = matchListener;
    }

    public void setConnectionListener(SocketListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    /**
     * Reads the host and port from the service URL table. A failure there reports false to the
     * callback and returns before any field is stored or the client is touched.
     */
    public void connect(final BaseActivity activity, final BooleanFinishListener connectCallback) {
        String host;
        int port;
        try {
            host = ServiceLocator.urls.AI_Match_Socket_Connect;
            // Integer.valueOf throws NumberFormatException for a null or non-numeric port, and the
            // catch turns that into onFinish(false).
            port = Integer.valueOf(ServiceLocator.urls.AI_Match_Socket_Port);
        } catch (Exception e) {
            if (connectCallback != null) {
                connectCallback.onFinish(false);
            }
            return;
        }
        this.activity = activity;
        this.connectCallback = connectCallback;

        // 注册响应
        ResponseDispatcher dispatcher = new ResponseDispatcher();
        // 创建socket
        client = NettyClient.getInstance();

        // The order matters: frames are cut on the delimiter before they are decoded to text, so
        // NettyClientHandler gets one whole UTF-8 message per frame as a String, which its cast
        // relies on.
        client.addPipelineInitializer(new NettyClient.PipelineInitializer() {
            @Override
            public void initialize(NettyClient client, ChannelPipeline pipeline) {
                handler = new NettyClientHandler(client);

                ByteBuf delimiter = Unpooled.copiedBuffer("$_package_$".getBytes());
                // A run of more than 1048576 bytes (1 MiB) with no delimiter makes the decoder
                // raise a TooLongFrameException instead of buffering further.
                pipeline.addLast(new DelimiterBasedFrameDecoder(1048576, delimiter));

                pipeline.addLast("decoder", new StringDecoder(CharsetUtil.UTF_8));
                pipeline.addLast("encoder", new StringEncoder(CharsetUtil.UTF_8));

                pipeline.addLast(handler);
                // Added last, so it is called when the channel is unregistered and can schedule a
                // reconnect.
                pipeline.addLast(new ReconnectHandler(MatchClient.this.activity, MatchClient.this.client));
            }
        });

        // The dispatcher set as the message listener is what NettyClientHandler looks up in its
        // constructor and feeds every decoded frame to.
        client.setAddress(host, port)
                .setMaxRetries(3)
                .setMessageListener(dispatcher)
                .setConnectionListener(activity, new SocketListener() {
                    @Override
                    public void onStart(NettyClient socketClient) {

                    }

                    @Override
                    public void onFailed(NettyClient socketClient, SocketClientException exception) {
                        // A failed connection shows a bad-network toast and closes the screen, but
                        // only while the activity is still alive.
                        if (MatchClient.this.activity != null && MatchClient.this.activity.isActivityAlive()) {
                            MatchClient.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShortToastRes(MatchClient.this.activity, R.string.message_socket_disconect_because_of_bad_network);
                                    MatchClient.this.activity.finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onDisconnected(NettyClient socketClient, boolean isUserSelf) {

                    }

                    @Override
                    public void onRestart(NettyClient socketClient) {

                    }

                    @Override
                    public void onConnected(NettyClient socketClient) {
                        LSLogUtils.d("已连接");
                        MatchClient.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the connectCallback argument of this connect call, not the
                                // field.
                                connectCallback.onFinish(true);

                                sendMatchRequest();
                            }
                        });
                    }

                    @Override
                    public void onReconnected(NettyClient socketClient) {
                        LSLogUtils.d("restart matching");
                        // After an automatic reconnect the match starts over with a new request,
                        // sent straight from the reconnect callback's thread.
                        sendMatchRequest();
                    }
                }).setConnectionListener(activity, connectionListener).start();

        // Stop replies can come at any time. Each is posted to the main handler for whatever
        // stopListener is set at that moment, and it is dropped when none is set.
        client.dispatch(eSocketType.Stop, new ResponseCallback<ResponseBaseBody>() {
            @Override
            public void onResponse(final ResponseBaseBody body) {
                if (stopListener != null) {
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopListener.onResponse(body);
                        }
                    });
                }
            }

            @Override
            public void onError(final Exception e) {
                if (stopListener != null) {
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopListener.onError(e);
                        }
                    });
                }
            }
        });

        // 监听网络
        if (netWatcher == null) {
            netWatcher = new NetWatcher(activity);
            netWatcher.setStatusListener(new NetWatcher.NetStatusListener() {
                @Override
                public void onStatusChanged(NetWatcher.eNetStatus status) {

                }
            });
        }
        // Registered on every connect. reconnect unregisters the watcher but keeps the field, so
        // this call reuses it; disconnect and requestRetry clear the field, so the next connect
        // builds a new one.
        netWatcher.register();
    }

    /**
     * Does nothing until connect has set up the client.
     */
    public void disconnect() {
        if (client == null) {
            return;
        }
        if (netWatcher != null) {
            netWatcher.unregister();
            netWatcher = null;
        }
        client.attach(activity);
    }

    public void setStopListener(ResponseCallback<ResponseBaseBody> stopListener) {
        this.stopListener = stopListener;
    }

    /**
     * The Start and Ready handlers are attached with dispatch before drainQueue writes the
     * request.
     */
    private void sendMatchRequest() {
        client.enqueueMessage(new MatchRequestPkg().toBundle(), new NettyClient.ClientCallbackAdapter() {
            @Override
            public void onSuccess(NettyClient client) {
                LSLogUtils.d("send message witch present to start");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMatchRequested(true);
                    }
                });
            }

            @Override
            public void onFailure(SocketClientException e) {
                super.onFailure(e);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMatchRequested(false);
                    }
                });
            }
        }).dispatch(eSocketType.Start, new ResponseCallback<MatchResponse.Body>() {
            @Override
            public void onResponse(final MatchResponse.Body body) {
                LSLogUtils.d("receive start message from server, start to run heartbeat");
                // The session id from Start is kept for sendReady, so a Ready reply only carries
                // the right id when it comes after Start. Each Start reply starts a new
                // HeartBeatSender.
                sessionId = body.sessionId;
                new HeartBeatSender(client, sessionId).start();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMatchStarted(true, body);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMatchStarted(false, (MatchResponse.Body) null);
                    }
                });
            }
        }).dispatch(eSocketType.Ready, new ResponseCallback<FindPeerResponse.Body>() {
            @Override
            public void onResponse(final FindPeerResponse.Body body) {
                LSLogUtils.d("server matching a peer, start to confirm u're ready");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPeerFound(true, body);
                    }
                });
                // Sent from the socket callback thread right after onPeerFound is posted, without
                // waiting for the UI to handle it.
                sendReady(sessionId);
            }

            @Override
            public void onError(Exception e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPeerFound(false, (FindPeerResponse.Body) null);
                    }
                });
            }
        }).drainQueue();
    }

    /**
     * Clears the join flag, sends Ready with the given session id and waits for Join. A Join
     * reports success with its body. A write failure, an error reply or 15 seconds with no Join
     * after the write each report failure with a null body.
     */
    private void sendReady(String sessionId) {
        joinAnswered = false;
        SimpleRequest readyEntity = new SimpleRequest();
        readyEntity.header = new HeaderBase();
        readyEntity.header.st = eSocketType.Ready;
        readyEntity.header.sessionId = sessionId;

        client.enqueueMessage(readyEntity.toBundle(), new NettyClient.ClientCallbackAdapter() {
            @Override
            public void onSuccess(NettyClient client) {
                // 15秒未收到服务器确认摘机，则认为失败
                LSLogUtils.d("told server i'm ready");

                // Join has already come back before this write callback ran, so no timeout is
                // scheduled.
                if (joinAnswered) {
                    return;
                }
                if (joinTimer == null) {
                    joinTimer = new Timer();
                }

                // Example: Ready is written at t=0 and no Join arrives by t=15 s, so the task
                // reports failure with a null body. A Join at t=4 s would cancel the timer first.
                joinTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (listener != null && activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onJoinResult(false, (MatchJoinResponse.Body) null);
                                }
                            });
                        }
                    }
                }, 15000);
            }

            @Override
            public void onFailure(SocketClientException e) {
                // A failed write reports failure at once; this path schedules no timer.
                if (listener != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onJoinResult(false, (MatchJoinResponse.Body) null);
                        }
                    });
                }
            }
        }).dispatch(eSocketType.Join, new ResponseCallback<MatchJoinResponse.Body>() {
            @Override
            public void onResponse(final MatchJoinResponse.Body body) {
                // The field is nulled because a cancelled Timer cannot be scheduled again; the
                // next Ready creates a new one. The Join can come before the Ready's write is
                // reported (the timer is then not made, and the flag keeps it from being made).
                joinAnswered = true;
                cancelJoinTimer();
                joinTimer = null;

                if (listener != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onJoinResult(true, body);
                        }
                    });
                }
                LSLogUtils.d("the server allow me to join the chat room");
            }

            @Override
            public void onError(Exception e) {
                // An error reply also counts as an answer, so it cancels the timeout the same way
                // Join does.
                joinAnswered = true;
                cancelJoinTimer();
                joinTimer = null;

                if (listener != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onJoinResult(false, (MatchJoinResponse.Body) null);
                        }
                    });
                }
            }
        }).drainQueue();
    }

    /**
     * Stops the network watcher and closes the connection, then asks the listener to retry on the
     * UI thread whatever the disconnect result was. It does not reconnect by itself.
     */
    public void requestRetry() {
        if (netWatcher != null) {
            netWatcher.unregister();
            netWatcher = null;
        }
        client.disconnect(true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onRetry();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Unregisters the watcher but keeps it. Once the disconnect finishes, whatever its result, it
     * runs connect again with the saved activity and the new callback.
     */
    public void reconnect(final BooleanFinishListener callback) {
        if (netWatcher != null) {
            netWatcher.unregister();
        }
        client.disconnect(true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                connect(activity, callback);
            }
        });
    }

    /**
     * Does nothing when no timer has been made yet.
     */
    public void cancelJoinTimer() {
        if (joinTimer != null) {
            joinTimer.cancel();
        }
    }
}
