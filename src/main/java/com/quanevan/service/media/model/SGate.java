/*
 * A plain serializable record of one gate: its id, crown count, word question link and whether it
 * was passed.
 */
package com.quanevan.service.media.model;

import java.io.Serializable;

public class SGate implements Serializable {
    public String id;
    public int crowns;
    public String wordQuestionUrl;
    public boolean pass;
}
