// Stand-in of the TRTC SDK's statistics record (com.tencent.trtc) for this build; no call reads a field of it.
package com.tencent.trtc;

public class TRTCStatistics {
}
