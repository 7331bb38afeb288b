// Stand-in of the iFlytek recognizer callbacks (com.iflytek.cloud) for this build.
package com.iflytek.cloud;

public interface RecognizerListener extends SpeechListener<RecognizerResult> {
}
