package com.sylanix.library.mvp.quiz.view;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The option list of one quiz question; answered is set once an option was picked.
 */
public class QuizRecyclerView extends RecyclerView {
    public boolean answered;

    public QuizRecyclerView(Context context) {
        super(context);
    }
}
