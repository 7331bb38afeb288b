/*
 * Wraps an SLayoutWorkcellArgu in a private field with no accessor, set only by the constructor.
 */
package com.quanevan.service.social.model;

public class gson_LayoutWorkcellArgu {
    private SLayoutWorkcellArgu LayoutWorkcellArgu;

    public gson_LayoutWorkcellArgu(SLayoutWorkcellArgu layoutWorkcellArgu){
        LayoutWorkcellArgu = layoutWorkcellArgu;
    }
}
