/*
 * Merges successive text lines, with their audio sizes, into one evaluation request. appendSegment
 * parses each line and accepts it only within the category, character and audio-size limits, and a
 * second accepted line turns the category into read_chapter. buildSegment then turns the
 * accumulated text into EvaluateParams, downgrading short chapters to sentences and cutting text
 * that exceeds the category's length limit. Callers append until a line is refused, then build.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.speechevaluator;

import android.text.TextUtils;

import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateParams;
import com.quanevan.tyty.common.thirdparty.iflytek.common.SegmentCollector;
import com.quanevan.tyty.common.thirdparty.iflytek.common.SpeechText;
import com.quanevan.tyty.common.thirdparty.iflytek.common.TextSegment;
import com.quanevan.tyty.common.thirdparty.iflytek.common.eSpeechCategory;

import java.util.ArrayList;

//分段
public class TextChunker implements SegmentCollector {
    private StringBuilder rawText = new StringBuilder();
    /**
     * Sum of audio bytes of all accepted lines, checked against the 5 MiB limit.
     */
    private long totalBytes = 0;
    private int appendCount = 0;

    private eSpeechCategory category = null;

    private int segmentCount;
    private StringBuilder spokenText = new StringBuilder();
    private StringBuilder evaluateText = new StringBuilder();
    /**
     * Display text of each accepted line, in order.
     */
    private ArrayList<String> segmentTexts = new ArrayList<>();

    public TextChunker() {
        appendCount = 0;
    }

    @Override
    public boolean appendSegment(String text, long audioBytes) {
        // 如果已经执行过一次巡读，之后的文字全都忽略
        if (category == eSpeechCategory.read_word) {
            return false;
        }

        TextSegment segment = SpeechText.parseSpeechInput(text);

        // 多段混合时，category = eSpeechCategory.read_chapter
        if (category == null) {
            category = segment.category;
        } else if (segment.category == eSpeechCategory.read_word) {
            return false;
        } else if (evaluateText.length() + segment.evaluateText.length() >= 1000) {
            // 总字符个数判断
            return false;
        } else if (totalBytes + audioBytes >= 5 * 1024 * 1024) {
            // 总音频大小判断
            return false;
        } else {
            category = eSpeechCategory.read_chapter;
        }

        spokenText.append(segment.text);
        rawText.append(text);
        evaluateText.append(segment.evaluateText);
        if (!TextUtils.isEmpty(text)) {
            // Only non-empty raw lines raise segmentCount, while appendCount counts every accepted
            // line.
            segmentCount++;
        }
        segmentTexts.add(segment.text);
        totalBytes += audioBytes;
        appendCount++;
        return true;
    }

    /**
     * Counts runs of letters that are followed by a non-letter, so a word at the very end is not
     * counted; "a b c" gives 2. Stops early once more than 10 are found.
     */
    private boolean containsManyWords(String line) {
        int wdCount = 0;
        boolean isWord = false;
        for (int i = 0; i < line.length(); ++i) {
            if (Character.isLetter(line.charAt(i))) {
                isWord = true;
            } else {
                if (isWord)
                    ++wdCount;
                isWord = false;
            }
            if (wdCount > 10)
                break;
        }
        return (wdCount > 10);
    }

    @Override
    public EvaluateParams buildSegment(String lastLine) {
        EvaluateParams params = new EvaluateParams();
        params.text = lastLine;
        params.content = evaluateText.toString();
        params.category = category;
        params.audioPaths = segmentTexts;
        params.retryCount = segmentCount;

        // A merged chapter with 10 or fewer counted words is evaluated as a sentence instead.
        if (null != params.category && params.category.equals(eSpeechCategory.read_chapter)) {
            if (!containsManyWords(params.content)) {
                params.category = eSpeechCategory.read_sentence;
            }
        }

        // The limit is 1000 characters for chapters and 300 for everything else.
        int evaluateMax = (params.category == eSpeechCategory.read_chapter) ? 1000 : 300;
        // 超出上限时截断
        if (this.evaluateText.length() > evaluateMax) {
            // Cuts at the last space at or before the limit. Example: 350 characters with a limit
            // of 300 and a space at 295 keep 295 characters; without any space the cut is at 299.
            int index = params.content.lastIndexOf(' ', evaluateMax);
            index = index < 0 ? evaluateMax - 1 : index;
            params.content = params.content.substring(0, index);

            params.refId = this.spokenText.toString();
            int index2 = params.refId.lastIndexOf(' ', evaluateMax);
            index2 = index2 < 0 ? evaluateMax - 1 : index2;
            int max = params.refId.length() - 1;
            // Keeps the cut below the display text's length, so substring never runs past the end.
            index2 = (index2 > max) ? max : index2;
            params.refId = params.refId.substring(0, index2);

            // isFinal is set only when the text had to be truncated.
            params.isFinal = true;
        } else {
            String evaluateText = com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateParams.normalizeText(params);
            // Normalized text replaces the content only for sentence or word categories and only
            // if it still fits the limit.
            if ((params.category == eSpeechCategory.read_sentence || params.category == eSpeechCategory.read_word) &&
                    evaluateText.length() <= evaluateMax) {
                params.content = evaluateText;
            }

            params.refId = this.spokenText.toString();
            params.isFinal = false;
        }

        params.language = this.spokenText.toString();
        params.timestamp = 5L * 1024 * 1024;

        return params;
    }
}
