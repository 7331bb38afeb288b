/*
 * Holds one app log record as four strings. Only the message is transformed: its UTF-8 bytes are
 * Base64-encoded and the result is then URL-encoded, while level, tag and deviceDesc are kept as
 * given.
 */
package com.quanevan.service.common.model;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AppLogArgu {
    public String level;
    public String tag;
    public String message;
    public String deviceDesc;

    public AppLogArgu(String level, String tag, String message, String deviceDesc) {
        this.level = level;
        this.tag = tag;
        this.message = encode(message);
        this.deviceDesc = deviceDesc;
    }

    /**
     * Example: "hi" becomes "aGk=\n" with Android's DEFAULT flags, then "aGk%3D%0A"; null gives
     * "". UTF-8 is a required charset, so neither catch runs in practice.
     */
    private String encode(String str) {
        if (str == null)
            return "";

        try {
            byte[] b = str.getBytes("UTF-8");
            str = new String(Base64.encode(b, 0, b.length, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    public enum eLogLevel {
        eAlert,
        eError,
        eUploadFailed,
        eWarning,
        eFatal,
        eInfo
    }

    public enum eLogTag {
        eCrash,
        eApiError,
        eInfoCollection,
        eSubmitHomeworkError,
        eTokenInvalid,
        eLogicError
    }
}
