/*
 * A score tip: id, content text, public tip flag and score.
 */
package com.quanevan.service.social.model;

public class SScoreTip {
    public String tipId;
    public String content;
    public boolean hasPublicTip;
    public int score;
}
