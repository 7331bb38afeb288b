/*
 * Receives a chunk's index, start, size, player state and an end-of-file flag.
 */
package com.quanevan.tyty.common.model.audioplayer;

import com.quanevan.tyty.common.model.bookview.ePlayerStatus;

public interface ChunkListener {
    void onChunkReady(int chunkIndex, int chunkStart, int chunkSize, ePlayerStatus state, boolean isEOF);
}
