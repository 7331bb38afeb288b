/*
 * Contract between a recording screen and its page content: paging, resetting and undoing
 * drawings, the saved video, and the not-done message.
 */
package com.quanevan.tyty.inst.ui.common.tools.solvent;

public interface RecordPageDelegate {

    public boolean hasMultiplePages();

    public void pausePlayback();

    public void startPlayback();

    public void onVideoSaved(String pathvideoPath, String thumbnailPath);

    public void onPageSelected(int position);

    public String getNotDoneMessage();

    public void onPageScrolled(int position);
}
