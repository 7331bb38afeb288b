package com.quanevan.common.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the web entrance URLs (classroom practice, punch practice, all exercises, amend practice)
 * that the server hands out, so later taps open them without asking again. Keys are the entrance
 * names: "webClassroomPracticeEnter", "webPunchPracticeEnter", "webAllExercisesEnter",
 * "webAmendPracticeEnter".
 */
public class EntranceConfigUtils {
    private static final String PREFS = "entrance_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved URL of an entrance, or null when none is saved. */
    public static String getEntrance(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void saveEntranceEnters(Context context, String classroomPractice, String punchPractice,
                                          String allExercises, String amendPractice) {
        prefs(context).edit()
                .putString("webClassroomPracticeEnter", classroomPractice)
                .putString("webPunchPracticeEnter", punchPractice)
                .putString("webAllExercisesEnter", allExercises)
                .putString("webAmendPracticeEnter", amendPractice)
                .apply();
    }

    /** Forgets every saved entrance (e.g. when the user or institution changes). */
    public static void clearEntrance(Context context) {
        prefs(context).edit().clear().apply();
    }
}
