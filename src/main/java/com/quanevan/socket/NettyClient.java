/*
 * Keeps one process-wide Netty TCP client. Callers configure address, retry count, pipeline
 * initializers and listeners through chained setters, then call start. start hands a connect to a
 * single-thread executor; each failure waits three seconds and reconnects with a new Bootstrap and
 * NioEventLoopGroup until the retry budget is spent, and the dispatcher hears about start,
 * connect, reconnect and failure. Outgoing data, raw strings or objects turned into JSON by Gson,
 * is either written at once by send or queued by enqueueMessage and sent one entry at a time by
 * drainQueue. Connect, reconnect and write futures sit in pendingFutures so that reset can cancel
 * them.
 */
package com.quanevan.socket;

import android.content.Context;

import com.google.gson.Gson;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.R;
import com.quanevan.service.utils.LSLogUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;
import io.netty.util.concurrent.ScheduledFuture;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import solid.ren.skinlibrary.apply.SkinFacade;

public class NettyClient {

    /**
     * Every branch, and the fallback, returns the same bad-network skin string, so -1001, -1002
     * (connection given up) and -1003 (write failed) all give one text.
     */
    public static String getErrorMessage(int code)
    {
        if (code == -1001)
        {
            return SkinFacade.getSkinString(R.string.message_match_failed_because_of_bad_network);
        } else if (code == -1002)
        {
            return SkinFacade.getSkinString(R.string.message_match_failed_because_of_bad_network);
        } else if (code == -1003)
        {
            return SkinFacade.getSkinString(R.string.message_match_failed_because_of_bad_network);
        }

        return SkinFacade.getSkinString(R.string.message_match_failed_because_of_bad_network);
    }

    private NettyClient()
    {
    }

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built client.
     */
    private static volatile NettyClient instance = null;

    private boolean autoReconnect = true;

    public static NettyClient getInstance()
    {
        if (instance == null)
        {
            synchronized (NettyClient.class)
            {
                if (instance == null)
                {
                    instance = new NettyClient();
                }
            }
        }

        return instance;
    }

    public NettyClient setAutoReconnect(boolean autoReconnect)
    {
        this.autoReconnect = autoReconnect;
        return this;
    }

    public boolean isAutoReconnect()
    {
        return this.autoReconnect;
    }

    public void addFuture(Future future)
    {
        pendingFutures.add(future);
    }

    public static enum eStatus
    {
        Active, Disconnect, InActive
    }

    public eStatus status = eStatus.InActive;

    /**
     * Set to maxRetries on a successful connect, and to the attempt's retries minus one after a
     * failure.
     */
    private int remainingRetries;

    private String host;

    private int port;

    private int maxRetries;

    /**
     * Set to false by start, and to true by shutdown and close.
     */
    private boolean closedByUser;

    private Channel channel;

    private EventLoopGroup eventLoopGroup;

    /**
     * Cleared by reset; dispatch does nothing while it is null.
     */
    private ResponseRegistrar<?> messageListener;

    /**
     * Read each time a new channel is set up, so initializers must be added before start; reset
     * empties it.
     */
    private List<PipelineInitializer> pipelineInitializers = new ArrayList<>();

    /**
     * One thread runs every connect request, so doConnect returns before the connection is tried.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Holds connect, scheduled reconnect and unfinished write futures; it is guarded by its own
     * lock and cancelled in bulk by reset.
     */
    private final List<io.netty.util.concurrent.Future> pendingFutures = new ArrayList<>();

    /**
     * Messages waiting for drainQueue, taken from the head one at a time.
     */
    private final LinkedList<ClientEntry> requestQueue = new LinkedList<>();

    private ListenerDispatcher dispatcher = new ListenerDispatcher();

    public NettyClient setMessageListener(ResponseRegistrar<String> listener)
    {
        this.messageListener = listener;
        return this;
    }

