package com.quanevan.socket;

/**
 * Socket监听接口
 */
public interface SocketListener {

    /**
     *开始连接
     */
    void onStart(NettyClient client);


    /**
     * 连接失败
     */
    void onFailed(NettyClient client, SocketClientException ex);


    /**
     * 断开连接
     */
    void onDisconnected(NettyClient client, boolean isFromSocketError);


    /**
     * 连接成功
     */
    void onConnected(NettyClient client);


    /**
     * 开始重连
     */
    void onRestart(NettyClient client);


    /**
     * 重连成功
     */
    void onReconnected(NettyClient client);
}
