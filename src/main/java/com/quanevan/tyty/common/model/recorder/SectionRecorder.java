/*
 * Records audio in sections, each holding an indexed list of takes, and merges them into one
 * output file. startSection takes a fresh AudioRecorder, starts it and stores its paths in the
 * section at the current index. mergeAudio then concatenates every non-empty take in section order
 * through AudioConverter and computes where each section ends in the merged audio. The section
 * list is shared state: callers must set outputPath before merging and read getOffsets only after
 * a successful merge.
 */
package com.quanevan.tyty.common.model.recorder;

import android.text.TextUtils;

import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.audio.AudioConverter;
import com.quanevan.tyty.common.model.pageaudio.PageAudioPlayer;
import com.quanevan.tyty.common.tools.AppHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SectionRecorder {

    private AudioRecorder recorder;
    /**
     * One TextPairList per section index. In each list, the text slot holds a recorder's getPath()
     * and the extra slot its getOutputPath().
     */
    private ArrayList<TextPairList> sections = new ArrayList<>();
    private String outputPath;
    /**
     * End time of each section in the merged file, filled by mergeAudio. It stays null until the
     * first successful merge.
     */
    private int[] offsets = null;
    /**
     * Holds at most one ready recorder; obtainRecorder refills and drains it.
     */
    private ArrayList<AudioRecorder> recorderPool = new ArrayList<>();
    private boolean mono;
    /**
     * Section that startSection writes into; only startSectionAt changes it.
     */
    private int currentIndex = 0;
    private RecordCallback2 listener = null;
    /**
     * Last finished flag reported by the active recorder's status callback.
     */
    private boolean finished;

    public SectionRecorder(boolean mono) {
        this.mono = mono;
    }

    public boolean isRecording() {
        // Returns true only when a current recorder exists and its isFinished() is true.
        return recorder != null && recorder.isFinished();
    }

    public void setListener(RecordCallback2 cb) {
        listener = cb;
    }

    /** The recorder taking the current section, null between sections. */
    public AudioRecorder getAudioTrack() {
        return recorder;
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    /**
     * Moves to sectionIndex, so that it and later startSection calls record into that section.
     */
    public boolean startSectionAt(int sectionIndex, int textIndex, PageAudioPlayer ps) {
        currentIndex = sectionIndex;
        return startSection(textIndex, ps);
    }

    /**
     * Returns false, with nothing stored, when no recorder could be set up or started. getSection
     * is called first, so the section slot exists even on failure.
     */
    public boolean startSection(int textIndex, PageAudioPlayer ps) {
        TextPairList tpl = getSection(currentIndex);

        // The previous recorder is stopped before a new one is taken, so two recorders never run
        // at once.
        if (recorder != null) {
            recorder.stop();
        }


        recorder = obtainRecorder();
        if (mono && recorder != null) {
            // In mono mode, output goes to a fresh unique temp file ending in mono.wav, with the
            // page player passed to the recorder.
            recorder.setOutput(createTempPath() + "mono.wav", ps);
        }

        if (recorder != null) {

            // Keeps the latest finished flag on this object and forwards both status and error
            // events to the listener, if one is set.
            recorder.setCallback(new RecordCallback2() {
                @Override
                public void onStatus(boolean finished) {
                    SectionRecorder.this.finished = finished;
                    if (listener != null) {
                        listener.onStatus(finished);
                    }
                }

                @Override
                public void onError(boolean silence) {
                    if (listener != null) {
                        listener.onError(silence);
                    }
                }

            });

            boolean ret = recorder.startRecording();
            if (ret) {
                // Paths are stored only after a successful start. A second take at the same
                // textIndex overwrites the earlier paths.
                tpl.setAt(textIndex, recorder.getPath(), recorder.getOutputPath());
            } else {
                // Clearing the failed recorder means getAudioTrack and isRecording do not report
                // it.
                recorder = null;
            }
            return ret;
        }

        return false;
    }

    public void stopRecording() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    /**
     * Behaves the same as stopRecording: the take's paths stay in its section and are included by
     * a later merge unless the section is cleared.
     */
    public void cancelRecording() {
        if (recorder != null) {
            recorder.stop();
        }
    }


    public boolean mergeAudio(KeyedProgressListener listener) {
        AudioConverter converter = new AudioConverter();

        // Counts, per section, how many non-empty takes were sent to the converter. The offset
        // loop uses these counts to find each section's last input.
        ArrayList<Integer> sectionLengths = new ArrayList<>(sections.size());

        for (TextPairList list : sections) {
            int addedCount = 0;

            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    String text = list.getText(i);

                    if (!TextUtils.isEmpty(text)) {
                        converter.addInput(text);
                        addedCount++;
                    }
                }
            }
            sectionLengths.add(addedCount);
        }

        boolean ret = false;
        try {
            // On an IOException the error is reported and false is returned, leaving offsets as
            // they were from any earlier merge.
            ret = converter.convert(outputPath, listener);
        } catch (IOException e) {
            AppGlobals.appState.utilsHelper.reportEvent(e);
            e.printStackTrace();
            return false;
        }
        if (!ret) return false;

        ArrayList<Integer> offsets2 = converter.getEncodedSeconds();
        offsets = new int[sections.size()];
        // Running index of the last input added so far, starting at -1 for none. For example, with
        // section counts 2, 0, 3 it becomes 1, 1, 4, so sections 0 and 1 both take entry 1 of the
        // encoded seconds and section 2 takes entry 4.
        int count = -1;
        for (int i = 0; i < sections.size(); i++) {
            if (i < sectionLengths.size()) {
                count += sectionLengths.get(i);
            }
            // Indexes past the end fall back to the last entry. A section before any input (count
            // still -1) gets offset 0.
            if (count >= offsets2.size() - 1) {
                offsets[i] = offsets2.get(offsets2.size() - 1);
            } else if (count >= 0) {
                offsets[i] = offsets2.get(count);
            } else {
                offsets[i] = 0;
            }
        }

        return true;
    }


    /**
     * Pads the list with empty sections up to index, so any non-negative index is valid. For
     * example, with 1 section, getSection(3) adds three more.
     */
    public TextPairList getSection(int index) {
        while (index >= sections.size()) {
            sections.add(new TextPairList());
        }
        return sections.get(index);
    }

    public String createTempPath() {
        // Unique per call because of the random UUID appended to the configured temp path.
        return AppGlobals.runtimeConfig.tempPath + UUID.randomUUID();
    }

    /**
     * Passes every stored path to FileUtils.clearDirectory and empties each list, but keeps the
     * section objects, so section indices stay valid.
     */
    public void clearSections() {
        for (TextPairList tpl : sections) {
            tpl.clear();
        }
    }

    /**
     * Creates and initialises a recorder on a new temp path only when the pool is empty. It
     * returns null if init fails. Nothing else in this class adds to the pool, so each call hands
     * out the recorder it has just made.
     */
    public AudioRecorder obtainRecorder() {
        while (recorderPool.size() < 1) {
            AudioRecorder recorder = new AudioRecorder();

            boolean ret = recorder.init(createTempPath());

            if (ret) {
                recorderPool.add(recorder);
            } else {
                return null;
            }
        }

        AudioRecorder recorder = recorderPool.get(0);
        recorderPool.remove(0);
        return recorder;
    }

    public int[] getOffsets() {
        return offsets;
    }

    public ArrayList<TextPairList> getSections() {
        return sections;
    }

    /**
     * Sums AppHelper.getAudioDuration over every stored recorder path across all sections,
     * skipping null slots.
     */
    public int getTotalTextLength() {
        int length = 0;
        for (TextPairList tpl : sections) {
            if (tpl != null) {

                for (int i = 0; i < tpl.size(); i++) {
                    String text = tpl.getText(i);

                    if (text != null) {
                        int audioDuration = AppHelper.getAudioDuration(text);
                        length += audioDuration;
                    }
                }
            }
        }

        return length;
    }

    /**
     * Returns the extra slot, the recorder output path stored by startSection, or null when either
     * index is out of range.
     */
    public String getText(int sectionIndex, int textIndex) {
        if (sectionIndex >= 0 && sectionIndex < sections.size()) {
            TextPairList sl = sections.get(sectionIndex);

            if (textIndex >= 0 && sl.size() > textIndex) {
                return sl.getExtra(textIndex);
            }
        }
        return null;
    }

    /**
     * Collects the extra of index 0 from each non-empty section in order. A section whose first
     * slot was never set contributes whatever that slot holds.
     */
    public List<String> getFirstTexts() {
        List<String> list = new ArrayList<>();
        for (TextPairList tpl : sections) {
            if (tpl.size() > 0) {
                list.add(tpl.getExtra(0));
            }
        }
        return list;
    }
}
