/*
 * Walks an XML evaluation result with a pull parser and builds one SentenceResult from it. The
 * first element under rec_paper that carries total_score supplies the totals, each later sentence
 * element adds a WordResult, and each word element adds a PhonemeResult to the latest sentence.
 * Number attributes that are missing, empty or not numeric read as 0 through floatAttr. Any
 * exception while parsing yields null.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.evaluate.result.parser;

import android.util.Xml;

import com.quanevan.tyty.common.thirdparty.iflytek.evaluate.result.SentenceResult;
import com.quanevan.tyty.common.thirdparty.iflytek.evaluate.result.entity.PhonemeResult;
import com.quanevan.tyty.common.thirdparty.iflytek.evaluate.result.entity.WordResult;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads the evaluator's XML result (rec_paper holding a chapter with total_score, is_rejected,
 * except_info, beg_pos/end_pos, and its sentence and word elements). Null when the text is no such
 * result.
 */
public class ResultParser {

    public SentenceResult parse(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            SentenceResult result = null;
            WordResult sentence = null;
            boolean inPaper = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("rec_paper".equals(name)) {
                    inPaper = true;
                } else if (inPaper && result == null && parser.getAttributeValue(null, "total_score") != null) {
                    result = new SentenceResult();
                    result.h = floatAttr(parser, "total_score");
                    result.o = "true".equals(parser.getAttributeValue(null, "is_rejected"));
                    result.n = parser.getAttributeValue(null, "except_info");
                    // Takes end_pos minus beg_pos and truncates it to an int. For example, beg_pos
                    // 30 and end_pos 280.5 give 250.
                    result.duration = (int) (floatAttr(parser, "end_pos") - floatAttr(parser, "beg_pos"));
                } else if (result != null && "sentence".equals(name)) {
                    sentence = new WordResult();
                    sentence.c = parser.getAttributeValue(null, "content");
                    sentence.i = floatAttr(parser, "total_score");
                    sentence.j = (int) floatAttr(parser, "word_count");
                    result.p.add(sentence);
                } else if (result != null && "word".equals(name)) {
                    // Words that come before any sentence element go into a made-up sentence that
                    // has no content and carries the overall total as its score.
                    if (sentence == null) {
                        sentence = new WordResult();
                        sentence.i = result.h;
                        result.p.add(sentence);
                    }
                    PhonemeResult word = new PhonemeResult();
                    word.c = parser.getAttributeValue(null, "content");
                    word.i = floatAttr(parser, "total_score");
                    sentence.k.add(word);
                    // Keeps the word count at least as large as the number of words collected. A
                    // sentence that declares 2 words but holds 3 ends with j = 3.
                    if (sentence.j < sentence.k.size()) {
                        sentence.j = sentence.k.size();
                    }
                }
            }
            // Null when no element under rec_paper had total_score.
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static float floatAttr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
