/*
 * Drives a three-step panel through java.util.Observable. bind looks up each step's views,
 * registers one StepUpdater per step, wires the three icons to this click listener and hides the
 * panel. publishData then pushes one BookActiveData to every registered updater and shows the
 * panel, so bind must come first or no step is updated. Taps on the icons become step numbers 1 to
 * 3 for the StepClickListener.
 */
package com.sylanix.library.mvp.bookactive.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylanix.library.R;
import com.sylanix.library.mvp.bookactive.data.BookActiveData;

import java.util.Observable;

public class StepPanel extends Observable implements View.OnClickListener{
    /**
     * Public so each StepUpdater can look up extra views in the same layout during update.
     */
    public View rootView;
    private StepClickListener listener;

    public void bind(View view){
        rootView = view;
        if (view != null){
            View layout_review = view.findViewById(R.id.layout_preview);
            ImageView previewIv = (ImageView) view.findViewById(R.id.iv_preview);
            ImageView previewShadowIv = (ImageView) view.findViewById(R.id.iv_preview_shadow);
            LinearLayout starLl = view.findViewById(R.id.layout_star_group1);
            addObserver(new StepUpdater(1, layout_review,previewIv,previewShadowIv,starLl));

            View layout_read = view.findViewById(R.id.layout_read);
            ImageView bookreadIv = (ImageView) view.findViewById(R.id.iv_book_read);
            ImageView bookShadowIv = (ImageView) view.findViewById(R.id.iv_book_shadow);
            LinearLayout starLls = view.findViewById(R.id.layout_star_group2);
            addObserver(new StepUpdater(2 , layout_read,bookreadIv,bookShadowIv,starLls));

            View layout_quiz = view.findViewById(R.id.layout_quiz);
            ImageView quizIv = (ImageView) view.findViewById(R.id.iv_quiz);
            ImageView quizShadowIv = (ImageView) view.findViewById(R.id.iv_quiz_shadow);
            LinearLayout starQuizLl = view.findViewById(R.id.layout_star_group3);
            addObserver(new StepUpdater(3 , layout_quiz,quizIv,quizShadowIv,starQuizLl));

            previewIv.setOnClickListener(this);
            bookreadIv.setOnClickListener(this);
            quizIv.setOnClickListener(this);

            hide();
        }
    }

    public void publishData(BookActiveData data){
        // Observable only notifies when the changed flag is set, so without setChanged every
        // update would be skipped silently.
        setChanged();
        notifyObservers(data);
        show();
    }
    public void hide(){
        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    private void show(){
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the updaters but keeps rootView and the click listeners; after this, publishData
     * only toggles visibility.
     */
    public void unbind(){
        deleteObservers();
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Ids map to the same step numbers given to the StepUpdaters in bind; taps are dropped
        // while no listener is set.
        if (id==R.id.iv_preview){
            if (listener != null){
                listener.onStepClick(1);
            }
        }else if (id==R.id.iv_book_read){
            if (listener != null){
                listener.onStepClick(2);
            }
        }else if (id==R.id.iv_quiz) {
            if (listener != null){
                listener.onStepClick(3);
            }
        }
    }

    public void setListener(StepClickListener listener) {
        this.listener = listener;
    }



    public interface StepClickListener {
        void onStepClick(int stepId);
    }
}
