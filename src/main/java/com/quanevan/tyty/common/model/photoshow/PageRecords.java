package com.quanevan.tyty.common.model.photoshow;

import com.quanevan.tyty.common.model.recorder.SectionRecorder;
import com.quanevan.tyty.common.model.recorder.TextPairList;

/**
 * The takes a recorder holds, by page (its section) and item (the slot in that section). A
 * recorder without sections has no takes.
 */
public class PageRecords {
    private final SectionRecorder recorder;

    public PageRecords(SectionRecorder recorder) {
        this.recorder = recorder;
    }

    public String getItemRecord(int page, int item) {
        if (recorder == null) {
            return null;
        }
        TextPairList section = recorder.getSection(page);
        return item < section.size() ? section.getText(item) : null;
    }

    public String getPageRecord(int page) {
        return getItemRecord(page, 0);
    }
}
