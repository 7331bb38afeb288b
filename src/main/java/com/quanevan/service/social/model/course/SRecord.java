/*
 * One recording of a lecture, with its id and video URL; SLecture checks for these in
 * hasRecordVideo.
 */
package com.quanevan.service.social.model.course;

import java.io.Serializable;

public class SRecord implements Serializable {
    public String recordId;
    public String videoUrl;
}
