/*
 * Builds one flip card for a word, with a face side (cover image and word) and a back side (word
 * and Chinese meaning), and owns the card's rotation animators. A click runs flip, which turns the
 * visible side edge-on, swaps visibility, turns the other side in, and plays the word's audio at
 * the end. While a flip runs, the card ignores clicks and reports playing, then normal, to the
 * status listener. The adapter calls showFront on neighbouring cards to snap them back to the face
 * side almost instantly.
 */
package com.quanevan.tyty.inst.ui.ngbook.model;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.Word;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.ngbook.playback.AudioPlayer;
import com.zhy.autolayout.AutoLinearLayout;

public class NGWordShowCardCell {
    public View cardView;

    public AutoLinearLayout faceContainer;
    public ImageView coverImage;
    public TextView faceWord;
    public AutoLinearLayout backContainer;
    public TextView chineseWord;
    public TextView backWord;

    public ImageView filterImage;

    private StatusListener statusListener;

    private ObjectAnimator flipOutAnim;
    private ObjectAnimator flipInAnim;

    private ObjectAnimator faceAnim;
    private ObjectAnimator backAnim;

    /**
     * Tracks which side is meant to be showing. flip toggles it before animating, so during a flip
     * it already names the side being turned to.
     */
    private boolean showingFront = true;

    public Word word;
    private BaseActivity activity;

    public enum AnimationStatus {
        normal, playing
    }

    public interface StatusListener {
        void onStatusChanged(AnimationStatus status);
    }

    public NGWordShowCardCell(BaseActivity activity, Word word) {
        this.activity = activity;
        this.word = word;

        cardView = activity.getLayoutInflater().inflate(R.layout.ng_word_show_card, null);
        faceContainer = cardView.findViewById(R.id.face_container);
        coverImage = cardView.findViewById(R.id.word_cover);
        faceWord = cardView.findViewById(R.id.face_word);

        backContainer = cardView.findViewById(R.id.back_container);
        chineseWord = cardView.findViewById(R.id.word_chinese);
        backWord = cardView.findViewById(R.id.back_word);

        filterImage = cardView.findViewById(R.id.filter_imv);

        // These 1 ms animators let showFront reset the rotation almost at once: the face goes from
        // edge-on (90) to flat, and the back goes from flat to edge-on (-90).
        faceAnim = ObjectAnimator.ofFloat(faceContainer, View.ROTATION_Y, 90f, 0f).setDuration(1);
        backAnim = ObjectAnimator.ofFloat(backContainer, View.ROTATION_Y, 0f, -90f).setDuration(1);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flip();
            }
        });

        faceWord.setText(word.word);
        backWord.setText(word.word);
        chineseWord.setText(word.chinese);
        AppGlobals.contentObserver.showOriginalPlain(word.photourl, coverImage);

        applyCameraDistance(activity);
    }

    private void applyCameraDistance(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The camera distance is scaled by screen density so the perspective of the Y rotation is
        // the same across screens; at density 2 it is 10000.
        float cameraDistance = 5000 * scale;
        faceContainer.setCameraDistance(cameraDistance);
        backContainer.setCameraDistance(cameraDistance);
    }

    public void flip() {
        showingFront = !showingFront;

        // After the toggle, this picks the side being hidden: starting on the face, showingFront
        // becomes false and the face is the one turned out.
        View front = showingFront ? backContainer : faceContainer;

        // 翻转动画
        flipOutAnim = ObjectAnimator.ofFloat(front, View.ROTATION_Y, 0f, 90f).setDuration(200);
        // The incoming side starts at -90 degrees, edge-on from the opposite direction, and ends
        // flat at 0, so the two 200 ms halves make a 400 ms flip.
        flipInAnim = ObjectAnimator.ofFloat(showingFront ? faceContainer : backContainer, View.ROTATION_Y, -90f, 0f).setDuration(200);

        flipOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Clicks are blocked for the whole flip so a second tap cannot start new animators
                // on top of the running ones.
                cardView.setEnabled(false);
                cardView.setClickable(false);
                if (statusListener != null){
                    statusListener.onStatusChanged(AnimationStatus.playing);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility is swapped only at the midpoint, when the outgoing side is edge-on
                // and cannot be seen.
                faceContainer.setVisibility(showingFront ? View.VISIBLE : View.GONE);
                backContainer.setVisibility(showingFront ? View.GONE : View.VISIBLE);

                flipInAnim.start();
            }
        });

        flipInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }
            @Override
            public void onAnimationEnd(Animator animation) {
                cardView.setEnabled(true);
                cardView.setClickable(true);
                if (statusListener != null){
                    statusListener.onStatusChanged(AnimationStatus.normal);
                }

                // Audio starts only after the flip-in ends, so each completed flip, in either
                // direction, replays the word.
                AudioPlayer.getInstance().play(word.audio);
            }
        });

        flipOutAnim.start();
    }


    public void showFront(){
        // Acts only when the back is showing. It skips the click lock and the listener, and plays
        // no audio.
        if (!showingFront){
            faceContainer.setVisibility(View.VISIBLE);
            faceAnim.start();
            backContainer.setVisibility(View.GONE);
            backAnim.start();
            showingFront = !showingFront;
        }
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }
}
