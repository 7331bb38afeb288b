/*
 * Holds the inputs for one evaluation request and rewrites its content text into the form sent for
 * scoring. normalizeText reads content and category. For syllable, word and sentence categories it
 * splits the text into tokens and looks each token up as a skin string. Syllable requests get
 * their content replaced by comma-joined pinyin strings. Word and sentence requests get a block
 * tagged "[word]" or "[content]" followed by "[vocabulary]" lines. Because it may switch category
 * to read_word, callers should read category only after calling it.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.common;

import android.text.TextUtils;

import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.tyty.common.ui.ToneStripper;

import solid.ren.skinlibrary.loader.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class EvaluateParams {
    public String text;
    public String content;
    public int index;
    public int offset;
    public boolean isFinal;
    public String language;

    public ArrayList<String> audioPaths;
    public AudioDataSource callback;

    public eSpeechCategory category;
    public eEvaluateType evaluateType;

    public String refId;
    public long timestamp;
    public int retryCount;

    /**
     * Returns content unchanged, including null, for the chapter category or when content is null.
     */
    public static String normalizeText(EvaluateParams params) {
        String text = params.content;
        if (text != null &&
                (params.category == eSpeechCategory.read_syllable
                        || params.category == eSpeechCategory.read_word
                        || params.category == eSpeechCategory.read_sentence)) {
            boolean hasWordTag = false;
            // The tag is stripped only when more text follows it, so content of exactly "[word]"
            // keeps the tag and leaves hasWordTag false.
            if (text.length() > 6) {
                String prefix = text.substring(0, 6);
                hasWordTag = "[word]".equalsIgnoreCase(prefix);
                if (hasWordTag) {
                    text = text.substring(6);
                }
            }

            String cleaned = text.replace(",", " ");
            cleaned = cleaned.replace("\n", " ");
            cleaned = cleaned.replace("!", " ");
            cleaned = cleaned.replace("?", " ");
            List<String> words = new ArrayList<>();
            // Runs of spaces are collapsed so the split gives few empty tokens; a leading space
            // still gives an empty first token, which is skipped below.
            while (cleaned.contains("  ")) {
                cleaned = cleaned.replace("  ", " ");
            }

            String[] split = cleaned.split(" ");
            StringBuilder builder = new StringBuilder();
            for (String word : split) {
                if (word.trim().length() == 0) {
                    continue;
                }
                // For example "Hello" becomes key "lskj_hello"; only a non-empty skin string is
                // added to the vocabulary list.
                String key = String.format("lskj_%s", word.toLowerCase());
                String translate = SkinManager.getInstance().getStringByName(key);
                if (!TextUtils.isEmpty(translate)) {
                    words.add(translate);
                }
                if (params.category == eSpeechCategory.read_syllable) {
                    // The token passes through ToneStripper and "ü" becomes "v" before the pinyin
                    // key is built, so any tokens with no skin string are dropped silently.
                    word = ToneStripper.getInstance().strip(word);
                    word = word.replace("ü", "v");
                    // look up the pinyin_<syllable> skin string
                    key = String.format("pinyin_%s", word.toLowerCase());
                    String pinyin = SkinManager.getInstance().getStringByName(key);
                    if (!TextUtils.isEmpty(pinyin)) {
                        builder.append(",");
                        builder.append(pinyin);
                    }
                }

            }
            if (params.category == eSpeechCategory.read_syllable) {
                params.content = builder.toString();
                // Every pinyin entry is preceded by a comma, so "a" and "b" build ",a,b"; removing
                // the first comma gives "a,b", which is also stored back into content.
                if (params.content.startsWith(",")) {
                    params.content = params.content.substring(1);
                }
                return params.content;
            }

            if (words.size() > 0) {
                // split.length counts the tokens before empty ones are skipped. Untagged
                // multi-token text keeps its original wording under "[content]"; anything else is
                // sent as a word request with "!" and "?" turned into spaces.
                if (!hasWordTag && split.length > 1) {
                    builder.append("[content]");
                    builder.append("\n");
                    builder.append(text);
                } else {
                    builder.append("[word]");
                    params.category = eSpeechCategory.read_word;
                    builder.append("\n");
                    builder.append(SpeechText.replaceExclamations(text));
                }
                builder.append("\n");
                builder.append("[vocabulary]");
                for (String word : words) {
                    builder.append("\n");
                    builder.append(word);
                }
                return builder.toString();
            }

            // A single untagged token with no vocabulary match is still sent as a word request.
            if (!hasWordTag && split.length == 1) {
                builder.append("[word]");
                builder.append("\n");
                builder.append(SpeechText.replaceExclamations(text));
                params.category = eSpeechCategory.read_word;
                return builder.toString();
            }
            // Tagged text with no vocabulary match returns content as it was, with the "[word]"
            // tag still in place.
            return params.content;
        }
        return text;
    }

}
