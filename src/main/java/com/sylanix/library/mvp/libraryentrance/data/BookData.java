/*
 * Describes one book as the server sends it, with every descriptive field kept as a string, plus
 * an int posInLevel; isNew returns false for any context.
 */
package com.sylanix.library.mvp.libraryentrance.data;

import android.content.Context;

import com.sylanix.library.LibraryEntity;

import java.io.Serializable;

public class BookData implements LibraryEntity, Serializable {
    public String id;
    public String cid;
    public String sid;
    public String book_name;
    public String pic;
    public String scene;
    public String cat_name;
    public String words_num;
    public String guest_readable;
    public String orientation;

    public int posInLevel;

    public boolean isNew(Context context) {
        return false;
    }
}
