/*
 * Records dub segments into a list that grows as needed and exposes them through SegmentSource for
 * playback. restartAt(position) clears the segment at that index and calls recordSegment.
 * recordSegment stops any running recorder, takes a new AudioRecorder from obtainRecorder,
 * forwards its status and error events to the listener given to setListener, and, when the start
 * succeeds, stores the recorder's path and output path in the segment. The segments list,
 * currentIndex and the current recorder are the state these calls share.
 */
package com.quanevan.tyty.inst.ui.books.dub.playback;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.recorder.AudioRecorder;
import com.quanevan.tyty.common.model.recorder.RecordCallback2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DubRecorder implements SegmentSource {

    private boolean mono;
    private AudioRecorder recorder;

    public void setListener(RecordCallback2 recorderListener) {
        this.recorderListener = recorderListener;
    }

    private RecordCallback2 recorderListener;

    /**
     * Returns the segment's text field, which recordSegment fills with the recorder's output path.
     * Returns null for an index outside the list.
     */
    public String getPathAt(int position) {
        if (position >= 0 && position < this.segments.size()) {
            return this.segments.get(position).getText();
        }
        return null;
    }

    public List<String> getAllPaths() {
        // Returns null, not an empty list, when no segment exists yet.
        if (this.segments == null || this.segments.size() == 0) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (DubSegment s : this.segments) {
            result.add(s.getText());
        }
        return result;
    }

    private boolean recording;

    private int currentIndex;

    private ArrayList<DubSegment> segments = new ArrayList<>();

    private int[] cachedIndexes = null;

    public DubRecorder(boolean mono) {
        this.recorderPool = new ArrayList<>();
        this.currentIndex = 0;
        this.recorderListener = null;
        this.mono = mono;
    }

    /**
     * The segment is cleared before recording, so a failed start leaves it empty instead of still
     * pointing at the previous take.
     */
    public boolean restartAt(int position) {
        DubSegment segment = ensureSegment(position);
        segment.clear();
        this.currentIndex = position;
        return this.recordSegment();
    }

    public boolean recordSegment() {
        DubSegment segment = ensureSegment(this.currentIndex);
        // The previous recorder is stopped before its reference is replaced; otherwise it would
        // keep recording with nothing holding it.
        if (this.recorder != null) {
            this.recorder.stop();
        }
        this.recorder = this.obtainRecorder();
        if (this.recorder != null) {
            this.recorder.setCallback(new RecordCallback2() {
                @Override
                public void onStatus(boolean w) {
                    // The recording state is cached before it is forwarded, so the field matches
                    // what the listener was told.
                    DubRecorder.this.recording = w;
                    if (DubRecorder.this.recorderListener != null) {
                        DubRecorder.this.recorderListener.onStatus(DubRecorder.this.recording);
                    }
                }

                @Override
                public void onError(boolean w) {
                    if (DubRecorder.this.recorderListener != null) {
                        DubRecorder.this.recorderListener.onError(w);
                    }
                }
            });
            boolean result = this.recorder.startRecording();
            if (result) {
                segment.set(this.recorder.getPath(), this.recorder.getOutputPath());
            } else {
                // A recorder that failed to start is dropped, so stopRecording has nothing to
                // stop.
                this.recorder = null;
            }
            return result;
        }

        return false;
    }

    public void stopRecording() {
        if (this.recorder != null) {
            this.recorder.stop();
        }
    }

    public DubSegment ensureSegment(int index) {
        // Pads the list with empty segments up to the index. For example, index 2 on an empty list
        // adds three segments. A negative index skips the loop and makes get throw.
        while (index >= this.segments.size()) {
            this.segments.add(new DubSegment());
        }
        return this.segments.get(index);
    }

    private ArrayList<AudioRecorder> recorderPool;

    public String generateFileName () {
        // No separator is added, so localRecordPath must end with one. Each call yields a new
        // random UUID, so two calls never share a name.
        return AppGlobals.runtimeConfig.localRecordPath + UUID.randomUUID();
    }

    public AudioRecorder obtainRecorder() {
        // A new recorder is created only when the pool is empty, and the one handed out is removed
        // from the pool. In mono mode the output is set to one generated name ending in mono.wav
        // before init runs with a second generated name. Returns null if init fails.
        if (this.recorderPool.size() < 1) {
            AudioRecorder r = new AudioRecorder();
            if (this.mono) {
                r.setOutput(generateFileName() + "mono.wav", null);
            }
            if (r.init(generateFileName())) {
                this.recorderPool.add(r);
            } else {
                return null;
            }
        }
        AudioRecorder r = this.recorderPool.get(0);
        this.recorderPool.remove(0);
        return r;
    }

    @Override
    public ArrayList<DubSegment> getSegments() {
        return this.segments;
    }

    @Override
    public DubSegment segmentAt(int position) {
        // There is no bounds check, so an out-of-range index throws IndexOutOfBoundsException;
        // this is why DubPlayer checks the size first.
        return this.getSegments().get(position);
    }
}
