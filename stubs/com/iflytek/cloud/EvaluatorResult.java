// Stand-in of the iFlytek evaluation result (com.iflytek.cloud) for this build: the result text.
package com.iflytek.cloud;

public class EvaluatorResult extends RecognizerResult {

    public EvaluatorResult(String resultString) {
        super(resultString);
    }
}
