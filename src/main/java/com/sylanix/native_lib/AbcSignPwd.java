package com.sylanix.native_lib;

import android.content.Context;

import com.sylanix.library.R;

/**
 * Stand-in for the native part that gives the book archives' password: it returns the setting
 * abc_book_zip_password (res/values/library.xml), which is empty here, so a book stays packed and
 * the caller reports that the unzip failed.
 */
public class AbcSignPwd {

    public static String getZipPassword(Context context) {
        return context.getString(R.string.abc_book_zip_password);
    }
}
