/*
 * Pairs an id with a cat_name, the element type of AllBookData.level.
 */
package com.sylanix.library.mvp.libraryentrance.data;

import com.sylanix.library.LibraryEntity;

import java.io.Serializable;

public class BookLevelData implements LibraryEntity, Serializable {

    public String id;
    public String cat_name;
}
