/*
 * Counts the outcomes of a set of URLs and, once every added URL has been marked finished, calls
 * the listener with true only when none failed; for example, adding a and b, then a succeeding and
 * b failing, reports false.
 */
package com.quanevan.common.downloader;

import com.quanevan.common.cominterface.BooleanFinishListener;

import java.util.HashSet;
import java.util.Set;

public class DownloadBatch{

    private Set<String> pendingUrls = new HashSet<>();

    synchronized public void addUrl(String url)
    {
        pendingUrls.add(url);
    }

    private BooleanFinishListener listener;

    private int successCount;
    private int failCount;

    /**
     * A URL that was never added, or was already marked, is ignored, so a repeated finish for one
     * URL counts once.
     */
    synchronized public void markFinished(String url,boolean ok){
        if( pendingUrls.contains(url) ){
            if( ok )
                this.successCount++;
            else
                this.failCount++;

            pendingUrls.remove(url);
            notifyIfDone();
        }
    }

    synchronized private void notifyIfDone(){
        if( this.pendingUrls.isEmpty() && this.listener != null )
            this.listener.onFinish(this.failCount == 0);
    }

}
