/*
 * Wraps an SRoomArgu under the field RoomArgu, set by the constructor.
 */
package com.quanevan.service.social.model.course;

public class gson_RoomArgu {
    public  SRoomArgu RoomArgu;
    public gson_RoomArgu(SRoomArgu roomArgu) {
        RoomArgu = roomArgu;
    }
}
