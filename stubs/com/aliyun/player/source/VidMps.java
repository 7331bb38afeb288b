// Stand-in of the Aliyun player SDK's VidMps video source for this build (the app names the type only).
package com.aliyun.player.source;

public class VidMps {
}
