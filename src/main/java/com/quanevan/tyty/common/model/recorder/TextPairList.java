/*
 * Two parallel indexed string lists, texts and extras, kept at the same positions by setAt. size
 * counts only the texts list. clear passes every stored string to FileUtils.clearDirectory before
 * emptying both lists.
 */
package com.quanevan.tyty.common.model.recorder;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.IndexArrary;

import java.util.List;

public class TextPairList {
    private IndexArrary<String> texts = new IndexArrary<>();
    private IndexArrary<String> extras = new IndexArrary<>();

    public int size() {
        return texts.size();
    }

    public String getText(int index) {
        return texts.get(index);
    }

    public String getExtra(int index) {
        return extras.get(index);
    }

    /**
     * Writes both lists at the same index so a text and its extra stay paired; ensureSet is used
     * for positions that may not exist yet.
     */
    public void setAt(int index, String text, String extra) {
        texts.ensureSet(index, text);
        extras.ensureSet(index, extra);
    }

    public void clear() {
        clearList(texts);
        clearList(extras);
    }

    private void clearList(List<String> list) {
        // Null entries, which can exist as unset slots, are skipped before the list is emptied.
        for (String s : list) {
            if (s != null) {
                FileUtils.clearDirectory(s);
            }
        }
        list.clear();
    }

    /**
     * True if any slot holds a non-null text; a list made only of unset slots counts as empty.
     */
    public boolean hasText() {
        if (texts.size() > 0) {
            for (String text : texts) {
                if (text != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Out-of-range indexes, including negative ones, return false instead of throwing.
     */
    public boolean hasTextAt(int index) {
        if (index >= 0 && index < texts.size()) {
            return texts.get(index) != null;
        }
        return false;
    }
}
