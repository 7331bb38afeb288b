/*
 * Keeps a session alive by writing one prebuilt heartbeat message every two seconds over the
 * client's channel. start schedules the first beat. Each beat enqueues the message and drains the
 * queue, and both the success and the failure callback schedule the next beat, so the chain runs
 * until it finds the channel null or inactive.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.socket.NettyClient;
import com.quanevan.socket.SocketClientException;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.HeaderBase;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.HeartBeatRequest;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.eSocketType;

import io.netty.channel.Channel;

import java.util.concurrent.TimeUnit;

public class HeartBeatSender {

    private NettyClient client;
    private String beatBundle;
    private boolean running;

    /**
     * Serializes the heartbeat once, with type HB and the given session id, so every beat sends
     * the same string.
     */
    public HeartBeatSender(NettyClient client, String sessionId) {
        this.client = client;
        HeartBeatRequest entity = new HeartBeatRequest();
        entity.header = new HeaderBase();
        entity.header.st = eSocketType.HB;
        entity.header.sessionId = sessionId;

        beatBundle = entity.toBundle();
    }

    public void start() {
        running = true;
        scheduleHeartBeat(client.getChannel());
        LSLogUtils.d("开启心跳");
    }

    /**
     * Each call schedules one beat 2000 ms later on the channel's event loop. A failed send still
     * reschedules, so only a null or inactive channel, checked when scheduling, ends the chain.
     */
    public void scheduleHeartBeat(final Channel channel) {
        if (beatBundle != null && channel != null && channel.isActive()) {
            channel.eventLoop().schedule(new Runnable() {
                @Override
                public void run() {
                    if (client != null) {
                        client.enqueueMessage(beatBundle, new NettyClient.ClientCallbackAdapter() {
                            @Override
                            public void onSuccess(NettyClient client) {
                                // Here client is the callback's parameter, not the field; its
                                // current channel is used for the next beat.
                                scheduleHeartBeat(client.getChannel());
                            }

                            @Override
                            public void onFailure(SocketClientException e) {
                                super.onFailure(e);
                                LSLogUtils.d("heartbeat send failed");
                                scheduleHeartBeat(HeartBeatSender.this.client.getChannel());
                            }
                        }).drainQueue();
                    }
                }
            }, 2000, TimeUnit.MILLISECONDS);
        } else {
            running = false;
            LSLogUtils.d("ping, error parameters, heartbeat stopped");
        }
    }
}
