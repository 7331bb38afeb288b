/*
 * Wraps a ShareUrlArgu in a field of the same name set by the constructor.
 */
package com.quanevan.service.social.model;

public class gson_ShareUrlArgu {

    public ShareUrlArgu ShareUrlArgu;

    public gson_ShareUrlArgu(ShareUrlArgu req) {
        ShareUrlArgu = req;
    }

}
