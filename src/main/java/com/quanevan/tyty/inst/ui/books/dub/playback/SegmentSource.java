/*
 * Read access to dub segments, implemented by DubRecorder and used by DubPlayer.
 */
package com.quanevan.tyty.inst.ui.books.dub.playback;

import java.util.ArrayList;

public interface SegmentSource {
    ArrayList<DubSegment> getSegments();

    DubSegment segmentAt(int pos);
}
