/*
 * Renders one step of the panel from a BookActiveData each time StepPanel notifies it, with the
 * step number choosing the preview, read or quiz branch. Each branch uses hasUnZip and countStars
 * to either enable its icon and show earned stars or grey it out. The step that is next to do
 * pulses, and the other steps stop pulsing. The panel passed to update is kept so branches can
 * hide or renumber views outside this step's own group. Steps unlock in order, since read needs
 * countStars above 1 and quiz needs it above 2.
 */
package com.sylanix.library.mvp.bookactive.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanix.library.R;
import com.sylanix.library.mvp.bookactive.data.BookActiveData;

import java.util.Observable;
import java.util.Observer;

public class StepUpdater implements Observer {
    private int step;
    private View root;
    private ImageView icon;
    private ImageView shadow;
    private LinearLayout stars;
    private StepPanel panel;

    public StepUpdater(int step, View root, ImageView icon,ImageView shadow, LinearLayout stars) {
        this.step = step;
        this.root = root;
        this.icon = icon;
        this.shadow = shadow;
        this.stars = stars;
    }

    /**
     * Scales between 100% and 107% around the view's centre, reversing every 700 ms and repeating
     * until clearAnimation.
     */
    private void pulse(View v){
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f,
                1.07f,
                1f,
                1.07f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(700);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        v.startAnimation(scaleAnimation);
    }



    @Override
    public void update(Observable o, Object arg) {
        BookActiveData data = (BookActiveData) arg;
        panel = (StepPanel) o;
        boolean isUnzip=data.hasUnZip;
        // A step outside 1 to 3 falls through the switch and leaves its views unchanged.
        switch (step) {
            case 1:
                updatePreview(data, isUnzip);
                break;
            case 2:
                updateRead(data, isUnzip);
                break;
            case 3:
                updateQuiz(data, isUnzip);
                break;
        }
    }

    private void startPulse(){
        pulse(root);
        pulse(shadow);
    }

    private void stopPulse(){
        root.clearAnimation();
        shadow.clearAnimation();
    }


    /**
     * A book with no preview words hides the preview line and word group, and this step's icon and
     * stars are left as they were.
     */
    private void updatePreview(BookActiveData data, boolean isUnzip){
        if (data.preview_words == 0) {
            ImageView imagelist = (ImageView) panel.rootView.findViewById(R.id.id_line_one);
            imagelist.setVisibility(View.GONE);
            LinearLayout ll_word=(LinearLayout) panel.rootView.findViewById(R.id.id_preview_words);
            ll_word.setVisibility(View.GONE);
        }else {
            if (isUnzip){
                // Shows zero stars while isWords is 0, otherwise previewStars; the step pulses
                // only while countStars says it is the next one.
                setStars(data.isWords == 0?0:data.previewStars);

                icon.setImageResource(R.mipmap.abc_reading_ic_word_preview);
               if (countStars(data)==1){
                   startPulse();
               }else {
                   stopPulse();
               }
            }else {
                setDisabled();
                icon.setImageResource(R.mipmap.abc_reading_ic_word_preview_gray);
            }
        }
    }

    private void updateRead(BookActiveData data, boolean isUnzip){
        // Without a preview step, reading becomes the first step, so its label is renumbered to
        // 01.
        if (data.preview_words == 0){
            TextView tv_readNum=(TextView)panel.rootView.findViewById(R.id.tv_bookread_num);
            tv_readNum.setText("01");
        }

        int stars = countStars(data);
        // stars above 1 means the first step is finished or absent; exactly 2 makes reading the
        // current step, so it pulses.
        if (isUnzip && stars > 1){
            setStars(data.isRead == 0?0:data.readStars);
            icon.setImageResource(R.mipmap.abc_reading_ic_book_read);

            if (stars == 2){
                startPulse();
            } else {
                stopPulse();
            }
        } else {
            setDisabled();
            icon.setImageResource(R.mipmap.abc_reading_ic_book_read_gray);
        }
    }
    private void updateQuiz(BookActiveData data, boolean isUnzip){
        // With no quiz, the connector line, the quiz frame and its shadow are all hidden.
        if (data.quiz == 0) {
            ImageView imagelist = (ImageView) panel.rootView.findViewById(R.id.im_preview_quizline);
            imagelist.setVisibility(View.GONE);
            FrameLayout fl_quiz=(FrameLayout) panel.rootView.findViewById(R.id.iv_preview_quiz);
            fl_quiz.setVisibility(View.GONE);
            ImageView iv_shadow = (ImageView) panel.rootView.findViewById(R.id.iv_quiz_shadow);
            iv_shadow.setVisibility(View.GONE);

        }else {
            // With no preview step, the quiz becomes the second step and is numbered 02.
            if (data.preview_words==0){
                TextView tv_quiznum=(TextView)panel.rootView.findViewById(R.id.tv_quiz_num);
                tv_quiznum.setText("02");
            }
            if (isUnzip &&countStars(data)>2){
                setStars(data.isQuiz == 0?0:data.quizStars);
                icon.setImageResource(R.mipmap.abc_reading_ic_quiz);
                if (countStars(data)==3){
                    startPulse();
                }else {
                    stopPulse();
                }
            }else {
                setDisabled();
                icon.setImageResource(R.mipmap.abc_reading_ic_quiz_gray);
            }
        }
    }

    private void setDisabled(){
        // A disabled view does not perform clicks, so StepPanel.onClick is not reached for a
        // locked step.
        icon.setEnabled(false);
        if(stars == null){return;}
        stars.setBackgroundResource(R.mipmap.abc_reading_bg_star_gray);
        for (int i = 0; i < stars.getChildCount(); i++) {
            ImageView star = (ImageView) stars.getChildAt(i);
            star.setImageResource(R.mipmap.abc_reading_ic_coin_unable);
        }
    }

    /**
     * Fills the first n child icons with the star image and greys the rest, e.g. n=2 with three
     * children gives star, star, grey.
     */
    private void setStars(int stars){
        icon.setEnabled(true);
        if(this.stars == null){return;}
        this.stars.setBackgroundResource(R.mipmap.abc_reading_bg_star);
        for (int i = 0; i < this.stars.getChildCount(); i++) {
            ImageView starIv = (ImageView) this.stars.getChildAt(i);
            if (i < stars){
                starIv.setImageResource(R.mipmap.abc_reading_ic_coin_star);
            }else {
                starIv.setImageResource(R.mipmap.abc_reading_ic_coin_gray);
            }
        }
    }

    // Returns the first step (1-3) that has not been completed yet, or 4 when all are done.
    private int countStars(BookActiveData data){
        int stars=4;
        // Checks the steps in order and stops at the first one with zero stars or a zero done
        // flag; the preview is skipped when preview_words is 0. Example: previewStars 2, isWords
        // 1, preview_words 5 and readStars 0 give 2, and all stars and flags nonzero give 4.
        stars=(data.previewStars==0||(data.isWords==0))&&(data.preview_words!=0)?1:((data.readStars==0)||(data.isRead==0))?2:((data.quizStars==0)||(data.isQuiz==0))?3:4;

        return stars;
    }
}
