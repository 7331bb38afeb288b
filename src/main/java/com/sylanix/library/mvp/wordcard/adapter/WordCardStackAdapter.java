/*
 * Supplies word cards to a TouchCardView stack and flips them. fillCard binds a card to either its
 * picture side or its translation side, depending on whether the word has a pic_path, and rebuilds
 * the translation rows each time. setData appends a copy of the first word to the end of the list.
 * flipCard turns a card from 0 to 180 degrees with one shared animator and swaps picture and
 * translation at the halfway point; isFlipping reports whether a flip is in progress.
 */
package com.sylanix.library.mvp.wordcard.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanix.lib.image.ImageLoader2;
import com.sylanix.lib_common.utils.font.FontUtils;
import com.sylanix.library.R;
import com.sylanix.library.mvp.wordcard.customview.TouchCardView;
import com.sylanix.library.mvp.wordcard.data.WordCardData;

import java.util.ArrayList;
import java.util.List;

public class WordCardStackAdapter extends TouchCardView.CardAdapter<WordCardData> {

    /**
     * Created on the first flip and reused for every card; each flip replaces its update listener,
     * so only the most recently flipped card is driven.
     */
    private ValueAnimator flipAnimator;

    public WordCardStackAdapter() {
        super(R.layout.abc_reading_item_card_word, null);
    }

    @Override
    protected void fillCard(TouchCardView.CardItem cardItem, WordCardData item) {
        TextView tvWord = (TextView) cardItem.findViewById(R.id.tv_word);
        tvWord.setText(item.name);
        FontUtils.applyTypeface(tvWord, "fzruisyjw_da");
        LinearLayout wordGroup = (LinearLayout) cardItem.findViewById(R.id.word_group);
        ImageView ivCover = (ImageView) cardItem.findViewById(R.id.iv_cover);
        View bgTranslate = cardItem.findViewById(R.id.bg_translate);
        View lineText = cardItem.findViewById(R.id.line_text);
        if (!TextUtils.isEmpty(item.pic_path)) {
            ImageLoader2.getInstance().loadImage(item.pic_path, 0, ivCover);
            ivCover.setVisibility(View.VISIBLE);
            wordGroup.setVisibility(View.GONE);
            lineText.setVisibility(View.GONE);
            bgTranslate.setVisibility(View.GONE);
        } else {
            wordGroup.setVisibility(View.VISIBLE);
            ivCover.setVisibility(View.GONE);
            lineText.setVisibility(View.VISIBLE);
            bgTranslate.setVisibility(View.VISIBLE);
        }
        wordGroup.removeAllViews();
        List<WordCardData.TranslateBean> translateList = item.translate;
        if (translateList == null) {
            // With no translations the method stops here, so neither rows nor a click listener are
            // set by this call.
            return;
        }
        for (WordCardData.TranslateBean t : translateList) {
            View view = LayoutInflater.from(context).inflate(R.layout.abc_reading_view_word_card_translate, wordGroup, false);
            TextView textview = (TextView) view.findViewById(R.id.tv_translate);
            FontUtils.applyTypeface(textview, "fzruisyjw_zhong");
            textview.setText(formatTranslate(t));
            wordGroup.addView(view);
        }
        // The click reports the card view together with the position and state read from this
        // CardState at click time.
        final TouchCardView.CardState state = cardItem.getState();
        final View card = cardItem.getView();
        wordGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WordCardStackAdapter.this.itemClickListener != null) {
                    WordCardStackAdapter.this.itemClickListener.onItemClick(WordCardStackAdapter.this,
                            card, state.getState(), state.getPosition());
                }
            }
        });
    }

    @Override
    public void setData(List<WordCardData> data) {
        if (data != null && data.size() > 0) {
            WordCardData frontData = data.get(0);
            List<WordCardData> dataClone = new ArrayList<>(data);
            dataClone.add(frontData);
            super.setData(dataClone);
        } else {
            super.setData(data);
        }
    }

    // 拼接词性和释义，释义之间用分号分隔
    private String formatTranslate(WordCardData.TranslateBean t) {
        // Part of speech followed by the meanings, e.g. part "n." with ["apple", "fruit"] gives
        // "n.apple;fruit"; the final ";" is removed. With no meanings only the part is returned,
        // and a null part appends "null".
        StringBuilder means = new StringBuilder();
        means.append(t.part);
        List<String> meansArray = t.means;
        if (meansArray == null || meansArray.isEmpty()) {
            return means.toString();
        }
        for (String m : meansArray) {
            means.append(m);
            means.append(";");
        }
        means.deleteCharAt(means.length() - 1);
        return means.toString();
    }

    /**
     * position indexes the adapter's data, which includes the duplicated first word at the end.
     */
    public void flipCard(final View card, final int position) {
        initFlipAnimator();
        final View coverView = card.findViewById(R.id.iv_cover);
        final View wordGroupView = card.findViewById(R.id.word_group);
        final View translateBgView = card.findViewById(R.id.bg_translate);
        // 获取当前view渲染的数据
        final WordCardData cardData = getItem(position);
        // 重置动画更新监听
        flipAnimator.removeAllUpdateListeners();
        // A new listener per flip gives each flip its own flipped flag, so the faces swap exactly
        // once.
        flipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            boolean flipped = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float degree = (float) animation.getAnimatedValue();
                // The card turns edge-on and comes back facing forward instead of mirrored, e.g.
                // 60° → 60°, 120° → −60°, 180° → 0°.
                card.setRotationY(rotationOf(degree));
                if (cardData == null) {
                    return;
                }
                // Only picture cards swap faces, and the cover's current visibility decides the
                // direction, so repeated flips alternate; text-only cards rotate but keep their
                // face.
                if (degree >= 90f && !flipped) {
                    flipped = true;

                    if (!TextUtils.isEmpty(cardData.pic_path)) {
                        if (coverView.getVisibility() == View.VISIBLE) {
                            // 显示翻译面
                            coverView.setVisibility(View.GONE);
                            wordGroupView.setVisibility(View.VISIBLE);
                            translateBgView.setVisibility(View.VISIBLE);
                        } else {
                            // 显示封面
                            coverView.setVisibility(View.VISIBLE);
                            wordGroupView.setVisibility(View.GONE);
                            translateBgView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            private float rotationOf(float degree){
                if (degree < 90){
                    return degree;
                } else {
                    return degree - 180f;
                }
            }
        });
        flipAnimator.start();
    }

    public boolean isFlipping() {
        // False before the first flip, because the animator does not exist yet.
        return flipAnimator != null && flipAnimator.isRunning();
    }

    private void initFlipAnimator() {
        if (flipAnimator == null) {
            // Animates from 0 to 180 degrees over 500 ms; the interpolator does not overshoot, so
            // values stay within 0–180.
            flipAnimator = ObjectAnimator.ofFloat(0, 180);
            flipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            flipAnimator.setDuration(500);
        }
    }

    public void bindCard(TouchCardView.CardItem cardItem, int position) {
        // Rebinds the given card to the word at position through the same binding as the stack
        // uses.
        fillCard(cardItem, getItem(position));
    }
}
