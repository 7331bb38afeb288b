package com.quanevan.tyty.common.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * Content ids whose attachments are not downloaded. Empty unless ids are added.
 */
public class ContentIdChecker {

    public static final Set<String> excludedIds = new HashSet<>();

    public static boolean isExcluded(String contentId) {
        return contentId != null && excludedIds.contains(contentId);
    }
}
