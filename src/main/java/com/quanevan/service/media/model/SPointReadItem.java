/*
 * One point-read spot: original and translated text, its rectangle, an index, a show flag, and
 * start and end values.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.model.SFloatRect;

import java.io.Serializable;

public class SPointReadItem implements Serializable{

    public String orgText;
    public String transText;

    public SFloatRect rect;

    public String index;

    public boolean showText;

    public float start;
    public float end;
}
