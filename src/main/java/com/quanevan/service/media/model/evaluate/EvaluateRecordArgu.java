/*
 * Wraps one EvaluateRecord, fixed by the constructor.
 */
package com.quanevan.service.media.model.evaluate;

public class EvaluateRecordArgu {

    private EvaluateRecord evaluateRecord;

    public EvaluateRecordArgu(EvaluateRecord evaluateRecord) {
        this.evaluateRecord=evaluateRecord;
    }
}
