/*
 * Room data extended with the online user list, the teacher entry and an online count.
 */
package com.quanevan.service.social.model.course;

import java.util.List;

public class RoomOnlineDetail extends SRoom {

    public List<SLiveOnlineUser> onlineUsers;
    public SLiveOnlineUser teacher;
    public int onlineSize;
}
