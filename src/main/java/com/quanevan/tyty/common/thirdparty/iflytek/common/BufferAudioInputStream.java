/*
 * Adapts a PageAudioControl into an AudioDataSource. read pulls PCM chunks from the control,
 * copies them into the caller's buffer and moves the control forward with seekTo. close stops the
 * control, and isEnd reports the control's paused state.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.common;

import com.quanevan.tyty.common.model.audio.codec.PcmBuffer;
import com.quanevan.tyty.common.model.pageaudio.PageAudioControl;

public class BufferAudioInputStream implements AudioDataSource {

    private PageAudioControl audioSource = null;

    public BufferAudioInputStream(PageAudioControl source) {
        audioSource = source;
    }

    @Override
    public void close() {
        audioSource.stop();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        int readSize = 0;
        // Keeps pulling until count bytes are copied, so the call blocks while the control has
        // nothing valid to give.
        while (readSize < count) {
            // Stops as soon as the control reports playing, returning the bytes copied so far, or
            // -1 if none were copied.
            if (audioSource.isPlaying()) {
                return readSize > 0 ? readSize : -1;
            }

            int maxSize = count - readSize;
            PcmBuffer audio = audioSource.getAudio(maxSize);

            // A null or invalid chunk means no data yet: wait 100 ms and try again without copying
            // anything.
            if (audio == null || !audio.isValid()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            int copySize = Math.min(audio.length, maxSize);
            System.arraycopy(audio.data, audio.offset, buffer, offset + readSize, copySize);
            readSize += copySize;
            // Passes the consumed byte count to the control before the next getAudio call.
            audioSource.seekTo(copySize);
        }

        return readSize;
    }

    @Override
    public boolean isEnd() {
        return audioSource.isPaused();
    }
}
