/*
 * Wraps a given evaluation record under its field name, so serializing the holder produces the
 * nested request body.
 */
package com.quanevan.service.media.model.gson;

import com.quanevan.service.media.model.evaluate.EvaluateRecordArgu;

/** Body of evaluation/Record: {"EvaluateRecordArgu": {...}}. */
public class gson_EvaluateRecordArgu {
    public EvaluateRecordArgu EvaluateRecordArgu;

    public gson_EvaluateRecordArgu(EvaluateRecordArgu argu) {
        this.EvaluateRecordArgu = argu;
    }
}
