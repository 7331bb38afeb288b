/*
 * Plain holder pairing a content type with a URL, a title and a subtitle.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.service.common.model.eContentType;

/**
 * 作业内容
 */
public class HomeworkContentInfo {
    public eContentType contentType;
    public String url;
    public String title;
    public String subtitle;
}
