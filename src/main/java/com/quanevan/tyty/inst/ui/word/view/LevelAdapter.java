/*
 * Supplies a level count, one view per position and the current level's index.
 */
package com.quanevan.tyty.inst.ui.word.view;

import android.content.Context;
import android.view.View;

public interface LevelAdapter {
    View getView(Context context, int position);

    int getCount();

    int getCurIndex();
}
