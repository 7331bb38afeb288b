/*
 * Holds a share body whose ShareOption is created at construction, ready to be filled.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.media.model.ShareOption;

/** Body of ShareMedia: {"ShareOption": {...}}. */
public class gson_ShareMediaOption {
    public ShareOption ShareOption = new ShareOption();
}
