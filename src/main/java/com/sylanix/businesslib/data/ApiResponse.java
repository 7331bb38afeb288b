/*
 * Envelope for every ApiService reply: a status code, a message and a typed payload, exposed
 * through the BaseResponse accessors.
 */
package com.sylanix.businesslib.data;

import com.sylanix.lib_common.data.entity.BaseResponse;
import com.sylanix.library.LibraryEntity;

import java.io.Serializable;

public class ApiResponse<T> extends BaseResponse implements LibraryEntity, Serializable{
    public int code;
    public String msg;
    public T data;

    @Override
    public boolean isSuccess() {
        // Only code 200 counts as success; any other code, such as 401, makes isSuccess false, and
        // getErrorMsg then returns msg.
        return code == 200;
    }

    @Override
    public int getResponseCode() {
        return code;
    }

    @Override
    public String getErrorMsg() {
        return msg;
    }
}
