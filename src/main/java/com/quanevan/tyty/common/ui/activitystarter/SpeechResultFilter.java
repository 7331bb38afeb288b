/*
 * Pairs keys with values by index and separates items that already have finished results from
 * pending ones. Finished results go into a GroupResult whose score getScoreValue exposes, and
 * pending key and value pairs are kept only when both strings are non-empty. getScoreValue needs
 * that session, which exists only when keys and values are both non-null and equal in size.
 * getters return the internal lists themselves.
 */
package com.quanevan.tyty.common.ui.activitystarter;

import android.text.TextUtils;

import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.GroupResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.SpeechText;

import java.util.ArrayList;
import java.util.List;

public class SpeechResultFilter {

    private List<EvaluateResult> results;
    private List<String> keys = new ArrayList<>();
    private List<String> values = new ArrayList<>();
    private GroupResult session;
    private boolean empty;

    public SpeechResultFilter(List<EvaluateResult> results, final List<String> keys, List<String> values) {
        this.results = results;
        // With null or mismatched lists, they are stored as given (possibly null), no session is
        // created and empty stays false.
        if (keys == null || values == null || keys.size() != values.size()) {
            this.keys = keys;
            this.values = values;

        } else {
            session = new GroupResult();

            // Results are matched to keys by index. Keys past the end of results count as pending,
            // and results past the end of keys are ignored.
            if (results != null && results.size() > 0) {
                for (int i = 0; i < keys.size(); i++) {
                    EvaluateResult result = i < results.size() ? results.get(i) : null;
                    // Example: keys [a,b,c], values [x,y,""], results [finished, unfinished] puts
                    // result 0 in the session, keeps b/y, and drops c because its value is empty.
                    if (result == null || !result.isFinished()) {
                        if (!TextUtils.isEmpty(keys.get(i)) && !TextUtils.isEmpty(values.get(i))) {
                            this.keys.add(keys.get(i));
                            this.values.add(values.get(i));
                        }
                    } else {
                        session.addResult(result);
                    }
                }
            } else {
                // With no results, every pair with both strings non-empty is kept.
                for (int i = 0; i < values.size(); i++) {
                    if (!TextUtils.isEmpty(keys.get(i)) && !TextUtils.isEmpty(values.get(i))) {
                        this.keys.add(keys.get(i));
                        this.values.add(values.get(i));
                    }
                }
            }

            // Empty means no pending pair survived filtering.
            this.empty = this.values.size() == 0;
        }
    }

    /**
     * The first argument is not read; filtering matches the other constructor and is followed by
     * an extra check on the kept keys.
     */
    public SpeechResultFilter(boolean string, List<EvaluateResult> results, final List<String> keys, List<String> values) {

        this.results = results;
        if (keys == null || values == null || keys.size() != values.size()) {
            this.keys = keys;
            this.values = values;

        } else {
            session = new GroupResult();

            if (results != null && results.size() > 0) {
                for (int i = 0; i < keys.size(); i++) {
                    EvaluateResult result = i < results.size() ? results.get(i) : null;
                    if (result == null || !result.isFinished()) {
                        if (!TextUtils.isEmpty(keys.get(i)) && !TextUtils.isEmpty(values.get(i))) {
                            this.keys.add(keys.get(i));
                            this.values.add(values.get(i));
                        }
                    } else {
                        session.addResult(result);
                    }
                }
            } else {
                for (int i = 0; i < values.size(); i++) {
                    if (!TextUtils.isEmpty(keys.get(i)) && !TextUtils.isEmpty(values.get(i))) {
                        this.keys.add(keys.get(i));
                        this.values.add(values.get(i));
                    }
                }
            }

                this.empty = (this.values.size() == 0);




            // Also marks the filter empty when no kept key is non-empty.
            if (!this.empty) {
                boolean status = true;
                for (String key: this.keys){
                    if (!TextUtils.isEmpty(key)){
                        status = false;
                        break;
                    }
                }

                if (status){
                    this.empty = true;
                }
            }

        }
    }

    public boolean isEmpty() {
        return empty;
    }

    /**
     * Converts the session's aggregate float score through SpeechText.floatToScore.
     */
    public int getScoreValue() {
        return SpeechText.floatToScore(session.getScore());
    }

    public List<EvaluateResult> getResults() {
        return results;
    }

    public List<String> getKeys() {
        return keys;
    }

    public List<String> getValues() {
        return values;
    }
}
