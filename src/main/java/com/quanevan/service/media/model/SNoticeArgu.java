/*
 * Arguments for a notice; weight starts at 0 and deviceType at -1.
 */
package com.quanevan.service.media.model;

public class SNoticeArgu {

    public String category;

    public String title;
    public String content;
    public int weight = 0;
    public int deviceType = -1;
}
