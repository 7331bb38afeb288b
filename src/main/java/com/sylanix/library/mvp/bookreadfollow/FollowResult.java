package com.sylanix.library.mvp.bookreadfollow;

/**
 * The evaluation of one page: the local recording, its score, and the recording's address once
 * uploaded.
 */
public class FollowResult {
    public String filePath;
    public String score;
    public String qiniuPath;

    public FollowResult(String filePath, String score) {
        this.filePath = filePath;
        this.score = score;
    }
}
