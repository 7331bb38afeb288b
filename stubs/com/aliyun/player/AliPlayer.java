// Stand-in of the Aliyun VOD player interface for this build: the player plus the VOD sources and its cache paths.
package com.aliyun.player;

import com.aliyun.player.source.VidAuth;
import com.aliyun.player.source.VidMps;
import com.aliyun.player.source.VidSts;

public interface AliPlayer extends IPlayer {

    void setDataSource(VidSts source);

    void setDataSource(VidAuth source);

    void setDataSource(VidMps source);

    String getCacheFilePath(String vid);

    String getCacheFilePath(String vid, String uid, String userData, int quality);
}
