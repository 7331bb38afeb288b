/*
 * Accumulates text segments and builds one evaluation request from them.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.common;

///分段
public interface SegmentCollector {
    boolean appendSegment(String text, long audioBytes);

    EvaluateParams buildSegment(String text);
}
