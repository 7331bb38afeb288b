/*
 * Serializable record of one show video: ids, title, video and thumbnail paths, its source
 * content, and a content type that defaults to AgcShow.
 */
package com.quanevan.tyty.inst.ui.common.tools.solvent;

import com.quanevan.service.common.model.eContentType;

import java.io.Serializable;

public class VideoShow implements Serializable {
    public String showId;
    public String title;
    public String videoPath;
    public String thumbnailPath;

    public eContentType sourceContentType;
    public String sourceContentId;

    @Deprecated
    public String agcShowId;
    public String agcShowContentId;

    public eContentType showContentType = eContentType.AgcShow;

    public boolean isNew;
}
