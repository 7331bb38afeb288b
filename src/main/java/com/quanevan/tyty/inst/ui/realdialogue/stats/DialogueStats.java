/*
 * Mutable holder of dialogue totals: total, correct and wrong counts, plus per-item scores.
 * Nothing here checks that the counts agree.
 */
package com.quanevan.tyty.inst.ui.realdialogue.stats;

import java.util.ArrayList;
import java.util.List;

public class DialogueStats {
    private int total;
    private int correct;
    private int wrong;
    /**
     * Starts as an empty list. setItems swaps in the caller's list reference.
     */
    private List<ItemScore> items = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public int getWrong() {
        return wrong;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    public List<ItemScore> getItems() {
        return items;
    }

    public void setItems(List<ItemScore> items) {
        this.items = items;
    }
}
