/*
 * Shows a picture book's words as a three-column grid of cards, with a count of the words at the
 * top. initViews reads the "words" and "readIds" intent extras, builds the adapter and posts a
 * task that centres the grid once it has been laid out. Tapping a card's translation area plays
 * that word's audio and briefly scales the card up and back, using one shared animator so that
 * overlapping taps are ignored. onDestroy releases the audio player and removes the pending
 * centring task.
 */
package com.sylanix.library.mvp.wordcard;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylanix.lib_common.base.BaseActivity;
import com.sylanix.lib_common.base.baseadapter.MultiItemTypeAdapter;
import com.sylanix.lib_common.utils.audio.AudioPlayer;
import com.sylanix.lib_common.utils.audio.AudioPlayerManager;
import com.sylanix.lib_common.utils.display.DensityUtils;
import com.sylanix.lib_common.utils.font.FontUtils;
import com.sylanix.library.R;
import com.sylanix.library.mvp.wordcard.adapter.WordListAdapter;
import com.sylanix.library.mvp.wordcard.customview.WordGridListDecoration;
import com.sylanix.library.mvp.wordcard.data.WordCardData;

import java.util.ArrayList;

public class WordCardListActivity extends BaseActivity implements MultiItemTypeAdapter.OnItemChildClickListener {

    private WordListAdapter wordAdapter;
    private AudioPlayer audioPlayer;
    private ValueAnimator scaleAnimator;
    private RecyclerView wordRecyclerView;

    // 根据列表宽度设置左右内边距，使三列卡片居中
    private Runnable centerPaddingTask = new Runnable() {
        @Override
        public void run() {
            // Runs only once children exist, so getWidth() has a measured value; the left-padding
            // check makes it apply padding only while no padding is set yet.
            if (wordRecyclerView != null && wordRecyclerView.getChildCount() >= 1) {
                if (wordRecyclerView.getPaddingLeft() <= 0) {
                    int childWidth = DensityUtils.dp2px(context, 140.0f);
                    int hPadding = DensityUtils.dp2px(context, 20.0f);
                    int parentWidth = wordRecyclerView.getWidth();
                    // Space left after three 140dp cards and five 20dp gaps, split between both
                    // sides; e.g. at 2 px/dp on a 1080 px list: (1080 − 3·280 − 5·40) / 2 = 20 px
                    // per side.
                    int padding = (parentWidth - 3 * childWidth - 5 * hPadding) / 2;
                    if (wordRecyclerView.getPaddingLeft() != padding) {
                        wordRecyclerView.setPadding(padding, 0, padding, 0);
                    }
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.abc_reading_activity_word_card_list;
    }

    @Override
    protected void initViews(Bundle bundle) {
        // When "words" is absent the count shows 0 and initViews returns early, leaving the list,
        // adapter and audio player null; onDestroy and the centring task check for that.
        ArrayList<WordCardData> words = getIntent().getParcelableArrayListExtra("words");
        ArrayList<String> readIds = getIntent().getStringArrayListExtra("readIds");

        TextView tvWordsNum = (TextView) findView(R.id.tv_words_num);
        TextView tvHintWordNum = (TextView) findView(R.id.tv_hint_words_num);
        FontUtils.applyTypeface(tvWordsNum, "fzruisyjw_cu");
        FontUtils.applyTypeface(tvHintWordNum, "fzruisyjw_cu");
        findView(R.id.btn_nav_bar_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvHintWordNum.setText("当前绘本单词数：");
        tvWordsNum.setText(String.valueOf(words == null ? 0 : words.size()));
        if (words == null) {
            return;
        }

        wordRecyclerView = (RecyclerView) findView(R.id.word_list);
        // 添加自定义分割线
        wordRecyclerView.addItemDecoration(new WordGridListDecoration(DensityUtils.dp2px(this, 20)));
        wordRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        wordAdapter = new WordListAdapter(this, words, readIds);
        wordRecyclerView.setAdapter(wordAdapter);
        // Posted instead of run directly so it executes after the list's first layout pass, when
        // the width and children are known.
        wordRecyclerView.post(centerPaddingTask);
        wordAdapter.setOnItemChildClickListener(this);

        audioPlayer = AudioPlayerManager.getInstance().createPlayer();
    }

    @Override
    public void onItemChildClick(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int position) {

        // The adapter is non-null here because the click listener is only registered after it is
        // created.
        WordCardData data = wordAdapter.getItem(position);
        if (data == null) {
            return;
        }
        initAnimator();
        // A tap during a running pulse is dropped entirely, audio included, so one card finishes
        // scaling before another starts.
        if (scaleAnimator.isRunning()) {
            return;
        }
        if (audioPlayer != null) {
            audioPlayer.playDirect("");
            audioPlayer.playDirect(data.audio_path);
        }
        // The animator is shared by all cards, so old listeners are removed first; otherwise
        // earlier tapped cards would scale again alongside this one.
        scaleAnimator.removeAllUpdateListeners();
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                holder.itemView.setScaleX(scale);
                holder.itemView.setScaleY(scale);
            }
        });
        scaleAnimator.start();
    }

    private void initAnimator() {
        if (scaleAnimator == null) {
            // Animates 1 → 1.2 → 1 over 300 ms, so the card grows by 20% and returns to normal
            // size.
            scaleAnimator = ObjectAnimator.ofFloat(1, 1.2f, 1);
            scaleAnimator.setDuration(300);
            scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            // Only created when words were present, hence the null check.
            audioPlayer.release();
        }
        if (wordRecyclerView != null) {
            wordRecyclerView.removeCallbacks(centerPaddingTask);
        }
    }
}
