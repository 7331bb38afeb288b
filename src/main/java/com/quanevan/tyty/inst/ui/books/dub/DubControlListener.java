/*
 * Callbacks from the dubbing screen's views to its controller: caption navigation, original and
 * recorded playback, recording, evaluation, preview, commit and exit.
 */
package com.quanevan.tyty.inst.ui.books.dub;

public interface DubControlListener {
    void onCommitClick();

    void onBackModifyClick();

    void onPreviewClick();

    void onNextCaption();

    void onPlayOriginalClick();

    void onRecordClick();

    void onPlayRecordClick();

    void onPlayCompleted();

    void onBackClick();

    void onPreviousCaption();

    void onEvaluateClick();
}
