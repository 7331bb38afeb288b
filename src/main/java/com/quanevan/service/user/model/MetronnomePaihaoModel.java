/*
 * Metronome time signature kept as two ints, plus a selection flag.
 */
package com.quanevan.service.user.model;

/**
 *节拍器拍号
 */
public class MetronnomePaihaoModel {

    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getPaihaoTop() {
        return paihaoTop;
    }

    public void setPaihaoTop(int paihaoTop) {
        this.paihaoTop = paihaoTop;
    }

    public int getPaihaoBottom() {
        return paihaoBottom;
    }

    public void setPaihaoBottom(int paihaoBottom) {
        this.paihaoBottom = paihaoBottom;
    }

    /**
     * Joins the two numbers with a slash: top 3 and bottom 4 give "3/4", while an untouched
     * instance gives "0/0".
     */
    public String getPaiHao() {
        return paihaoTop + "/" + paihaoBottom;
    }

    private int paihaoTop;
    private int paihaoBottom;

}
