/*
 * current holds the index of the highlighted tag, with -1 meaning none. updateProgress finds the
 * last word whose start time has been reached and recolours tags only when that index changes. The
 * normal colour is read from the first tag when the highlighter is built, so the tags must already
 * be in the group by then.
 */
package com.sylanix.library.mvp.bookreadfollow.customview.tag;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.sylanix.library.mvp.bookreadfollow.data.WordInfo;

import java.util.List;

/**
 * Follows the page audio through the words: the word whose start time was reached last is
 * highlighted. The n-th word's timing belongs to the group's n-th tag.
 */
public class TagHighlighter {
    private static final int HIGHLIGHT = Color.parseColor("#FF8A00");

    private List<WordInfo> words;
    private CustomTagGroup tagGroup;
    private boolean enabled = true;
    private int current = -1;
    private int normalColor;

    public TagHighlighter(List<WordInfo> words, CustomTagGroup tagGroup) {
        this.words = words;
        this.tagGroup = tagGroup;
        View first = tagGroup.getChildAt(0);
        // An empty group falls back to black as the normal colour.
        normalColor = first instanceof TextView ? ((TextView) first).getCurrentTextColor() : Color.BLACK;
    }

    /** progress: milliseconds of the page audio played. */
    public void updateProgress(long progress) {
        if (!enabled || words == null || tagGroup == null) {
            return;
        }
        int index = -1;
        // The scan does not stop early, so the last matching word wins. For example, with start
        // times 0, 400 and 900 and progress 650, index 1 is highlighted. Before the first start
        // time no word is highlighted.
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i) != null && words.get(i).start_time <= progress) {
                index = i;
            }
        }
        highlight(index);
    }

    public void reset() {
        highlight(-1);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling also clears the highlight, and later progress updates are ignored until it is
        // enabled again.
        if (!enabled) {
            reset();
        }
    }

    public void release() {
        reset();
        words = null;
        tagGroup = null;
    }

    private void highlight(int index) {
        // Nothing is repainted while the same word stays current.
        if (tagGroup == null || index == current) {
            return;
        }
        color(current, normalColor);
        color(index, HIGHLIGHT);
        current = index;
    }

    private void color(int index, int color) {
        // Index -1, or an index past the group's children, colours nothing.
        View tag = index >= 0 ? tagGroup.getChildAt(index) : null;
        if (tag instanceof TextView) {
            ((TextView) tag).setTextColor(color);
        }
    }
}
