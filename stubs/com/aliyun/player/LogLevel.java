// Stand-in of the Aliyun player SDK's log level for this build (the app names the type only).
package com.aliyun.player;

public enum LogLevel { }
