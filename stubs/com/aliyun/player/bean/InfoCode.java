// Stand-in of the Aliyun player SDK's info codes for this build: the ones the app reads.
package com.aliyun.player.bean;

public enum InfoCode { CurrentPosition, BufferedPosition, AutoPlayStart }