    public NettyClient addPipelineInitializer(PipelineInitializer initializer)
    {
        this.pipelineInitializers.add(initializer);
        return this;
    }

    /**
     * A null listener is ignored; any other is registered with the dispatcher against the context.
     */
    public NettyClient setConnectionListener(Context context, SocketListener listener)
    {
        if (listener == null)
        {
            return this;
        }

        dispatcher.addListener(context, listener);

        return this;
    }

    public void attach(Context context)
    {
        dispatcher.removeListeners(context);
    }

    public NettyClient setAddress(String host, int port)
    {
        this.host = host;
        this.port = port;
        return this;
    }

    public NettyClient setMaxRetries(int retries)
    {
        this.maxRetries = retries;
        return this;
    }

    private boolean isChannelActive()
    {
        LSLogUtils.d(channel != null && channel.isActive());
        return channel != null && channel.isActive();
    }

    public int getRemainingRetries()
    {
        return remainingRetries;
    }

    /**
     * Begins a first connect with fresh Netty objects and the configured retry count; the
     * dispatcher gets onStart and, on success, onConnected rather than the restart callbacks.
     */
    public void start()
    {
        closedByUser = false;
        doConnect(new Bootstrap(), new NioEventLoopGroup(), this.maxRetries, false);
    }

    /**
     * Also overwrites maxRetries, so later successes reset remainingRetries to this value; uses
     * the restart callbacks.
     */
    public void connect(Bootstrap bootstrap, EventLoopGroup eventLoopGroup, int retries)
    {
        this.maxRetries = retries;
        doConnect(bootstrap, eventLoopGroup, retries, true);
    }

