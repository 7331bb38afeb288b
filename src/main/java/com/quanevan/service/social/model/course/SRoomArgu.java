/*
 * Request body naming the lecture whose live room is being addressed.
 */
package com.quanevan.service.social.model.course;

import java.io.Serializable;

public class SRoomArgu  implements Serializable {
    public String lectureId;
}
