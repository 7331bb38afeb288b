package com.quanevan.tyty.common.model.agc;

import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.eLocalAgcType;

import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded AGC content (task, custom task or answer) with its pages; null pages when the
 * content has none.
 */
public class AgcContentInfo {
    public String contentId;
    public eLocalAgcType localType;
    public List<AgcPage> pages;
    /** The content's contentTimestamp when it was fetched. */
    public long timestamp;

    public AgcContentInfo(SAgcContent content, eLocalAgcType localType) {
        this.contentId = content.id;
        this.localType = localType;
        this.timestamp = content.contentTimestamp;
        if (content.pages != null) {
            pages = new ArrayList<>();
            for (SContentPage page : content.pages) {
                pages.add(new AgcPage(page));
            }
        }
    }

    /**
     * True when every file of every page is in the local download cache.
     */
    public boolean arePagesReady() {
        if (pages == null) {
            return false;
        }
        for (AgcPage page : pages) {
            for (AgcPageItem item : page.items) {
                if (item.url != null && !AppGlobals.loaderManager.isCached(item.url)) {
                    return false;
                }
            }
        }
        return true;
    }
}
