/*
 * Shows each ChineseWord's phonetic text and the word itself, in list order, in
 * share_chinese_word_item_layout rows, with no click handling or selection.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.tyty.inst.R;

import java.util.List;

public class ShareChineseWordAdapter extends RecyclerView.Adapter {
    private List<ChineseWord> words;

    public ShareChineseWordAdapter(List<ChineseWord> words) {
        this.words = words;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_chinese_word_item_layout, parent, false);
        return new WordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        WordViewHolder vh = (WordViewHolder) viewHolder;
        final ChineseWord chineseWord = words.get(position);
        vh.phoneticView.setText(chineseWord.getChinesePhonetic());
        // Turning off font padding removes the extra top and bottom spacing from both texts.
        vh.phoneticView.setIncludeFontPadding(false);
        vh.wordView.setText(chineseWord.getWord());
        vh.wordView.setIncludeFontPadding(false);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return words != null ? words.size() : 0;
    }

    /**
     * Looks up the two TextViews once, when each row view is created.
     */
    static class WordViewHolder extends RecyclerView.ViewHolder {
        TextView phoneticView;
        TextView wordView;

        public WordViewHolder(View itemView) {
            super(itemView);
            phoneticView = itemView.findViewById(R.id.base_title_top);
            wordView = itemView.findViewById(R.id.base_content);
        }

    }
}
