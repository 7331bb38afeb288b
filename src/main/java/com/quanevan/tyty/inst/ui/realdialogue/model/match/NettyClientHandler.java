/*
 * Takes each decoded frame from the socket pipeline and hands it as a String to the client's
 * message listener, which parses and routes it. The other callbacks log channel lifecycle events.
 * An exception is passed on to the next handler, logged, and sent as a Netty error record through
 * aliLogService.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match;

import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.Services;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.socket.NettyClient;
import com.quanevan.socket.ResponseRegistrar;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.concurrent.atomic.AtomicInteger;

public class NettyClientHandler extends ChannelInboundHandlerAdapter {
    private NettyClient client;
    private ResponseRegistrar responseHandler;
    private AtomicInteger idleCount = new AtomicInteger(0);

    public NettyClientHandler(NettyClient client) {
        this.client = client;
        // The listener is read only here, so it must already be set on the client when the
        // pipeline builds this handler; a listener set later does not reach it.
        this.responseHandler = this.client.getMessageListener();
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        super.channelRegistered(ctx);
        LSLogUtils.d(ctx.name());
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        super.channelUnregistered(ctx);
        LSLogUtils.d(ctx.name());
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        LSLogUtils.d("connect to " + ctx.name());
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Any received data sets idleCount back to zero; the check skips the write when it is
        // already zero.
        if (idleCount.get() != 0) {
            idleCount.set(0);
        }

        LSLogUtils.dAli("接收到数据" + msg);
        // The cast relies on the StringDecoder placed earlier in the pipeline. Because
        // fireChannelRead is not called, the frame goes no further down the pipeline.
        String res = (String) msg;
        responseHandler.onResponse(res);
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
        LSLogUtils.d(ctx.name());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // super forwards the exception to the next handler before it is logged here.
        super.exceptionCaught(ctx, cause);
        if (cause != null) {
            // Example record: errorMsg = "socket exception, name:<handler name>, msg:<cause
            // message>".
            String msg = String.format("socket exception, name:%s, msg:%s", ctx.name(), cause.getMessage());
            LSLogUtils.d(msg);

            AliLogBase aliLogBase = new AliLogBase(eLogTopic.infoCollection, "Netty");
            aliLogBase.addLog("errorMsg", msg);
            Services.aliLogService.send(aliLogBase);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        LSLogUtils.d("断开");
        client.isClosedByUser();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);
    }
}
