package com.quanevan.tyty.inst.ui.intention;

/**
 * One row of the source/tracer popup list: the id reported on selection and the name shown.
 */
public class PopupListItem {
    public String id;
    public String name;
    public boolean selected;

    public PopupListItem(String id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }
}
