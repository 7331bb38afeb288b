/*
 * Gives every SocketListener callback an empty body so a subclass overrides only the events it
 * handles; being abstract, it is subclassed rather than instantiated directly.
 */
package com.quanevan.socket;

/**
 * 空实现
 */
public abstract class SocketListenerAdapter implements SocketListener {

    @Override
    public void onStart(NettyClient client) {
        //正在连接
    }

    @Override
    public void onFailed(NettyClient client, SocketClientException e) {
        //连接失败
    }

    @Override
    public void onConnected(NettyClient client) {
        //连接成功
    }

    @Override
    public void onDisconnected(NettyClient client, boolean isFromSocketError) {
        //关闭连接
    }

    @Override
    public void onRestart(NettyClient client) {
        //正在重连
    }

    @Override
    public void onReconnected(NettyClient client) {
        //重连成功
    }
}
