package com.sylanix.library.mvp.wordcard.data;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * One word's read-aloud result: the recording on the device, the score and the word it belongs to.
 */
public class WordScoreData implements Serializable {
    public String id;
    public String localPath;
    public String score;
    /** Where the recording was uploaded to (" " when there is none). */
    public String path;

    public WordScoreData(String localPath, String score) {
        this.localPath = localPath;
        this.score = score;
    }

    /** This result as the JSON object sent in words_json. */
    public String toJsonBean() {
        JsonObject bean = new JsonObject();
        bean.addProperty("id", id);
        bean.addProperty("score", score);
        bean.addProperty("path", path);
        return bean.toString();
    }
}
