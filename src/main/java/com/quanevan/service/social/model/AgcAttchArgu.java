/*
 * Describes a change to a content item's attachments: the ids of attachments to delete, plus the
 * attachment list to send.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

import java.util.List;

public class AgcAttchArgu {
    public String contentId;

    public eContentType contentType;

    public List<String> delAttachIds;

    public List<SAgcAttach> attachs;
}
