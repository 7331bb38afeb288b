// Stand-in of the iFlytek evaluator callbacks (com.iflytek.cloud) for this build.
package com.iflytek.cloud;

public interface EvaluatorListener extends SpeechListener<EvaluatorResult> {
}
