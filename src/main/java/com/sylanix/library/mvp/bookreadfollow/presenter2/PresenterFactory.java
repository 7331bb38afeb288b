/*
 * Returns a BookReadFollowActivity2 for any read type other than "read", null included, and null
 * for "read".
 */
package com.sylanix.library.mvp.bookreadfollow.presenter2;

import android.text.TextUtils;

public class PresenterFactory {
    public static ReadFollowPresenter createPresenter(String readType){
        ReadFollowPresenter presenter = null;
        if(!TextUtils.equals("read", readType)){
            presenter = new BookReadFollowActivity2();
        }
        return presenter;
    }
}
