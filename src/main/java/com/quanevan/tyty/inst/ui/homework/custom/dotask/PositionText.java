package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import com.google.gson.Gson;

/**
 * A text page item stored as JSON: the text, its position as a fraction of the page (perX, perY),
 * its colour and scale.
 */
public class PositionText {
    public String text;
    public double perX;
    public double perY;
    public int color;
    public float scale;

    public PositionText(String text, double perX, double perY, int color, float scale) {
        this.text = text;
        this.perX = perX;
        this.perY = perY;
        this.color = color;
        this.scale = scale;
    }

    public int getColorInt() {
        return color;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
