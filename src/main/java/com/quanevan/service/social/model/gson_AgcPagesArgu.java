/*
 * Wrapper whose AgcPagesArgu field, named like its type, is created in the constructor. A caller
 * can therefore fill its page data at once without a null check.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

import java.util.List;

public class gson_AgcPagesArgu {

    public AgcPagesArgu AgcPagesArgu;


    /**
     * Non-static inner class, so each instance needs an enclosing gson_AgcPagesArgu, which the
     * constructor supplies.
     */
    public class AgcPagesArgu {
        public String contentId;
        public eContentType contentType;
        public String title;
        public String snapshotUrl;
        public SAgcAudio agcAudio;
        public List<PostContentPage> pages;
        public List<String> delPageIds;
        public SAgcVideo agcVideo;
    }

    public gson_AgcPagesArgu() {
        AgcPagesArgu = new AgcPagesArgu();
    }

}
