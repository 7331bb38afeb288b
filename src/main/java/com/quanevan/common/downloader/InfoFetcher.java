/*
 * Looks up the size, MD5 and last-modified time of a URL on a pool thread and hands them to the
 * callback. URLs under the two recognised hosts, in http or https form, go to the object storage
 * client with the prefix stripped as the key. Other URLs get an HTTP HEAD request, and a null URL
 * is reported as failure with no info.
 */
package com.quanevan.common.downloader;

import com.quanevan.common.Utils.SystemUtils;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.FlaggedResultListener;

import java.net.HttpURLConnection;
import java.net.URL;

public class InfoFetcher implements Runnable {

    private String url;
    private DownloadCallback2<FileInfo> callback;

    public InfoFetcher(String url,DownloadCallback2<FileInfo> callback){
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void run() {

        if( this.url != null ) {
            if (this.url.startsWith("http://res.cdn.example/")) {
                // Each substring length matches the prefix just tested, for example 23 characters
                // for the first http form, leaving only the object key; all four prefixes query
                // the same host.
                fetchFromCdn("res.cdn.example", this.url.substring(23));
            } else if (this.url.startsWith("https://res.cdn.example/")) {
                fetchFromCdn("res.cdn.example", this.url.substring(24));
            } else if (this.url.startsWith("http://bucket.oss-cn-hangzhou.objs.example/")) {
                fetchFromCdn("res.cdn.example", this.url.substring(43));
            } else if (this.url.startsWith("https://bucket.oss-cn-hangzhou.objs.example/")) {
                fetchFromCdn("res.cdn.example", this.url.substring(44));
            } else {
                fetchRemoteInfo(this.url);
            }
        }
        else {
            this.callback.onFinish(false, null);
        }
    }

    private void fetchFromCdn(String host, String key){
        AppContext.instance.ossClient.queryFileInfo(host, key, new FlaggedResultListener<FileInfo>() {
            @Override
            public void onResult(boolean ok, FileInfo info) {
                callback.onFinish(ok, info);
            }
        });
    }

    private void fetchRemoteInfo(String downloadUrl)
    {
        FileInfo info = new FileInfo();
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) new URL(SystemUtils.toEncodedUrl(downloadUrl)).openConnection();
            conn.setUseCaches(false);
        }
        catch(Exception e){
            e.printStackTrace();
            info.error = e;
            this.callback.onFinish(false,info);
            return;
        }

        try{
            conn.setConnectTimeout(1000);
            conn.setReadTimeout(1000);
            conn.setRequestMethod("HEAD");

            // The connection opens lazily here, so getContentLength sends the HEAD request; a
            // missing length (-1) or zero becomes 1 so totals stay positive.
            info.size = conn.getContentLength();
            if( info.size <= 0 )
                info.size = 1;

            // getLastModified returns 0 when the header is absent, which makes isStale keep any
            // older local file.
            long lastModified = conn.getLastModified();
            info.lastModified = lastModified;

            this.callback.onFinish(true,info);
        }
        catch (Throwable e){
            e.printStackTrace();
            info.error = e;
            this.callback.onFinish(false,info);
        }
        finally {
            conn.disconnect();
        }
    }
}
