/*
 * Plain mutable holder of four integers for one item: score, weight, rank and level. All are 0
 * until set, and nothing here relates them.
 */
package com.quanevan.tyty.inst.ui.realdialogue.stats;

public class ItemScore {
    private int score;
    private int weight;
    private int rank;
    private int level;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
