/*
 * Binds each word to a cell of the word-list grid: the word's name, a read or unread marker, and
 * either its picture or its translation rows. A word counts as read when read_words is non-zero or
 * its id is in the readIds list passed in. Only cells without a picture get a click listener on
 * the translation area, and that listener reports the holder and position to
 * itemChildClickListener.
 */
package com.sylanix.library.mvp.wordcard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylanix.lib.image.ImageLoader2;
import com.sylanix.lib_common.base.baseadapter.CommonAdapter;
import com.sylanix.lib_common.base.baseadapter.base.ViewHolder;
import com.sylanix.lib_common.utils.font.FontUtils;
import com.sylanix.library.R;
import com.sylanix.library.mvp.wordcard.data.WordCardData;

import java.util.ArrayList;
import java.util.List;

public class WordListAdapter extends CommonAdapter<WordCardData> {

    /**
     * Ids of words already read, as given by the caller; only isRead uses them.
     */
    private List<String> readIds;

    public WordListAdapter(Context context, List<WordCardData> data, ArrayList<String> readIds) {
        super(context, R.layout.abc_reading_item_word_list, data);
        this.readIds = readIds;
    }

    @Override
    protected void convert(final ViewHolder holder, WordCardData item, final int position) {

        TextView tvWord = (TextView) holder.getView(R.id.tv_word);
        tvWord.setText(item.name);
        FontUtils.applyTypeface(tvWord, "fzruisyjw_da");
        ImageView ivReadState = (ImageView) holder.getView(R.id.iv_state_read);
        // The unread icon needs both signals to be absent; either a non-zero read_words or a
        // listed id shows the read icon.
        if (item.read_words == 0 && !isRead(item.words_id)) {
            ivReadState.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.abc_reading_ic_word_unread));
        } else {
            ivReadState.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.abc_reading_ic_word_read));
        }

        // Text cell: the cover shows the translation background image and the translation rows sit
        // on top of it.
        if (TextUtils.isEmpty(item.pic_path)) {
            holder.setImageResource(R.id.iv_cover, R.mipmap.abc_reading_bg_card_translate)
                    .setVisible(R.id.word_group, true)
                    .setVisible(R.id.line_text, true);
            LinearLayout wordGroup = (LinearLayout) holder.getView(R.id.word_group);
            // Cells are recycled, so the previous word's rows are removed before the new ones are
            // added.
            wordGroup.removeAllViews();
            List<WordCardData.TranslateBean> translateList = item.translate;
            if (translateList == null) {
                // Clears any listener left from a word that was previously bound to this recycled
                // cell.
                wordGroup.setOnClickListener(null);
                return;
            }
            for (WordCardData.TranslateBean t : translateList) {
                View view = LayoutInflater.from(context).inflate(R.layout.abc_reading_view_word_list_card_translate, wordGroup, false);
                TextView textview = (TextView) view.findViewById(R.id.tv_translate);
                FontUtils.applyTypeface(textview, "fzruisyjw_zhong");
                textview.setText(formatTranslate(t));
                wordGroup.addView(view);
            }
            // The position is captured at bind time and passed back to the activity with this
            // holder.
            wordGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemChildClickListener != null) {
                        itemChildClickListener.onItemChildClick(WordListAdapter.this, holder, position);
                    }
                }
            });
        } else {
                // Picture cell: the translation group and line are hidden, and the cover is loaded
                // from pic_path.
                holder.setImageResource(R.id.iv_cover, 0)
                        .setVisible(R.id.word_group, false)
                        .setVisible(R.id.line_text, false);
                ImageView ivCover = (ImageView) holder.getView(R.id.iv_cover);
                ImageLoader2.getInstance().loadImage(item.pic_path, 0, ivCover);
        }
    }

    private boolean isRead(String id) {
        // Exact string match against the ids passed to the constructor.
        return readIds.contains(id);
    }

    // 拼接词性和释义，释义之间用分号分隔
    private String formatTranslate(WordCardData.TranslateBean t) {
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
}
