/*
 * Encodes a string's default-charset bytes as Base64 on one unbroken line.
 */
package com.quanevan.tyty.common.tools;

import android.util.Base64;

public class Base64Util {
    public static String encodeBase64(String content) {
        return Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
    }
}
