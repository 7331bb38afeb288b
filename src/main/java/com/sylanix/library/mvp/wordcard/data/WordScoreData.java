package com.sylanix.library.mvp.wordcard.data;

import java.io.Serializable;

/**
 * One word's read-aloud result: the recording on the device, the score and the word it belongs to.
 */
public class WordScoreData implements Serializable {
    public String id;
    public String localPath;
    public String score;

    public WordScoreData(String localPath, String score) {
        this.localPath = localPath;
        this.score = score;
    }
}
