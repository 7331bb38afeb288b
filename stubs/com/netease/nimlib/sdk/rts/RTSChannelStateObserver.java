// Stand-in for NIM RTS's observer of a session channel's connection and members.
package com.netease.nimlib.sdk.rts;

import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;

public interface RTSChannelStateObserver {
    void onConnectResult(String sessionId, RTSTunnelType tunnelType, long channelId, int code, String recordFile);

    void onChannelEstablished(String sessionId, RTSTunnelType tunnelType);

    void onUserJoin(String sessionId, RTSTunnelType tunnelType, String account);

    void onUserLeave(String sessionId, RTSTunnelType tunnelType, String account, int event);

    void onDisconnectServer(String sessionId, RTSTunnelType tunnelType);

    void onError(String sessionId, RTSTunnelType tunnelType, int code);

    void onNetworkStatusChange(String sessionId, RTSTunnelType tunnelType, int value);
}
