/*
 * Login result bundling token, types, courses, server and user; because it is Serializable, every
 * non-null field's type must also be serializable or writing it throws NotSerializableException.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class AuthResponse extends BaseResponse implements Serializable {
    public String token;
    public eTokenType tokenType;
    public eRegisterType registerType;
    public List<SSubject> courses;
    public SServer server;
    public SUser user;

    public String deviceGuid;
}
