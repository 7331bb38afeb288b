/*
 * Acts when the channel is unregistered. It tells the client's dispatcher that the connection
 * dropped and, unless the user closed it, schedules a reconnect on the same event loop three
 * seconds later. The context is held weakly, so once it has been collected no new reconnect is
 * scheduled.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match;

import android.content.Context;

import com.alvanex.core.Logger2;
import com.quanevan.socket.NettyClient;
import com.quanevan.socket.SocketListener;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.EventLoop;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.util.concurrent.ScheduledFuture;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * 只处理异常断开
 */
public class ReconnectHandler extends SimpleChannelInboundHandler {
    /**
     * NettyClientHandler does not forward reads, so this gets no frames from it; any frame that
     * does reach it is ignored.
     */
    protected void onMessage(ChannelHandlerContext ctx, String message) throws Exception {
    }

    private WeakReference<Context> contextRef;
    private NettyClient client;

    /**
     * Used as the retry budget for each new connect, and as the number of remaining retries needed
     * before a drop is handled.
     */
    private int maxRetries = 3;

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object o) throws Exception {
        onMessage(ctx, (String) o);
    }

    public ReconnectHandler(Context context, NettyClient handle) {
        contextRef = new WeakReference<Context>(context);
        client = handle;
    }

    @Override
    public void channelUnregistered(final ChannelHandlerContext ctx) throws Exception {
        // Skips handling while the client has fewer than 3 retries left. For example, with 2
        // remaining it returns at once and notifies no one.
        if (client.getRemainingRetries() < maxRetries) {
            return;
        }
        // 发出下线通告
        SocketListener dispatcher = client.getDispatcher();
        dispatcher.onDisconnected(client, client.isClosedByUser());

        if (!client.isClosedByUser()) {
            Logger2.debugObject((Object) "异常关闭");
            scheduleReconnect(ctx);
        }
    }

    private void scheduleReconnect(ChannelHandlerContext ctx) {
        if (contextRef.get() == null) {
            // 已经不是当前界面，不再连接
            return;
        }

        final EventLoop eventLoop = ctx.channel().eventLoop();
        // A close by the user, or auto reconnect being off, reports failure with a null exception
        // instead of reconnecting.
        if (client.isClosedByUser() || contextRef.get() == null || !client.isAutoReconnect()) {
            client.getDispatcher().onFailed(client, null);
            return;
        }

        // 重连间隔3s
        ScheduledFuture f = eventLoop.schedule(new Runnable() {

            @Override
            public void run() {
                // 重连
                client.connect(new Bootstrap(), eventLoop, maxRetries);
            }
        }, 3L, TimeUnit.SECONDS);
        client.addFuture(f);
    }
}
