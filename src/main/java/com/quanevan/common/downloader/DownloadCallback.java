/*
 * Adapts dispatcher events to a DownloadListener, wrapping the path in a DownloadResult whose flag
 * is checkMd5 && !skipVerify rather than the ok value, so callbacks built with skipVerify true
 * always carry false.
 */
package com.quanevan.common.downloader;

public class DownloadCallback{

    private DownloadListener<DownloadResult> listener;
    private boolean skipVerify = false;

    public DownloadCallback(DownloadListener<DownloadResult> listener){
        this.listener = listener;
    }

    public DownloadCallback(DownloadListener<DownloadResult> listener,boolean skipVerify){
        this.listener = listener;
        this.skipVerify = skipVerify;
    }

    public void finish(boolean ok, String key,String path,boolean checkMd5) {
        if( this.listener != null )
            this.listener.onFinish(ok,new DownloadResult(path,checkMd5 && !this.skipVerify));
    }

    public void reportProgress(String key, long readed, long total) {
        if( this.listener != null )
            this.listener.reportProgress(key,readed,total);
    }
}
