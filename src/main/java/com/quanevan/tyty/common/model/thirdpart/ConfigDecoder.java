/*
 * Recovers the parts of a scrambled configuration string: it drops filler characters, URL-decodes
 * the rest, Base64-decodes that as UTF-8 text and splits it on "&".
 */
package com.quanevan.tyty.common.model.thirdpart;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.jivesoftware.smack.util.Base64;

public class ConfigDecoder {
    private static String SEPARATOR = "&";

    public static String[] decodeConfigParts(String configString) {
        if (!TextUtils.isEmpty(configString)) {
            StringBuilder sb = new StringBuilder();
            // Each pass keeps ten characters and skips the first character of every 11-character
            // block, and the final character is never kept. With length 20 there are two passes,
            // keeping indices 1–10 and 12–18 and dropping 0, 11 and 19.
            int loopCount = (configString.length() / 11) + 1;
            int startIndex = 1;
            for (int i = 0; i < loopCount; i++) {
                int endIndex = startIndex + 10;
                if (endIndex < configString.length() - 1) {
                    sb.append(configString.substring(startIndex, endIndex));
                } else {
                    sb.append(configString.substring(startIndex, configString.length() - 1));
                }
                startIndex += 11;
            }

            String decode = null;
            try {
                decode = URLDecoder.decode(sb.toString(), "UTF-8");
                return new String(Base64.decode(decode), "UTF-8").split(SEPARATOR);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Null or empty input, or an unsupported encoding, gives null; other exceptions from
        // decoding reach the caller.
        return null;
    }
}
