/*
 * Scores how closely a recognized transcript matches a reference text. Both are lowercased,
 * punctuation becomes spaces, and numbers in the transcript are written as English words. The
 * transcript is then compared with the reference as is, with its numbers spoken as whole words,
 * and with its numbers read digit by digit. The best of the three edit-distance similarities is
 * returned. numberToWords, hundredsToWords and tensToWords turn digit strings into English words
 * using the three lookup tables.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.speechrecongnizer;

import android.content.Context;
import android.text.TextUtils;

import com.quanevan.service.utils.LSLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class SpeechTextMatcher {

    /**
     * Keyed by the count of three-digit groups left, including the current one: 2 is thousand, 3
     * million, 4 billion.
     */
    private static final HashMap<String, String> magnitudeWords = new HashMap<String, String>();

    private static final HashMap<String, String> digitWords = new HashMap<String, String>();

    private static final HashMap<String, String> tensWords = new HashMap<String, String>();

    static {
        magnitudeWords.put("2", "thousand");
        magnitudeWords.put("3", "million");
        magnitudeWords.put("4", "billion");

        digitWords.put("0", "zero");
        digitWords.put("1", "one");
        digitWords.put("2", "two");
        digitWords.put("3", "three");
        digitWords.put("4", "four");
        digitWords.put("5", "five");
        digitWords.put("6", "six");
        digitWords.put("7", "seven");
        digitWords.put("8", "eight");
        digitWords.put("9", "nine");
        digitWords.put("10", "ten");
        digitWords.put("11", "eleven");
        digitWords.put("12", "twelve");
        digitWords.put("13", "thirteen");
        digitWords.put("14", "fourteen");
        digitWords.put("15", "fifteen");
        digitWords.put("16", "sixteen");
        digitWords.put("17", "seventeen");
        digitWords.put("18", "eighteen");
        digitWords.put("19", "nineteen");

        tensWords.put("2", "twenty");
        tensWords.put("3", "thirty");
        tensWords.put("4", "forty");
        tensWords.put("5", "fifty");
        tensWords.put("6", "sixty");
        tensWords.put("7", "seventy");
        tensWords.put("8", "eighty");
        tensWords.put("9", "ninety");
    }

    /**
     * Removes at most one leading and one trailing space, and only from strings longer than one
     * character.
     */
    private static String trimSpaces(String val) {
        if (!TextUtils.isEmpty(val) && val.length() > 1) {
            if (val.indexOf(" ") == 0) {
                val = val.substring(1);
            }
            if (val.lastIndexOf(" ") == val.length() - 1 && val.length() - 1 > 0) {
                val = val.substring(0, val.length() - 1);
            }
        }

        return val;
    }

    /**
     * Returns a value from 0 to 1, or 0 when either input is null. The transcript is srcString and
     * the reference is destString.
     */
    public static float computeSimilarity(Context context, String srcString, String destString) {
        if (srcString == null || destString == null) {
            return 0f;
        }

        destString = destString.toLowerCase();
        srcString = srcString.toLowerCase();

        // Every character that is not an ASCII letter, a digit or a CJK ideograph becomes a space,
        // so the words stay apart.
        destString = stripPunctuation(destString);
        srcString = stripPunctuation(srcString);

        srcString = trimSpaces(srcString);
        destString = trimSpaces(destString);

        // Each pair of spaces becomes one, in a single pass.
        srcString = srcString.replace("  ", " ");
        destString = destString.replace("  ", " ");

        // Only the transcript's numbers are replaced with words here; the reference keeps its
        // digits for the forms built below.
        if (containsDigit(srcString)) {
            srcString = normalizeNumbers(srcString);
        }

        float distance = StringSimilarity.similarityScore(srcString, destString);

        // When the reference has no digits, both forms below stay empty and only the direct
        // comparison can win.
        String[] descWords = destString.split(" ");
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        if (containsDigit(destString)) {
            Pattern p = Pattern.compile("[0-9]{1,}"); // 判断是否全为数字
            for (int i = 0; i < descWords.length; i++) {
                if (i != 0) {
                    sb1.append(" ");
                    sb2.append(" ");
                }

                // A token of only digits gets both readings; for example, 2019 becomes "two
                // thousand and nineteen" in sb1 and "two zero one nine" in sb2.
                if (p.matcher(descWords[i]).matches()) {
                    sb1.append(numberToWords(descWords[i]));

                    char[] items = descWords[i].toCharArray();
                    for (int j = 0; j < items.length; j++) {
                        System.out.println(items[j]);
                        if (j != 0) {
                            sb2.append(" ");
                        }
                        sb2.append(digitWords.get(items[j] + ""));
                    }
                } else {
                    sb1.append(descWords[i]);
                    sb2.append(descWords[i]);
                }
            }
        }

        // Transcript "room twelve" against reference "room 12" gives a low direct score but 1
        // against sb1.
        float d1 = StringSimilarity.similarityScore(srcString, sb1.toString());
        float d2 = StringSimilarity.similarityScore(srcString, sb2.toString());
        LSLogUtils.d("src:%s\ndesc:%s\ndest':%s\ndest'':%s\n%f, %f, %f", srcString, destString, sb1, sb2, distance, d1, d2);
        return Math.max(Math.max(distance, d1), Math.max(distance, d2));
    }

    /**
     * Replaces each token made only of digits with its English words and keeps other tokens;
     * tokens are split and rejoined on single spaces.
     */
    private static String normalizeNumbers(String val) {
        String[] descWords = val.split(" ");
        StringBuilder sb = new StringBuilder();
        if (containsDigit(val)) {
            Pattern p = Pattern.compile("[0-9]{1,}"); // 判断是否全为数字
            for (int i = 0; i < descWords.length; i++) {
                if (i != 0) {
                    sb.append(" ");
                }

                if (p.matcher(descWords[i]).matches()) {
                    sb.append(numberToWords(descWords[i]));
                } else {
                    sb.append(descWords[i]);
                }
            }
        }

        return sb.toString();
    }

    public static boolean containsDigit(String s) {
        return Pattern.compile(".*\\d+.*").matcher(s).matches();
    }

    /**
     * Keeps ASCII letters, digits and CJK ideographs and turns every other character into a space.
     */
    private static String stripPunctuation(String input) {
        String stripedText = Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5]").matcher(input).replaceAll(" ");
          return stripedText;
    }

    /**
     * Converts a number (as a string) to english words
     */
    public static String numberToWords(String arg) {
        arg = arg.trim();
        // Pads with leading zeros to a multiple of three digits; for example, 1234 becomes 001234,
        // which splits into 001 and 234.
        int prev = arg.length() % 3;
        if (prev > 0) {
            prev = 3 - prev;
        }
        for (int i = 0; i < prev; i++) {
            arg = String.format("0%s", arg);
        }
        int length = arg.length();
        StringBuilder builder = new StringBuilder();
        int start = 0;
        int index = 0;
        List<String> segments = new ArrayList<String>();
        while (start < length) {
            int end = index + 3;
            String str = hundredsToWords(arg.substring(index, end));
            // A leading group that reads as empty is skipped; an empty group later on is kept so
            // the magnitude count stays right. An all-zero input such as 0 gives an empty string.
            if (str.length() > 0 || start != 0) {
                segments.add(str);
            }
            start += 3;
            index = end;
        }

        // Traced for 1234: groups "one" and "two hundred and thirty-four", size 2 gives "one
        // thousand", then " and " and the second group, so the result is "one thousand and two
        // hundred and thirty-four".
        int size = segments.size();
        for (String item : segments) {
            String ch = size + "";
            String fmt = magnitudeWords.get(ch);
            // Empty groups add no " and "; 1000000 gives "one million" with nothing after it.
            if (builder.length() > 0 && item.length() > 0) {
                builder.append(" and ");
            }

            if (fmt != null) {
                if (item.length() > 0) {
                    builder.append(String.format("%s %s", item, fmt));
                } else {
                    builder.append(item);
                }
            } else {
                builder.append(item);
            }

            size -= 1;
        }

        return builder.toString();
    }

    /**
     * Converts a triplet 000-999 to word representation
     */
    private static String hundredsToWords(String arg) {
        StringBuilder sb = new StringBuilder();
        // The first digit gives the hundreds and the last two are handed to tensToWords; for
        // example, 105 becomes "one hundred and five".
        String h = arg.substring(0, 1);
        String h_str = null;
        if (Integer.parseInt(h) > 0) {
            h_str = String.format("%s hundred", digitWords.get(h));
            sb.append(h_str);
        }
        String t = arg.substring(1, 3);
        // A zero tail adds nothing, so 300 gives "three hundred".
        if (Integer.parseInt(t) > 0) {
            if (h_str != null) {
                sb.append(" and ");
            }

            String t_str = tensToWords(t);
            sb.append(t_str);
        }

        return sb.toString();
    }

    /**
     * Converts a string (example 56) to word representation
     */
    private static String tensToWords(String arg) {
        StringBuilder sb = new StringBuilder();
        String t = arg.substring(0, 1);
        if (Integer.parseInt(t) > 0) {
            // Values 10 to 19 come straight from digitWords; for example, 15 gives "fifteen" and
            // 56 gives "fifty" plus "-six".
            if (Integer.parseInt(arg) < 20) {
                String t_str = digitWords.get(arg);
                sb.append(t_str);
            } else {
                String ten_str = tensWords.get(t);
                sb.append(ten_str);

                String d = arg.substring(1, 2);
                if (Integer.parseInt(d) > 0) {
                    sb.append("-");
                    String d_str = digitWords.get(d);
                    sb.append(d_str);
                }
            }
        } else {
            // A leading zero means a single digit, for example 07 gives "seven" and 00 gives an
            // empty string.
            String d = arg.substring(1, 2);
            if (Integer.parseInt(d) > 0) {
                String d_str = digitWords.get(d);
                sb.append(d_str);
            }
        }
        return sb.toString();
    }
}
