/*
 * Holds the outcome of one evaluated segment. The constructor adds up word and detail scores from
 * a parsed SentenceResult into a running total and count, and getScore averages them. Validity
 * depends on the attached SDK error and on the parsed result's o and n fields. toSpannable colours
 * the matched words of the text by their scores, builds the styled text once and caches it.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.speechevaluator;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.iflytek.cloud.SpeechError;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.SpeechText;
import com.quanevan.tyty.common.thirdparty.iflytek.common.eSpeechCategory;
import com.quanevan.tyty.common.thirdparty.iflytek.evaluate.result.SentenceResult;
import com.quanevan.tyty.common.thirdparty.iflytek.evaluate.result.entity.PhonemeResult;
import com.quanevan.tyty.common.thirdparty.iflytek.evaluate.result.entity.WordResult;

import java.util.ArrayList;

import solid.ren.skinlibrary.apply.SkinFacade;

/** 每一个题型的评测结果
 */
public class SpeechResult implements EvaluateResult {

    public int index;

    /**
     * Parsed result from accumulateResult; null when none was given, as on SDK errors.
     */
    private SentenceResult evaluationResult;

    /**
     * totalScore divided by scoreCount gives getScore; scoreCount is also what getWordCount
     * returns.
     */
    private float totalScore;
    private int scoreCount; // 与totalScore配合，共同算出最终得分


    /**
     * WordResult entries copied from the parsed result, walked by toSpannable for colouring.
     */
    private ArrayList<WordResult> sentences = new ArrayList<>();

    /**
     * Cached styled text; once built it is returned without rebuilding.
     */
    private SpannableStringBuilder spannedText;
    public boolean completed = false;
    private String source;
    private SpeechError error;
    /**
     * When set, the coloured branch of toSpannable appends an ellipsis.
     */
    private boolean hasEllipsis;

    /**
     * Always at least 1: the constructor raises lower values to 1 and the no-argument constructor
     * keeps this default; getTotalWords returns it.
     */
    private int priority = 1;
    /**
     * 原始文本
     */
    private String text;

    private eSpeechCategory category;

    public SpeechResult()
    {
    }

    /**
     *
     * @param priority 分类优先级
     * @param text 原始文本
     * @param category 分类
     */
    public SpeechResult(int priority, String text, String source, eSpeechCategory category, boolean hasEllipsis, SentenceResult sentenceResult) {
        // 统计可解析的数据
        this.text = text;
        this.source = source;
        this.category = category;
        this.hasEllipsis = hasEllipsis;
        // Parsed data is optional; without it both totals stay zero and getScore returns 0.
        if (sentenceResult != null) {
            accumulateResult(sentenceResult);
        }
        if (priority < 1) {
            priority = 1;
        }
        this.priority = priority;

    }



    @Override
    public int getTotalWords() {
        return priority;
    }

    @Override
    public boolean isValid() {
        return error == null && evaluationResult != null;
    }

    @Override
    public boolean isFinished() {
        // Unlike isValid, this also requires the parsed result to pass checkLegal.
        return error == null && checkLegal();
    }



    @Override
    public SpeechError getError() {
        return error;
    }
    @Override
    public String getErrorDesc() {
        return evaluationResult != null ? evaluationResult.n : null;
    }

    public SentenceResult getEvaluation() {
        return evaluationResult;
    }

    @Override
    public float getScore() {
        // Average per counted word; zero when nothing was counted, which avoids dividing by zero.
        return scoreCount > 0? totalScore/scoreCount : 0;
    }

    @Override
    public int getScoreLevel() {
        return SpeechText.floatToScore(getScore());
    }

    @Override
    public SpannableStringBuilder toSpannable(Resources resources) {
        // Built only once and only when source is set; otherwise the cached value, possibly null,
        // is returned.
        if(source != null && spannedText == null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            // Colouring applies only where the subject config treats this category and text as
            // English; otherwise the text stays plain and no ellipsis is added.
            if(AppGlobals.subjectConfig.isEvaluteEnglish(category, text)) {

                String src = new String(text);
                int srcPosition = 0;
                for(int i=0; i < sentences.size(); i++) {
                    if(sentences.get(i).k == null) {
                        continue;
                    }
                    for(int j=0; j < sentences.get(i).k.size(); j++) {
                        String word = sentences.get(i).k.get(j).c;
                        // The search runs on the lowercased text from just past the previous
                        // match, so repeated words are matched in order; the word itself is not
                        // lowercased.
                        int p = src.toLowerCase().indexOf(word, srcPosition);
                        int count = word.length();
                        // An entry that is not found gets no span and does not move the search
                        // position.
                        if(p == -1) {
                            sentences.get(i).k.remove(word);
                            continue;
                        }
                        srcPosition = p + count;

                        float score = sentences.get(i).k.get(j).i;
                        // Scores from 0 to 2 inclusive are shown red, those above 2 up to 3.5 use
                        // the stress colour, and those above 3.5 the good colour; negative scores
                        // get no span.
                        if(score<2&&score>0 || score == 0 || score == 2) {
                            ForegroundColorSpan span = new ForegroundColorSpan(SkinFacade.getSkinColorId(R.color.ls_color_red_100));
                            ssb.setSpan(span, p, p+count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        else if((score<3.5 && score>2)||score == 3.5) {
                            ForegroundColorSpan span = new ForegroundColorSpan(SkinFacade.getSkinColorId(R.color.text_stress_color));
                            ssb.setSpan(span, p, p+count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        else if(score>3.5) {
                            ForegroundColorSpan span = new ForegroundColorSpan(SkinFacade.getSkinColorId(R.color.text_warming_good));
                            ssb.setSpan(span, p, p+count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                if (hasEllipsis) {
                    ssb.append("...");
                }
            }
            spannedText = ssb;
        }



        return spannedText;
    }


    /**
     * 计算评测的分数，累计单词数量与得分
     *
     * @param result
     */
    private void accumulateResult(SentenceResult result) {

        // accumulate
        int wordCount = 0;
        float words_score = 0;
        // A WordResult with null k or with j at most 0 counts as one word scored with the
        // sentence's h; otherwise it adds j words and sums the i values of its k entries that
        // exceed 0.001.
        if(result.p != null) {
            sentences.addAll(result.p);
            for(WordResult word: result.p) {
                if(word.k == null || word.j <= 0) {
                    wordCount++;
                    words_score += result.h;
                }
                else {
                    wordCount += word.j;
                    //单词算平均分
                    for(PhonemeResult letter: word.k) {
                        if(letter.i >
                                0.001f) {
                            words_score += letter.i;
                        }
                    }
                }

            }
        }

        scoreCount += wordCount;
        // Under five words the summed scores are used, and with five or more h counts once per
        // word. For example, one entry with null k and h 4, plus one with j 2 and values 3.0 and
        // 4.0, gives wordCount 3 and words_score 11, so getScore is about 3.67.
        if(wordCount < 5)
        {
            totalScore += words_score;
        } else {
            totalScore += wordCount * result.h;
        }

        evaluationResult = result;
    }

    /**
     * 检查评测结果是否合法
     * @return
     */
    private boolean checkLegal() {
        // Legal means a parsed result whose o is false and whose n is null, "0" or the one other
        // accepted code.
        return evaluationResult != null && !evaluationResult.o && (evaluationResult.n == null
                || evaluationResult.n.equals("0") || evaluationResult.n.equals("20690"));
    }

    @Override
    public int getWordCount() {
        return scoreCount;
    }

    public void setError(SpeechError error) {
        this.error = error;
    }
}
