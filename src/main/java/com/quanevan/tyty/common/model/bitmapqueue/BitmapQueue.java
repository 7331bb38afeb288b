/*
 * Buffers captured frames in arrival order and turns each one into bytes on a shared thread pool,
 * so a producer pushes frames through FrameSink while a consumer pulls finished bytes through
 * FrameSource. Reference entries carry no bitmap and reuse the bytes of the last real frame. A
 * consumer polls isHeadReady, then calls peekHeadBytes, then removeHead, and stops once isEmpty
 * reports true after finish. Byte arrays come from a pool and go back to it when removeHead finds
 * no other entry sharing them.
 */
package com.quanevan.tyty.common.model.bitmapqueue;

import android.graphics.Bitmap;
import android.util.Log;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.IndexPair;
import com.quanevan.tyty.common.model.capture.codec.NV12Converter;
import com.quanevan.tyty.common.model.capture.codec.ObjectPool;

import java.util.LinkedList;

public class BitmapQueue implements FrameSink, FrameSource {

    private String logTag = getClass().getSimpleName();

    /**
     * Most recent entry added by addBitmap; addReference links new entries to it, and removeHead
     * keeps its buffer out of the pool while it can still be referenced.
     */
    private QueueItem lastItem = null;
    private ObjectPool<byte[]> bufferPool = new ObjectPool<>(5);

    private LinkedList<QueueItem> queue = new LinkedList<>();
    /**
     * Sequence number stamped on each entry; here it is read only for log output.
     */
    private int nextIndex;
    /**
     * Set by finish, possibly from another thread; isEmpty reports true only once this is set and
     * every entry has been removed.
     */
    private volatile boolean finished;

    private int encodeMode;
    IndexPair options;


    /**
     * The width argument is stored as the encode mode that is copied into every entry and handed
     * to the converter.
     */
    public BitmapQueue(int width, IndexPair options) {
        encodeMode = width;
        this.options = options;
    }

    @Override
    public void addBitmap(Bitmap partBitmap, long timestamp) {
        // Once finish was called and the queue has drained, new frames are dropped.
        if (isEmpty()) return;

        QueueItem item = new QueueItem();
        item.bitmap = partBitmap;
        item.mode = encodeMode;
        item.options = options;
        item.encoded = null;
        item.index = nextIndex++;
        item.timestamp = timestamp;

        // The queue and lastItem change together under the same lock the consumer methods take.
        synchronized (this) {
            queue.addLast(item);
            lastItem = item;
        }

        // Encoding starts after the entry is queued, so the consumer can see a head that is not
        // ready yet and has to poll isHeadReady.
        encodeItem(item);

        Log.v(logTag, String.format("add bitmap : %d", queue.size()));
    }

    @Override
    public void addReference(long timestamp){
        // Before the first real frame there is nothing to repeat, so the reference is dropped.
        if(lastItem==null) return;

        QueueItem item = new QueueItem();
        item.bitmap = null;
        item.mode = encodeMode;
        item.options = options;
        item.encoded = null;
        item.index = nextIndex++;
        item.timestamp = timestamp;
        // lastItem is not moved to this entry, so references added in a row all point at the same
        // real frame.
        item.previous = lastItem;

        synchronized (this) {
            queue.addLast(item);
        }

        Log.v(logTag, String.format("add bitmap : %d", queue.size()));
    }

    @Override
    public void finish() {
        finished = true;
    }

    @Override
    public boolean isHeadReady() {
        QueueItem item;
        synchronized (this) {
            item = queue.peekFirst();
        }

        if (item != null) {
            // Locking the entry pairs with the lock encodeItem holds when it publishes the bytes.
            synchronized (item) {
                return item.isReady();
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (this) {
            return finished && queue.isEmpty();
        }
    }

    @Override
    public byte[] peekHeadBytes() {
        Log.v(logTag, String.format("peekFirst : %d", queue.size()));
        QueueItem item;
        synchronized (this) {
            item = queue.peekFirst();
        }

        if (item != null) {
            synchronized (item) {
                // A reference entry yields its frame's array: for frame A followed by references
                // R1 and R2, all three return A's array.
                return item.findEncoded();
            }
        } else {
            return null;
        }
    }


    @Override
    public void removeHead() {
        QueueItem item;
        boolean shared;
        synchronized (this) {
            item = queue.removeFirst();
            QueueItem next = queue.peekFirst();
            shared = item == lastItem || (next != null && next.previous == item);
        }

        if (item != null) {

            // The head's buffer goes back to bufferPool, which encodeItem draws from, unless a
            // queued or later reference may still read it. Bytes from peekHeadBytes for this item
            // must not be used afterwards.
            if (!shared) {
                bufferPool.recycle(item.encoded);
            }
            Log.v(logTag, String.format("removeFirst : %d index %d", queue.size(), item.index));
        }
    }

    /**
     * Runs on the shared thread pool, so entries can finish out of order; isHeadReady looks only
     * at the head. The converter fills a pooled buffer, and the source bitmap is recycled once its
     * bytes are stored.
     */
    public void encodeItem(final QueueItem item) {


        AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] buffer = bufferPool.obtain();
                    byte[] encoded = NV12Converter.convertFrame(item.mode, options, item.bitmap, buffer);
                    // Publishing under the entry's lock matches the lock the consumer methods take
                    // before reading encoded.
                    synchronized (item) {
                        item.bitmap.recycle();
                        item.bitmap = null;
                        item.encoded = encoded;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * An entry either holds its own bitmap until it is encoded, or, as a reference, has no bitmap
     * and resolves readiness and bytes through previous.
     */
    private static class QueueItem {
        public Bitmap bitmap;
        int mode;
        IndexPair options;
        public byte[] encoded;
        public int index;
        public long timestamp;
        public QueueItem previous;

        /**
         * previous is always an entry created by addBitmap, so the recursion goes at most one
         * step.
         */
        public boolean isReady(){
            if(encoded!=null) return true;

            if(previous!=null){
                return previous.isReady();
            }

            return false;
        }

        public byte[] findEncoded(){
            if(encoded!=null) return encoded;

            if(previous!=null){
                return previous.findEncoded();
            }

            return null;
        }
    }
}
