package com.quanevan.tyty.inst.ui.photoshow;

public class PhotoShowState {
    public int currentPage;
    public int savedPage;
    public int pageCount;
    public boolean finished;
    // point read: the selected sentence on the page, its content index and the position in it
    public int sentenceIndex;
    public int contentIndex;
    public int position;
    // recording a page enters point-read mode by itself
    public boolean autoSwitch;

    private ePointReadMode readMode;
    private ePointReadMode savedReadMode;

    public boolean isLastPage() {
        // Also true when pageCount is 0, since 0 >= -1.
        return currentPage >= (pageCount - 1);
    }

    public void saveAndClearReadMode() {
        savedReadMode = readMode;
        readMode = null;
    }

    /**
     * While no current mode is set, falls back to the one stored by saveAndClearReadMode.
     */
    public ePointReadMode getReadMode() {
        return readMode != null ? readMode : savedReadMode;
    }

    public void setReadMode(ePointReadMode readMode) {
        this.readMode = readMode;
    }

    /**
     * Back to the first sentence of the page.
     */
    public void resetPoint() {
        sentenceIndex = 0;
        contentIndex = 0;
        position = 0;
    }
}
