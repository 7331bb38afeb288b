/*
 * Fans one task's completion and progress events out to its DownloadCallback list, all under the
 * list's own monitor. After every finish it tells the optional DownloadBatch which URL ended and
 * whether it succeeded.
 */
package com.quanevan.common.downloader;

import android.util.Log;

import java.util.ArrayList;

public class CallbackDispatcher{

    private ArrayList<DownloadCallback> callbacks = new ArrayList<DownloadCallback>();
    DownloadBatch batch;

    public CallbackDispatcher(DownloadBatch batch){
        this.batch = batch;
    }

    /**
     * Front insertion makes this callback run before all those added with addCallback, so a
     * FileCopyCallback makes its copy before the task's other listeners hear the result.
     */
    public void prependCallback(DownloadCallback l)
    {
        synchronized(callbacks) {
            callbacks.add(0,l);
        }
    }

    public void addCallback(DownloadCallback l)
    {
        synchronized(callbacks) {
            callbacks.add(l);
        }
    }

    /**
     * Callbacks run in list order while the lock is held, so a slow callback delays registration
     * on this task; the batch is told only after every callback has returned.
     */
    public void finish(boolean ok,String key,String path,boolean checkMd5)
    {
        synchronized(callbacks) {
            if( this.callbacks.size() > 1 ) {
                Log.i("download", "callback > 1");
            }
            for (int i = 0; i < this.callbacks.size(); i++) {
                DownloadCallback c = this.callbacks.get(i);
                c.finish(ok, key, path, checkMd5);
            }
            if ( this.batch != null){
                this.batch.markFinished(key,ok);
            }
        }
    }

    public void reportProgress(String key, long readed, long total)
    {
        synchronized(callbacks) {
            for (DownloadCallback l : callbacks) {
                l.reportProgress(key, readed, total);
            }
        }
    }
}
