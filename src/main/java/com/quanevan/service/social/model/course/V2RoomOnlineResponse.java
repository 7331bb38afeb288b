/*
 * Response describing a live room's online state: the room, its teacher and assistant, the live
 * users, and two totals.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class V2RoomOnlineResponse extends BaseResponse {
    public SV2Room v2Room;
    public SLiveOnlineUser teacher;
    public int total; //在线总人数
    public int totalOnline;//在线直播人数
    public SLiveOnlineUser assistant ;//助教
    public List<SLiveOnlineUser> liveUsers;
}
