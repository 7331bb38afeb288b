// Stand-in of the Aliyun player SDK's cache settings for this build (the app passes it through only).
package com.aliyun.player.nativeclass;

public class CacheConfig {
}
