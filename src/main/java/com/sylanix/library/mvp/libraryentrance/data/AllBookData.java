/*
 * Holds the full catalogue response: a list of levels and a list of book groups wrapped as
 * BookDataWrapper.
 */
package com.sylanix.library.mvp.libraryentrance.data;

import com.sylanix.library.LibraryEntity;

import java.io.Serializable;
import java.util.List;

public class AllBookData implements LibraryEntity, Serializable {
    public List<BookLevelData> level;
    public List<BookDataWrapper> book;
}
