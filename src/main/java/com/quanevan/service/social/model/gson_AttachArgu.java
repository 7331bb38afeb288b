/*
 * Holds an AgcAttchArgu under the field name AgcAttachArgu; the constructor stores the given
 * reference as is, null included.
 */
package com.quanevan.service.social.model;

public class gson_AttachArgu {
    public AgcAttchArgu AgcAttachArgu;

    public gson_AttachArgu(AgcAttchArgu req) {
        AgcAttachArgu = req;
    }
}
