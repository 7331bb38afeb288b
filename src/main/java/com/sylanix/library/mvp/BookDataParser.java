package com.sylanix.library.mvp;

import com.google.gson.reflect.TypeToken;
import com.sylanix.lib_common.utils.JsonUtils;
import com.sylanix.library.mvp.libraryentrance.data.BookDataWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stored book list (the "book" part of the library, as saved after a download).
 */
public class BookDataParser {

    /** Text that holds no list (null, empty, not JSON) gives an empty list. */
    public static List<BookDataWrapper> parse(String json) {
        List<BookDataWrapper> list = JsonUtils.fromJson(json, new TypeToken<List<BookDataWrapper>>() {
        });
        return list != null ? list : new ArrayList<BookDataWrapper>();
    }
}
