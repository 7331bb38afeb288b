package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

/** How to share a solved work: its title, description, page URL, date and snapshot. */
public class SolventShareResponse extends BaseResponse {
    private String title;
    private String desc;
    private String shareUrl;
    private String shareDate;
    private String snapshotUrl;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareDate() {
        return shareDate;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }
}
