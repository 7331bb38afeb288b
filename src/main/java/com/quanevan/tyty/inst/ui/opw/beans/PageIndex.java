/*
 * Holds a page's place in its list: total and a zero-based index fixed at construction, plus a
 * name, title and position that callers can set afterwards.
 */
package com.quanevan.tyty.inst.ui.opw.beans;

public class PageIndex {
    String name;
    String title;
    int position;
    int index;
    int total;

    public PageIndex(int total, int index) {
        this.index = index;
        this.total = total;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
