package com.quanevan.tyty.inst.ui.LearnWord;

import android.widget.ImageView;

/**
 * Tag of a word cell in ChooseWordActivity's grid: the mark shown on a chosen word.
 */
class WordCellHolder {
    ImageView markView;
}
