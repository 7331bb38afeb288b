/*
 * Pairs a button slot index with its label and click listener for ScoreDialog. The dialog later
 * fills in view and textView for each button it places.
 */
package com.quanevan.tyty.common.model.bookview.score;

import android.view.View;
import android.widget.TextView;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ScoreButton {
    public View.OnClickListener listener;
    public String text;
    public int index;
    /**
     * Both start null; ScoreDialog.initScoreButtons sets them when the button lands in one of its
     * three slots.
     */
    public View view;
    public TextView textView;

    /**
     * The resource id goes through SkinFacade.getSkinString before delegating to the String constructor.
     */
    public ScoreButton(int index, int textId, View.OnClickListener listener) {
        this(index, SkinFacade.getSkinString(textId), listener);
    }

    public ScoreButton(int index, String desc, View.OnClickListener listener) {
        this.index = index;
        this.text = desc;
        this.listener = listener;
    }

}
