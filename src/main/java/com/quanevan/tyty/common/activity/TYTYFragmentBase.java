/*
 * Base tab fragment that keeps a private list of message handles and empties it when the fragment
 * is destroyed.
 */
package com.quanevan.tyty.common.activity;

import com.quanevan.common.UI.TabFragment;
import com.quanevan.common.message.MessageHandle;

import java.util.ArrayList;

public abstract class TYTYFragmentBase extends TabFragment {

    private ArrayList<MessageHandle> items = new ArrayList<>();

    public TYTYFragmentBase() {
        super();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        items.clear();
    }
}
