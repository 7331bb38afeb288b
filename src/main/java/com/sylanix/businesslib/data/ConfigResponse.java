package com.sylanix.businesslib.data;

import com.sylanix.library.LibraryEntity;

import java.io.Serializable;

/**
 * The library's settings from the server: how buying is offered, how many levels are open
 * without it, and the version of the book list.
 */
public class ConfigResponse implements LibraryEntity, Serializable {
    public int buy_type;
    public int unlockNum;
    public long library_all_book_index_list_version;

    /** The server's book list differs from the one kept here (or none is kept yet). */
    public boolean isHaveNewData() {
        return !String.valueOf(library_all_book_index_list_version).equals(AppDataStore.getLibraryVersion());
    }
}
