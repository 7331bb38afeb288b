/*
 * Serializable factory whose one method builds an iGetSelectDataListener for a given Context.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Context;

import com.quanevan.tyty.inst.ui.select.media.iListener.iGetSelectDataListener;

import java.io.Serializable;

public interface iLoadBooksCreaterListener extends Serializable {
    iGetSelectDataListener createFactory(Context context);
}
