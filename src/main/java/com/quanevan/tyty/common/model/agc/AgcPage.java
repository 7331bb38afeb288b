package com.quanevan.tyty.common.model.agc;

import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SPageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an AGC content: id, duration (seconds, as the server gives it), its files, and its
 * recorded audio, picture and translated picture (the first PageAudio, PagePhoto and PagePhotoMix
 * file, null when the page has none).
 */
public class AgcPage {
    public String pageId;
    public String duration;
    public List<AgcPageItem> items = new ArrayList<>();
    public AgcPageItem audioItem;
    public AgcPageItem photoItem;
    public AgcPageItem photoMixItem;

    public AgcPage(SContentPage page) {
        pageId = page.id;
        duration = page.getPageDurationSafe();
        if (page.items != null) {
            for (SPageItem item : page.items) {
                AgcPageItem pageItem = new AgcPageItem(item);
                items.add(pageItem);
                if (item.fileType == eFileType.PageAudio && audioItem == null) {
                    audioItem = pageItem;
                }
                if (item.fileType == eFileType.PagePhoto && photoItem == null) {
                    photoItem = pageItem;
                }
                if (item.fileType == eFileType.PagePhotoMix && photoMixItem == null) {
                    photoMixItem = pageItem;
                }
            }
        }
    }
}
