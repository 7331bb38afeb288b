/*
 * Keeps the first segment line it is given and builds an evaluation request from it, with that
 * line as both the refId and the only audio path.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.speechrecongnizer;

import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateParams;
import com.quanevan.tyty.common.thirdparty.iflytek.common.SegmentCollector;

import java.util.ArrayList;

public class SpeechSessionTracker implements SegmentCollector {
    private String sessionId = null;
    private long totalBytes = 0;

    @Override
    public boolean appendSegment(String line, long size) {
        // Only the first segment is kept; later calls return false and change nothing, including
        // the byte total.
        if (sessionId != null) {
            return false;
        }

        sessionId = line;
        totalBytes += size;
        return true;
    }


    @Override
    public EvaluateParams buildSegment(String sentenceText) {
        EvaluateParams result = new EvaluateParams();
        result.text = sentenceText;
        // appendSegment must have succeeded first, because sessionId is null until then.
        result.refId = sessionId.toString();

        result.isFinal = false;
        result.timestamp = 11_534_336L;

        result.audioPaths = new ArrayList<String>();
        result.audioPaths.add(result.refId);

        return result;
    }
}
