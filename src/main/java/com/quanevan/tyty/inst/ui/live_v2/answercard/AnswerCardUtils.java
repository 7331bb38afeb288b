/*
 * Turns answer marks into display text: "right" and "wrong" become a check and a cross, and other
 * values pass through unchanged. The list is sorted by natural String order and joined with
 * commas.
 */
package com.quanevan.tyty.inst.ui.live_v2.answercard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AnswerCardUtils {

    private static String[] markValues = {"right", "wrong"};

    /**
     * For example, "right" gives "√", "wrong" gives "×" and "B" gives "B".
     */
    public static String toMarkSymbol(String oriSymbol) {
        if (markValues[0].equals(oriSymbol)) {
            return "√";
        } else if (markValues[1].equals(oriSymbol)) {
            return "×";
        } else {
            return oriSymbol;
        }

    }

    public static String joinSortedMarks(List<String> marks) {
        return join(convertMarks(marks), ",");
    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    public static List<String> sortList(List<String> list) {
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        return list;
    }

    /**
     * Works on a new list, so the caller's list is left unsorted. ["wrong","B","right"] becomes
     * ["×","B","√"], which sorts by UTF-16 code to ["B","×","√"]; a null input returns null, which
     * join shows as "—".
     */
    public static List<String> convertMarks(List<String> oriMarks) {
        if (oriMarks == null) {
            return null;
        }

        List<String> newList = new ArrayList<>();
        for (String es : oriMarks) {
            newList.add(AnswerCardUtils.toMarkSymbol(es));
        }

        Collections.sort(newList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        return newList;
    }

    /**
     * A null list gives "—" and an empty list gives "". Elements are appended by their string
     * form, and exactly one trailing character is cut, so the separator is expected to be a single
     * character.
     */
    public static String join(List stringList, String separator) {
        if (stringList == null) return "—";

        StringBuilder totalSb = new StringBuilder();
        for (int i = 0; i < stringList.size(); i++) {
            totalSb.append(stringList.get(i));
            totalSb.append(separator);
        }
        return totalSb.length() == 0 ? "" : totalSb.toString().substring(0, totalSb.toString().length() - 1);
    }

}
