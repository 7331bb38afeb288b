package com.sylanix.library.mvp.libraryentrance;

import com.sylanix.library.R;

/**
 * The background of a level's page: the levels take the backgrounds in turn by their number.
 */
public class LevelBackgrounds {
    private static final int[] BACKGROUNDS = {
            R.color.abc_reading_level_bg_1, R.color.abc_reading_level_bg_2,
            R.color.abc_reading_level_bg_3, R.color.abc_reading_level_bg_4};

    /** A level id that is not a number gets the first background. */
    public static int forLevel(String levelId) {
        int index = 0;
        try {
            index = Math.abs(Integer.parseInt(levelId) - 1) % BACKGROUNDS.length;
        } catch (NumberFormatException e) {
            // keeps the first
        }
        return BACKGROUNDS[index];
    }
}
