/*
 * Shows a flat list that mixes wordbook headers and word lists in one RecyclerView.
 * getItemViewType maps a ChineseWordbook to type 0 and a ChineseWordList to type 1,
 * onCreateViewHolder inflates a header or word-list row for that type, and onBindViewHolder
 * dispatches on the holder class. A header shows its title and switches its own expanded look when
 * tapped. A word-list row hosts a nested six-column grid backed by a ChineseWordAdapter.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.service.media.model.ChineseWordList;
import com.quanevan.service.media.model.ChineseWordbook;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class WordBookAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Held by reference; binding casts each element by position, so elements are expected to be
     * ChineseWordbook or ChineseWordList.
     */
    private List<Object> items;
    private BaseActivity activity;

    public WordBookAdapter(BaseActivity activity, List<Object> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Type 0 gets a header row; any other type gets a word-list row.
        if(viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chinese_lesson_item_layout,
                    parent, false);
            return new WordbookViewHolder(itemView);
        }
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chinese_word_base_layout,
                parent, false);
        return new WordListViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the holder class, relying on getItemViewType and onCreateViewHolder to
        // have produced the holder that matches the item.
        if(holder instanceof WordbookViewHolder) {
            bindWordbook(holder, position);
        }else if(holder instanceof WordListViewHolder) {
            bindItem(holder, position);
        }
    }

    private void bindWordbook(RecyclerView.ViewHolder holder, int position) {
        WordbookViewHolder wordbookViewHolder = (WordbookViewHolder) holder;
        ChineseWordbook wordbook = (ChineseWordbook)items.get(position);
        wordbookViewHolder.titleText.setText(wordbook.getTitle());
        // A tap flips only the holder's expanded flag, arrow icon and background, set through
        // SkinFacade so the active skin applies; rows are not added or removed here.
        wordbookViewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // uiManager may be null, in which case no click sound plays.
                if (AppGlobals.uiManager != null) {
                    AppGlobals.uiManager.playClick();
                }
                if (wordbookViewHolder.expanded) {
                    wordbookViewHolder.expanded = false;
                    SkinFacade.setImageViewSrc(wordbookViewHolder.expandView, R.drawable.btn_dictation_more_unfold);
                    SkinFacade.setViewBackground(wordbookViewHolder.titleLayout, R.drawable.bg_dictation_title_collapse);
                } else {
                    wordbookViewHolder.expanded = true;
                    SkinFacade.setImageViewSrc(wordbookViewHolder.expandView, R.drawable.btn_dictation_fold);
                    SkinFacade.setViewBackground(wordbookViewHolder.titleLayout, R.drawable.bg_dictation_title_expand);
                }
            }
        });

    }

    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        ChineseWordList itemWordList = (ChineseWordList) items.get(position);
        bindWordList((WordListViewHolder) holder, itemWordList);

    }

    private void bindWordList(
        WordListViewHolder holder,
        ChineseWordList item
        ) {
        // Each bind installs a fresh six-column grid and a new ChineseWordAdapter over the item's
        // words; with 14 words the grid shows three rows of 6, 6 and 2.
        holder.wordList.setLayoutManager(new GridLayoutManager(activity, 6));
        ChineseWordAdapter chineseWordAdapter = new ChineseWordAdapter(item.getWords(), new ChineseWordAdapter.OnWordSelectionChangeListener() {
            @Override
            public void onSelectionChanged(List<ChineseWord> selectedWords) {
            }
        });
        holder.wordList.setAdapter(chineseWordAdapter);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // These type numbers must match onCreateViewHolder: 0 is a header and 1 is a word list.
        if(items.get(position) instanceof ChineseWordbook) {
            return 0;
        }

        if(items.get(position) instanceof ChineseWordList) {
            return 1;
        }

        // Other objects fall back to the RecyclerView.Adapter default of 0.
        return super.getItemViewType(position);
    }

    /**
     * Views of a header row. The expanded flag belongs to the holder rather than to an item and
     * starts false.
     */
    static class WordbookViewHolder extends RecyclerView.ViewHolder {
        AutoLinearLayout titleLayout;
        TextView titleText;
        ColorFiltImageView checkView;
        TextView chooseText;
        ColorFiltImageView expandView;
        boolean expanded = false;
        public WordbookViewHolder(@NonNull View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.dictation_title_parent);
            titleText = itemView.findViewById(R.id.title);
            checkView = itemView.findViewById(R.id.item_check_view);
            chooseText = itemView.findViewById(R.id.choose_text);
            expandView = itemView.findViewById(R.id.item_expand_view);
        }
    }

    /**
     * Holds the nested RecyclerView that shows one lesson's words.
     */
    static class WordListViewHolder extends RecyclerView.ViewHolder {
        RecyclerView wordList;
        public WordListViewHolder(@NonNull View itemView) {
            super(itemView);
            wordList = itemView.findViewById(R.id.recycle_word_list_layout);
        }
    }
}
