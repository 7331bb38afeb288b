/*
 * Extracts recognized words from a JSON result string. Each entry of the top-level "ws" array
 * holds a "cw" array, and the "w" value of every element is appended in order.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.parse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IflytekResultParser {

    public static List<String> parseWords(String json) {
        if (json == null) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        // Any parse error is printed and the words collected so far are returned. Malformed JSON
        // therefore yields a partial or empty list, and only null input yields null.
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONArray jsonArray = new JSONObject(tokener).getJSONArray("ws");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                JSONArray jsonArray1 = item.getJSONArray("cw");
                for (int j = 0; j < jsonArray1.length(); j++) {
                    String word = jsonArray1.getJSONObject(j).getString("w");
                    result.add(word);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
