// Stand-in for NIM RTS's kinds of session channel.
package com.netease.nimlib.sdk.rts.constant;

public enum RTSTunnelType {
    DATA
}