    public void doConnect(final Bootstrap bootstrap, final EventLoopGroup eventLoopGroup, final int retries, final boolean restart)
    {
        // The handler is installed on this bootstrap before connecting; initChannel runs once per
        // new channel and calls every registered initializer in list order with this client.
        bootstrap.channel(NioSocketChannel.class).group(eventLoopGroup).handler(new ChannelInitializer<Channel>()
        {
            protected void initPipeline(SocketChannel channel) throws Exception
            {
                ChannelPipeline pipeline = channel.pipeline();
                for (PipelineInitializer initializer : pipelineInitializers)
                {
                    initializer.initialize(NettyClient.this, pipeline);
                }
            }

            @Override
            protected void initChannel(Channel channel) throws Exception
            {
                initPipeline((SocketChannel) channel);
            }
        });

        // An already open channel is shut down first; shutdown also runs reset, so listeners, the
        // message listener and pipeline initializers registered earlier are cleared here too.
        if (isChannelActive())
        {
            LSLogUtils.dAli("已经连接对应socket");
            this.shutdown();
        }
        // Kept so that writeMessage and close can check and stop the current group.
        this.eventLoopGroup = eventLoopGroup;

        if (dispatcher != null)
        {
            if (restart)
            {
                dispatcher.onRestart(NettyClient.this);
            } else
            {
                dispatcher.onStart(NettyClient.this);
            }
        }

        // bootstrap.connect is asynchronous; its outcome arrives in operationComplete on a Netty
        // thread.
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                ChannelFuture future = bootstrap.connect(new InetSocketAddress(host, port)).addListener(new ChannelFutureListener()
                {
                    @Override
                    public void operationComplete(ChannelFuture future) throws Exception
                    {
                        handleComplete(future);
                    }

                    public void handleComplete(final ChannelFuture future) throws Exception
                    {
                        // Removed under the same lock that reset uses, because this runs on a
                        // Netty thread.
                        synchronized (pendingFutures)
                        {
                            pendingFutures.remove(future);
                        }

                        if (future.isSuccess())
                        {
                            // A success refills the retry budget, so a later series of reconnects
                            // starts again from maxRetries.
                            NettyClient.this.remainingRetries = NettyClient.this.maxRetries;

                            NettyClient.this.channel = future.channel();
                            if (dispatcher != null)
                            {
                                if (restart)
                                {
                                    dispatcher.onReconnected(NettyClient.this);
                                } else
                                {
                                    dispatcher.onConnected(NettyClient.this);
                                }
                            }

                            future.removeListener(this);
                        } else
                        {
                            // Counts down from this attempt's retries argument. With maxRetries 3,
                            // failures leave 2, 1 and then 0, so three attempts are made before
                            // onFailed; with 0 or less, the first failure gives up.
                            NettyClient.this.remainingRetries = retries - 1;

                            future.removeListener(this);

                            // Once the budget is spent, the dispatcher gets error -1002, the
                            // client is shut down, which resets listeners and cancels pending
                            // futures, and this group is stopped.
                            if (NettyClient.this.remainingRetries <= 0 && dispatcher != null)
                            {
                                new NettyLog().addMessage("确定socket连接失败").submit();
                                LSLogUtils.d("socket 连接失败");
                                dispatcher.onFailed(NettyClient.this, new SocketClientException(-1002, NettyClient.getErrorMessage(-1002)));
                                NettyClient.this.shutdown();
                                eventLoopGroup.shutdownGracefully();
                                return;
                            }

                            // A group that is already stopping, for example after shutdown or
                            // close, schedules no retry.
                            if (eventLoopGroup.isShutdown() || eventLoopGroup.isShuttingDown())
                            {
                                LSLogUtils.d("socket 已关闭");
                                return;
                            }

                            // The retry waits three seconds on the failed channel's event loop and
                            // is tracked in pendingFutures, so reset cancels a retry that is still
                            // waiting.
                            ScheduledFuture futureForReconnection = future.channel().eventLoop().schedule(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The logged count is the retries value of the failed attempt,
                                    // one more than the next attempt receives.
                                    new NettyLog().addMessage("socket连接失败，正在进行重试，剩余重试次数:" + retries).submit();
                                    LSLogUtils.d("连接重试");
                                    // Clears any old channel and stops this attempt's group before
                                    // starting over on new Netty objects with the reduced budget
                                    // and the same restart flag; close also sets closedByUser.
                                    NettyClient.this.close(null);
                                    eventLoopGroup.shutdownGracefully();
                                    NettyClient.this.doConnect(new Bootstrap(), new NioEventLoopGroup(), NettyClient.this.remainingRetries, restart);
                                }
                            }, 3, TimeUnit.SECONDS);

                            synchronized (pendingFutures)
                            {
                                pendingFutures.add(futureForReconnection);
                            }
                        }
                    }
                });

                // Tracked so that reset can cancel a connect that has not completed yet.
                synchronized (pendingFutures)
                {
                    pendingFutures.add(future);
                }
            }
        });
    }

    public void setStatus(eStatus status)
    {
        this.status = status;
    }

    public eStatus getStatus()
    {
        return status;
    }

    public Channel getChannel()
    {
        return channel;
    }

    public ResponseRegistrar<?> getMessageListener()
    {
        return messageListener;
    }

    public SocketListener getDispatcher()
    {
        return this.dispatcher;
    }

    /**
     * Strings are queued as they are and other objects as Gson JSON; each entry carries the number
     * 3, which sendNextRequest uses as the retries left after a failure. Nothing is sent until
     * drainQueue is called.
     */
    public NettyClient enqueueMessage(Object message, ClientCallback callback)
    {
        if (message instanceof String)
        {
            ClientEntry entry = new ClientEntry((String) message, 3, callback);
            addToQueue(entry);
        } else
        {
            String json = new Gson().toJson(message);
            ClientEntry entry = new ClientEntry(json, 3, callback);
            addToQueue(entry);
        }

        return this;
    }

    /**
     * Writes at once, bypassing the queue and its retries; strings go as given, other objects as
     * Gson JSON.
     */
    public void send(Object message, ClientCallback callback)
    {
        if (message instanceof String)
        {
            this.writeMessage((String) message, callback);
        } else
        {
            String json = new Gson().toJson(message);
            this.writeMessage(json, callback);
        }
    }

    /**
     * Registers callback for event with the message listener, and silently does nothing after
     * reset or before setMessageListener.
     */
    public NettyClient dispatch(Object event, ResponseCallback<?> callback)
    {
        if (messageListener == null)
        {
            return this;
        }

        messageListener.registerCallback(event, callback);

        return this;
    }

    private void writeMessage(final String message, final ClientCallback callback)
    {
        // Fails at once with -1003 when there is no channel or the group is stopping, without
        // touching Netty.
        if (channel == null || eventLoopGroup == null || eventLoopGroup.isShutdown() || eventLoopGroup.isShuttingDown())
        {
            if (callback != null)
            {
                callback.onFailure(new SocketClientException(-1003, "已关闭Socket"));
            }
            LSLogUtils.d("socket 已关闭， 不能再发送消息:" + message);
            return;
        }

        try
        {
            // The write is handed to the channel's event loop; an exception thrown by execute
            // itself is reported through the outer catch.
            channel.eventLoop().execute(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // writeAndFlush is given a String, so a pipeline initializer must add an
                        // encoder that accepts String, or the write future fails.
                        ChannelFuture channelFuture = channel.writeAndFlush(message).addListener(new GenericFutureListener()
                        {
                            @Override
                            public void operationComplete(Future future) throws Exception
                            {
                                handleWrite((ChannelFuture) future);
                            }

                            public void handleWrite(final ChannelFuture future) throws Exception
                            {
                                synchronized (pendingFutures)
                                {
                                    pendingFutures.remove(future);
                                }

                                // Messages containing HB skip both log lines below.
                                if (!message.contains("HB"))
                                {
                                    LSLogUtils.d("send message：" + message + " success");
                                    new NettyLog().addMessage(String.format("发送数据：%s", message)).submit();
                                }

                                // The callback learns the outcome here, and a failed write reports
                                // -1003.
                                if (future.isSuccess())
                                {
                                    if (callback != null)
                                    {
                                        callback.onSuccess(NettyClient.this);
                                    }
                                } else
                                {
                                    new NettyLog().addMessage("发送消息失败：" + message).submit();

                                    if (callback != null)
                                    {
                                        callback.onFailure(new SocketClientException(-1003, NettyClient.getErrorMessage(-1003)));
                                    }
                                }
                            }
                        });

                        synchronized (pendingFutures)
                        {
                            // Added only if still pending, because a write that has already
                            // finished has had its listener remove it.
                            if (!channelFuture.isDone())
                            {
                                pendingFutures.add(channelFuture);
                            }
                        }
                    } catch (Exception e)
                    {
                        // Exceptions inside the event-loop task reach the callback wrapped in
                        // SocketClientException.
                        if (callback != null)
                        {
                            callback.onFailure(new SocketClientException(e));
                        }

                        e.printStackTrace();
                        LSLogUtils.d(e.getMessage());
                    }
                }
            });
        } catch (Exception e)
        {
            if (callback != null)
            {
                callback.onFailure(new SocketClientException(e));
            }

            e.printStackTrace();
            LSLogUtils.d(e.getMessage());
        }
    }

    private void addToQueue(ClientEntry entry)
    {
        synchronized (requestQueue)
        {
            requestQueue.add(entry);
        }
    }

    /**
     * Starts one send chain: each finished entry triggers the next, so a single call empties the
     * queue in order.
     */
    public void drainQueue()
    {
        sendNextRequest();
    }

    private void sendNextRequest()
    {
        ClientEntry entry;

        synchronized (requestQueue)
        {
            // The entry is taken under the queue lock but written outside it.
            entry = requestQueue.pollFirst();
        }

        if (entry != null)
        {
            writeMessage(entry.name, new ClientCallback()
            {
                @Override
                public void onSuccess(NettyClient client)
                {
                    // listenerRef may give null, in which case the outcome is dropped and the
                    // chain still continues.
                    if (entry.listenerRef.get() != null)
                    {
                        entry.listenerRef.get().onSuccess(client);
                    }

                    sendNextRequest();
                }

                @Override
                public void onFailure(SocketClientException e)
                {
                    synchronized (requestQueue)
                    {
                        // clientId counts the retries left, so an entry queued with 3 is written
                        // up to four times, going back to the head of the queue each time, before
                        // its listener sees the failure.
                        if (entry.clientId != 0)
                        {
                            entry.clientId -= 1;
                            requestQueue.add(0, entry);
                        } else
                        {
                            if (entry.listenerRef.get() != null)
                            {
                                entry.listenerRef.get().onFailure(e);
                            }
                        }
                    }

                    // Continues with the next entry, which after a requeue is the same one.
                    sendNextRequest();
                }
            });
        }
    }

    /**
     * Marks the close as deliberate, then drops all listeners, queued entries and pending futures
     * and closes the channel.
     */
    public void shutdown()
    {
        closedByUser = true;
        disconnect(true, null);
    }

    public void disconnect(boolean cleared, BooleanFinishListener listener)
    {
        // reset runs before closing, so listeners are cleared and any scheduled reconnect is
        // cancelled before the channel goes down.
        reset();

        if (isChannelActive())
        {
            this.close(listener);
        } else
        {
            // With no open channel, the listener still gets true.
            if (listener != null)
            {
                listener.onFinish(true);
            }
        }
    }

    /**
     * Blocks until the channel is closed, then stops the group; a null channel skips both and
     * still reports true. It sets closedByUser, including when the retry task calls it.
     */
    public void close(BooleanFinishListener listener)
    {
        closedByUser = true;

        try
        {
            if (channel != null)
            {
                channel.close().sync();
                eventLoopGroup.shutdownGracefully();
                channel = null;
            }
        } catch (InterruptedException e)
        {
            // An interrupt while waiting reports false and leaves the channel field and the group
            // untouched.
            if (listener != null)
            {
                listener.onFinish(false);
            }
            return;
        }

        if (listener != null)
        {
            listener.onFinish(true);
        }

        LSLogUtils.d("client close the socket, user action %s", closedByUser);

    }

    public boolean isClosedByUser()
    {
        return closedByUser;
    }

    /**
     * Address, retry settings, channel and executor survive, so the client needs new initializers
     * and listeners before the next start.
     */
    public void reset()
    {
        dispatcher.clearListeners();
        messageListener = null;
        pipelineInitializers.clear();

        synchronized (requestQueue)
        {
            requestQueue.clear();
        }

        synchronized (pendingFutures)
        {
            for (io.netty.util.concurrent.Future future : pendingFutures)
            {
                // Only unfinished futures are cancelled, which stops a waiting connect or
                // reconnect; finished ones are just dropped.
                if (!future.isDone())
                {
                    future.cancel(true);
                }
            }

            pendingFutures.clear();
        }
    }

    /**
     * Called once per new channel with this client, to add handlers to its pipeline.
     */
    public static interface PipelineInitializer
    {
        public void initialize(NettyClient client, ChannelPipeline pipeline);
    }

    /**
     * Outcome of one write; for queued messages, a failure arrives only as the final result after
     * the retries.
     */
    public static interface ClientCallback
    {
        public void onSuccess(NettyClient client);

        public void onFailure(SocketClientException e);
    }

    /**
     * Empty implementations, so callers override only the outcome they need.
     */
    public static abstract class ClientCallbackAdapter implements ClientCallback
    {
        @Override
        public void onSuccess(NettyClient client)
        {

        }

        @Override
        public void onFailure(SocketClientException e)
        {

        }
    }

}
