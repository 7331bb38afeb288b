/*
 * Wraps one mutable string, a URL or an id, as a serializable lesson item.
 */
package com.quanevan.tyty.common.model.bookview.book;

import java.io.Serializable;

public class LessonDBItem implements Serializable {
    public LessonDBItem(String fileUrl) {
        this.fileUrl = fileUrl;
    }
    public String fileUrl;
}
