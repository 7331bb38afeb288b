/*
 * Pairs an id with a comment; both are set only through the constructor.
 */
package com.quanevan.service.social.model;

public class SAssigedPointArgu {
    public String id;
    public String comment;

    public SAssigedPointArgu(String _id, String _comment) {
        this.id = _id;
        this.comment = _comment;
    }
}
