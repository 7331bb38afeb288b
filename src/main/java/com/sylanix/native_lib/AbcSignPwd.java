package com.sylanix.native_lib;

import android.content.Context;

import com.sylanix.library.R;

/**
 * Stand-in for the native part that gives the book archives' password: it returns the setting
 * abc_book_zip_password (res/values/library.xml), the password the library's server (here the
 * backend stand-in, its seed's library keys) packs the books with.
 */
public class AbcSignPwd {

    public static String getZipPassword(Context context) {
        return context.getString(R.string.abc_book_zip_password);
    }
}
