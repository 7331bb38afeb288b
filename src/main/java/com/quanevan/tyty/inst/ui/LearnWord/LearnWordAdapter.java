/*
 * Drives a two-level lesson list. Type 0 rows are lesson headers with expand and select-all
 * controls, and type 1 rows show a lesson's words in a six-column grid backed by a nested
 * ChineseWordAdapter. Selection is stored per lesson in lessonWords. Every change, whether from a
 * header toggle, a grid selection or setLessonWords, goes through updateSelectedWords, which
 * rebuilds the flat selectedWords list, sends the map through the HTTP client and rebinds every
 * row. Header check icons are recomputed from selectedWords on each bind.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.service.media.model.ChineseWordList;
import com.quanevan.service.media.model.ChineseWordbook;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LearnWordAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Flat list of every word in lessonWords. Only updateSelectedWords changes it, by clearing and
     * refilling it in place, and it is passed to each nested ChineseWordAdapter.
     */
    private List<ChineseWord> selectedWords = new ArrayList<>();

    /**
     * Records the select-all state of each lesson id; only the header toggles write it.
     */
    private Map<String, Boolean> lessonSelected=new HashMap<>();
    /**
     * Selected words keyed by lesson or parent id. A TreeMap keeps the keys in String order, so
     * "10" comes before "9", and updateSelectedWords walks them in that order.
     */
    private Map<String, List<ChineseWord>> lessonWords=new TreeMap<>();
    private final List<MultiItemEntity> items;

    public LearnWordAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        this.mContext = context;
        items = data;

        // 装载去Item的layout

        addItemType(0, R.layout.chinese_lesson_item_layout);
        // Type 0 is the lesson header layout and type 1 the word grid layout, and convert switches
        // on the same numbers.
        addItemType(1, R.layout.chinese_word_base_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        Log.i("LearnWordAdapter", "convert type: " + holder.getItemViewType());

        // Casts by view type, so a type 0 row must hold a ChineseWordbook and a type 1 row a
        // ChineseWordList. Any other type binds nothing.
        switch (holder.getItemViewType()) {
            case 0:
                bindWordbook(holder, (ChineseWordbook) item);
                break;
            case 1:
                bindWordList(holder, (ChineseWordList) item);
                break;

        }
    }

    private void bindWordbook(BaseViewHolder holder, ChineseWordbook wordbook) {
        final AutoLinearLayout titleParent = holder.getView(R.id.dictation_title_parent);
        TextView textView = holder.getView(R.id.title);//"第3课 我吃饭第一";
        textView.setText(wordbook.getTitle());
        final ImageView itemCheckView = holder.getView(R.id.item_check_view);
        final TextView choose_text = holder.getView(R.id.choose_text);
        final ColorFiltImageView itemExpandView = holder.getView(R.id.item_expand_view);
        SkinFacade.setViewBackground(titleParent, wordbook.isExpanded() ? R.drawable.bg_dictation_title_expand : R.drawable.bg_dictation_title_collapse);
        SkinFacade.setViewBackground((View) itemExpandView, wordbook.isExpanded() ? R.drawable.btn_dictation_fold : R.drawable.btn_dictation_more_unfold);

        // Recomputed on every bind. The lesson counts as all selected only when it has at least
        // one word and each of its words is in selectedWords, so an empty lesson always shows
        // unselected. The result is stored on the wordbook for the click handlers to read.
        if (!wordbook.getChineseWords().isEmpty() && selectedWords.containsAll(wordbook.getChineseWords())) {
            wordbook.setAll(true);
            SkinFacade.setImageViewSrc(itemCheckView, R.drawable.icon_dictation_all_s);
        } else {
            wordbook.setAll(false);
            SkinFacade.setImageViewSrc(itemCheckView, R.drawable.icon_dictation_all_n);
        }
        AutoRelativeLayout expandLayout=holder.getView(R.id.item_expand_parent);
        expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppGlobals.uiManager != null)
                    AppGlobals.uiManager.playClick();
                // The position is read at click time rather than bind time, because expanding or
                // collapsing other lessons inserts or removes rows and shifts this one.
                int position = holder.getLayoutPosition() ;
                if (wordbook.isExpanded()) {
                    Log.i("wkl",position+"co");
                    collapse(position);
                } else {
                    Log.i("wkl",position+"ex");
                    expand(position);
                }
            }
        });
        itemCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the lesson is fully selected, its entry is dropped. Otherwise the lesson id
                // is mapped to all of getChineseWords, which replaces any partial grid selection.
                // The rebind that follows redraws the check icon.
                if (wordbook.isAll()) {
                    lessonSelected.put(wordbook.getLessonId(),false);
                    wordbook.setAll(false);
                    lessonWords.remove(wordbook.getLessonId());
                    updateSelectedWords();
                } else {
                    lessonSelected.put(wordbook.getLessonId(),true);
                    lessonWords.put(wordbook.getLessonId(),wordbook.getChineseWords());
                    wordbook.setAll(true);
                    updateSelectedWords();
                }
            }
        });
        // The label repeats the check icon's toggle and adds only the click sound.
        choose_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppGlobals.uiManager != null)
                    AppGlobals.uiManager.playClick();
                if (wordbook.isAll()) {
                    lessonSelected.put(wordbook.getLessonId(),false);
                    wordbook.setAll(false);
                    lessonWords.remove(wordbook.getLessonId());
                    updateSelectedWords();
                } else {
                    lessonSelected.put(wordbook.getLessonId(),true);
                    lessonWords.put(wordbook.getLessonId(),wordbook.getChineseWords());
                    wordbook.setAll(true);
                    updateSelectedWords();
                }
            }
        });
    }

    private void bindWordList(BaseViewHolder holder, ChineseWordList wordList) {
        Log.i("LearnWordAdapter", "words size: " + wordList.getWords().size());
        RecyclerView recyclerView = holder.getView(R.id.recycle_word_list_layout);

        // A new six-column layout manager and a new ChineseWordAdapter are created on every bind
        // of this row.
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 6);
        recyclerView.setLayoutManager(layoutManager);
        final ChineseWordAdapter adapter = new ChineseWordAdapter(wordList.getWords(), new ChineseWordAdapter.OnWordSelectionChangeListener() {
            @Override
            public void onSelectionChanged(List<ChineseWord> chineseWords) {
                Log.i("LearnWordAdapter", "onSelectWordFinish selectedWords size: " + chineseWords.size());
                // Removes, from the list passed in, any word whose parent id names another lesson
                // that already holds it, so no word is stored under two keys. Example: in list L1,
                // a word with parent L2 that is already in lessonWords[L2] is removed, while a
                // word with parent L1 is kept.
                Iterator<ChineseWord> iterator=chineseWords.iterator();
                ChineseWord chineseWord;
                while (iterator.hasNext()){
                    chineseWord=iterator.next();
                    if (lessonWords.containsKey(chineseWord.getParentId())&&lessonWords.get(chineseWord.getParentId()).contains(chineseWord)&&!wordList.getParentId().equals(chineseWord.getParentId())) {
                        Log.i("LearnWordAdapter", "remove: "+chineseWord.getWord());
                        iterator.remove();
                    }
                }
                // The filtered selection replaces this list's whole entry, so deselecting a word
                // in the grid drops it from the map.
                lessonWords.put(wordList.getParentId(),chineseWords);
                updateSelectedWords();
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setSelectedWords(selectedWords);
    }

    private void updateSelectedWords() {
        selectedWords.clear();
        // Each lesson's list is appended and then sorted in place by ascending position, so the
        // lists left in the map are ordered by position; for example, positions 5, 2, 9 become 2,
        // 5, 9.
        for (Map.Entry<String, List<ChineseWord>> entry : lessonWords.entrySet()) {
            selectedWords.addAll(entry.getValue());
            Collections.sort(entry.getValue(), new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return comparePositions((ChineseWord) o1, (ChineseWord) o2);
                }

                public int comparePositions(ChineseWord o1, ChineseWord o2) {
                    return o1.getPosition()-o2.getPosition();
                }
            });
        }
        // Sends the whole per-lesson map with code 86, then rebinds every row so the header icons
        // and grids show the new selection.
        AppGlobals.runtimeConfig.httpClient.send(86,lessonWords);
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, not a copy. Changes made through it do not rebuild selectedWords.
     */
    public Map<String, List<ChineseWord>> getLessonWords() {
        return lessonWords;
    }

    /**
     * Copies the given entries into the existing TreeMap, so its key ordering is kept and keys
     * absent from the argument are dropped, then rebuilds and sends the selection.
     */
    public void setLessonWords(Map<String, List<ChineseWord>> lessonWords) {
        this.lessonWords.clear();
        this.lessonWords.putAll(lessonWords);
        updateSelectedWords();
    }

}
