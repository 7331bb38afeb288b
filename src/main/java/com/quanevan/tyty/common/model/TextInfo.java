/*
 * Plain holder of four text fields with no behaviour.
 */
package com.quanevan.tyty.common.model;

public class TextInfo {
    public String label;
    public String subtitle;
    public String url;
    public String content;
}
