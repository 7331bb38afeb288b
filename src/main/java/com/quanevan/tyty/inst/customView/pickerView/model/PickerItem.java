package com.quanevan.tyty.inst.customView.pickerView.model;

/**
 * One row of a picker wheel: its position, the value it stands for and the text it shows.
 */
public class PickerItem<T> {

    private int index;
    private T value;
    private String text;

    public PickerItem(int index, T value, String text) {
        this.index = index;
        this.value = value;
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public T getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
