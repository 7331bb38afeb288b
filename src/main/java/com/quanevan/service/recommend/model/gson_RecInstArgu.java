/*
 * Wraps a RecInstArgu in a field of the same name; switchInstance sends this wrapper as its JSON
 * body.
 */
package com.quanevan.service.recommend.model;

public class gson_RecInstArgu {
    public RecInstArgu RecInstArgu;
    public gson_RecInstArgu(RecInstArgu argu){
        this.RecInstArgu= argu;
    }
}
