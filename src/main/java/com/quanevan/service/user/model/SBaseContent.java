/*
 * Serializable base content with a title, content type and ID; strings and enums both serialize.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.model.eContentType;

import java.io.Serializable;

public class SBaseContent implements Serializable {

    public String title;

    public eContentType contentType;

    public String id;
}
