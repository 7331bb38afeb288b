/*
 * Supplies the id, title and content type shared by content models such as SAgcContent, and marks
 * them Serializable.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

import java.io.Serializable;

public class SBaseContent implements Serializable {
    public String id;
    public String title;
    public eContentType contentType;
}
