/*
 * Parses raw prompt text into a TextSegment holding display text, text to evaluate and a category.
 * A case-insensitive "words::" prefix selects word reading, and a "syllable::" prefix selects
 * syllable reading. Any other text is given a closing mark and classed as a sentence or a chapter.
 * The helpers drop characters outside the subject's script, collapse spaces and build "[word]"
 * blocks. floatToScore maps a raw engine score to a whole number from 30 to 100.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.common;

import com.quanevan.tyty.common.app.AppGlobals;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeechText {
    public static String syllablePrefix = "syllable::";
    private static String wordsPrefix = "words::";

    /**
     * The words prefix is removed only when text follows it. The syllable prefix is removed
     * wherever it appears, together with a newline right after it.
     */
    public static String stripPrefix(String text) {
        if (text != null) {
            text = text.trim();
            if (text.length() > wordsPrefix.length()) {
                String sub = text.substring(0, wordsPrefix.length());
                if (wordsPrefix.equalsIgnoreCase(sub)) {
                    return text.substring(wordsPrefix.length());
                }
            }
            if (text.contains(syllablePrefix)) {
                text = text.replace(syllablePrefix + "\n", "");
                text = text.replace(syllablePrefix, "");
            }
        }
        return text;
    }

    public static TextSegment parseSpeechInput(String text) {
        TextSegment rt = new TextSegment();
        boolean words = false;
        boolean syllable = false;
        if (text != null) {
            text = text.trim();
            // Full-width 。！？ are mapped to ASCII first, so the sentence-end test below sees "你好。"
            // as ending in '.'.
            text = text.replace("。", ".").replace("！", "!").replace("？", "?");

            if (text.length() > wordsPrefix.length()) {
                String sub = text.substring(0, wordsPrefix.length());
                words = wordsPrefix.equalsIgnoreCase(sub);
            }
            syllable = text.startsWith(syllablePrefix);
        }

        if (words) {
            rt.category = eSpeechCategory.read_word;
            rt.text = text.substring(wordsPrefix.length());
            rt.evaluateText = SpeechText.filterInvalidChars(rt.category, rt.text);
            rt.evaluateText = SpeechText.replaceExclamations(rt.evaluateText);
            rt.evaluateText = SpeechText.formatWords(rt.evaluateText);
        } else if (syllable) {
            rt.category = eSpeechCategory.read_syllable;
            rt.text = text.replace(syllablePrefix + "\n", "");
            rt.text = rt.text.replace(syllablePrefix, "");
            rt.evaluateText = rt.text;

        } else {
            // Text without a closing . ? or ! gets "!" appended, and empty text becomes "!".
            char mark = text != null && text.length() > 0 ? text.charAt(text.length() - 1) : ' ';
            boolean word = isSentenceEnd(mark);
            if (!word) {
                text += "!";
            }
            rt.category = classifyCategory(text);
            rt.text = text;
            rt.evaluateText = SpeechText.filterInvalidChars(rt.category, rt.text);
        }

        if (rt.evaluateText != null) {
            if (rt.evaluateText.indexOf('\r') >= 0 || rt.evaluateText.indexOf('\n') >= 0) {
                // Newlines are kept in word mode because formatWords has already used them to
                // separate the words.
                if (!words) {
                    rt.evaluateText = rt.evaluateText.replace('\n', ' ');
                }
                rt.evaluateText = rt.evaluateText.replace('\r', ' ');
                rt.evaluateText = rt.evaluateText.replace("  ", " ");
                rt.evaluateText = rt.evaluateText.replace("\"", " ");
            }
        }
        return rt;
    }

    /**
     * The appended closing mark counts here: "Hi. Bye" becomes "Hi. Bye!", which has two marks and
     * is classed as a chapter.
     */
    public static eSpeechCategory classifyCategory(String text) {
        // 朗读篇
        if (hasRepeatedPunctuation(new char[]{'.', '?', '!'}, text)) {
            return eSpeechCategory.read_chapter;
        }
        // 朗读句
        return eSpeechCategory.read_sentence;
    }

    /**
     * The count is shared across all the given marks, so "Hi?!" returns true at the second mark
     * found.
     */
    public static boolean hasRepeatedPunctuation(char[] punctuations, String text) {
        int count = 0;
        for (char ch : punctuations) {
            int last = 0;
            while (last >= 0) {
                last = text.indexOf(ch, last);
                if (last >= 0) {
                    last++;
                    count++;
                    if (count > 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Splits on single spaces and skips empty pieces, so "cat  dog" gives "[word]\ncat\ndog".
     */
    public static String formatWords(String text) {
        if (text != null) {
            StringBuilder sb = new StringBuilder("[word]");
            String[] split = text.split(" ");
            for (String s : split) {
                if (s != null && s.length() > 0) {
                    sb.append('\n');
                    sb.append(s);
                }
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * For example, 0.5 gives sqrt(10) times 10, which is 31, and 5 gives 100. A raw 0.1 gives 14,
     * which normalizeScore lifts into 31 to 39.
     */
    public static int floatToScore(float score) {
        int intScore = (int) (Math.sqrt(score * 20f) * 10.0);
        intScore = normalizeScore(intScore);
        return intScore;
    }

    /**
     * 规格化评分, 将低于30分的评分, 转化为 30 + 分数/10 + 0~8 的数字, 如果大于100, 就定为100
     */
    public static int normalizeScore(int score) {
        // 分数低于30分时, 返回 30 + 分数/10 + 0~8 的得分
        if (score < 30 && score >= 0) {
            // nextInt(9) yields 0 to 8, so a score of 25 becomes 2 + 30 plus 0 to 8, somewhere
            // from 32 to 40.
            Random r = new Random();
            return score / 10 + 30 + r.nextInt(9);
        }

        return Math.min(score, 100);
    }

    /**
     * Keeps spaces, the listed punctuation and digits, plus either CJK ideographs or Latin letters
     * depending on subjectConfig. Every other character becomes a space, and the runs of spaces
     * are then collapsed.
     */
    public static String filterInvalidChars(eSpeechCategory category, String text) {
        String pattern = "[^ ,.:;!?\\\"'\\u4e00-\\u9fa50-9]";
        if (AppGlobals.subjectConfig.isEvaluteEnglish(category, text)) {
            pattern = "[^ ,.:;!?\\\"'a-zA-Z0-9]";
        }
        Pattern patStr = Pattern.compile(pattern);//匹配的模式
        Matcher matcher = patStr.matcher(text);
        text = matcher.replaceAll(" ");

        if (text == null) {
            return null;
        }
        while (text.contains("  ")) {
            text = text.replace("  ", " ");
        }
        return text;
    }

    /**
     * Turns each "!" and "?" into a space and collapses runs, so "Yes! No?" becomes "Yes No ".
     */
    public static String replaceExclamations(String text) {
        String pattern = "[!?]";
        Pattern patStr = Pattern.compile(pattern);//匹配的模式
        Matcher matcher = patStr.matcher(text);
        text = matcher.replaceAll(" ");

        if (text == null) {
            return null;
        }
        while (text.contains("  ")) {
            text = text.replace("  ", " ");
        }
        return text;
    }

    public static boolean isSentenceEnd(char ch) {
        // . ! ?
        return ch == '.' || ch == '?' || ch == '!';
    }
}
