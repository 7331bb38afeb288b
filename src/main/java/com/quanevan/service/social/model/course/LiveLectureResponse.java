/*
 * Response for one live lecture with its content id, title, eContentType and snapshot URL; papers
 * holds a single Paper, not a list.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;

public class LiveLectureResponse extends BaseResponse {
    public String contentId;
    public String title;
    public eContentType contentType;
    public String snapshotUrl;
    public Paper papers;
    
}
