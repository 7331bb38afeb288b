package com.quanevan.tyty.common.model.agc;

import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SPageItem;

/**
 * One file of an AGC page: its kind and the url to fetch it from.
 */
public class AgcPageItem {
    public eFileType fileType;
    public String url;

    public AgcPageItem(SPageItem item) {
        fileType = item.fileType;
        url = item.getUrl();
    }
}
