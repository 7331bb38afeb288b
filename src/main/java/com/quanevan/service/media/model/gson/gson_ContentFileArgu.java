package com.quanevan.service.media.model.gson;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ContentFileArgu;

/** Body of V2/Content/Upload/Info: {"ContentFileArgu": {...}}. */
public class gson_ContentFileArgu {
    public ContentFileArgu ContentFileArgu;

    /** sourceId/sourceType name the content the file was made from; settings are the file's time points. */
    public static gson_ContentFileArgu createArgu(eContentType contentType, String contentId, eContentType sourceType,
                                                  String sourceId, String fileUrl, String settings) {
        gson_ContentFileArgu argu = new gson_ContentFileArgu();
        argu.ContentFileArgu = new ContentFileArgu(contentType, contentId, sourceType, sourceId, fileUrl, settings);
        return argu;
    }
}
