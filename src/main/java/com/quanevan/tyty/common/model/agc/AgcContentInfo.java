package com.quanevan.tyty.common.model.agc;

import com.quanevan.service.social.model.SAgcContent;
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

    public AgcContentInfo(SAgcContent content, eLocalAgcType localType) {
        this.contentId = content.id;
        this.localType = localType;
        if (content.pages != null) {
            pages = new ArrayList<>();
            for (SContentPage page : content.pages) {
                pages.add(new AgcPage(page));
            }
        }
    }
}
