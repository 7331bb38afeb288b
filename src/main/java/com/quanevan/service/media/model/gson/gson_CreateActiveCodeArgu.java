/*
 * Wraps an activation-code request in a holder keyed by its field name, so the serialized holder
 * is the nested body; createArgu builds both objects in one step.
 */
package com.quanevan.service.media.model.gson;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ActiveCodeArgu;

/** Body of activeCode Active: {"ActiveCodeArgu": {...}}. */
public class gson_CreateActiveCodeArgu {
    public ActiveCodeArgu ActiveCodeArgu;

    public static gson_CreateActiveCodeArgu createArgu(eContentType contentType, String contentId, String activeCode, eActiveOrigin origin) {
        gson_CreateActiveCodeArgu argu = new gson_CreateActiveCodeArgu();
        argu.ActiveCodeArgu = new ActiveCodeArgu(contentType, contentId, activeCode, origin);
        return argu;
    }
}
