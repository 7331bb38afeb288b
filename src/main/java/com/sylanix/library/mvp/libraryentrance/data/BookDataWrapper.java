/*
 * Groups a list of BookData rows together with the cid, sid and level strings of that group.
 */
package com.sylanix.library.mvp.libraryentrance.data;

import com.sylanix.library.LibraryEntity;

import java.io.Serializable;
import java.util.List;

public class BookDataWrapper implements LibraryEntity, Serializable {
    public String cid;
    public String sid;
    public String level;
    public List<BookData> rows;
}
