/*
 * Maps numeric live-streaming event codes to Chinese display strings through a single static
 * switch, with no state, so it can be called from any thread or screen. A code that no case
 * matches, including zero or a negative value, gets the fallback text set before the switch.
 */
package com.quanevan.tyty.inst.ui.live_v2;

public class LiveErrorMessages {

    public static String getErrorMessage(int errorCode) {
        // Fallback text returned for any code not matched below, because the default branch leaves
        // this value unchanged.
        String errorMessage = "没有该错误码";
        switch (errorCode) {
            // Codes are grouped by leading digits. The 11xx messages describe pushing and
            // encoding, 21xx describe playback and decoding, 30xx describe connection steps, and
            // 51xx describe the network.
            case 1101:
                errorMessage = "网络状况不佳：上行带宽太小，上传数据受阻";
                break;
            case 1102:
                // Codes 1102 and 2103 return identical text, as do 1101 and 5103. Changing one of
                // a pair does not update its twin.
                errorMessage = "直播，网络断连，已启动自动重连（自动重连连续失败超过三次会放弃）";
                break;
            case 1103:
                errorMessage = "硬编码启动失败，采用软编码";
                break;
            case 1107:
                errorMessage = "视频编码器从软编码自动切换到硬编码，一般是由于 CPU 使用率过高触发的";
                break;
            case 1108:
                errorMessage = "摄像头采集帧率不足，部分自带美颜算法的 Android 手机上会出现";
                break;
            case 1109:
                errorMessage = "软编码启动失败";
                break;
            case 2101:
                errorMessage = "当前视频帧解码失败";
                break;
            case 2105:
                errorMessage = "当前视频播放出现卡顿（用户直观感受）";
                break;
            // Case order does not affect the match. 2102 sits after 2105 here but is still reached
            // directly.
            case 2102:
                errorMessage = "当前音频帧解码失败";
                break;
            case 2106:
                errorMessage = "硬解启动失败，采用软解码";
                break;
            case 2108:
                errorMessage = "当前流硬解第一个 I 帧失败，SDK 自动切软解";
                break;
            case 2103:
                errorMessage = "直播，网络断连，已启动自动重连（自动重连连续失败超过三次会放弃）";
                break;
            case 2109:
                errorMessage = "软解码器启动失败";
                break;
            case 3001:
                errorMessage = "直播，DNS 解析失败";
                break;
            case 3002:
                errorMessage = "直播，服务器连接失败";
                break;
            case 3003:
                errorMessage = "直播，与 RTMP 服务器握手失败";
                break;
            case 3004:
                errorMessage = "直播，服务器主动断开";
                break;
            case 3005:
                errorMessage = "直播，RTMP 读/写失败，将会断开连接";
                break;
            case 3006:
                errorMessage = "直播，RTMP 写失败（SDK 内部错误码，不会对外抛出）";
                break;
            case 3007:
                errorMessage = "直播，RTMP 读失败（SDK 内部错误码，不会对外抛出）";
                break;
            case 3008:
                errorMessage = "直播，超过30s没有数据发送，主动断开连接";
                break;
            case 3009:
                errorMessage = "直播，connect 服务器调用失败（SDK 内部错误码，不会对外抛出）";
                break;
            case 3010:
                errorMessage = "直播，连接失败，该流地址无视频（SDK 内部错误码，不会对外抛出）";
                break;
            case 5101:
                errorMessage = "网络断开连接";
                break;
            case 5102:
                errorMessage = "网络断连，已启动自动重连";
                break;
            case 5103:
                errorMessage = "网络状况不佳：上行带宽太小，上传数据受阻";
                break;
            default:
                break;
        }

        return errorMessage;
    }
}
