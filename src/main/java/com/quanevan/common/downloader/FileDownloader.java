/*
 * Runs one HTTP GET for a DownloadTask on a pool thread, writing into a ".filepart" file beside
 * the target and resuming with a Range header when an earlier part exists. On success the part
 * file is renamed into place. Each chunk is reported through onBytesRead and onProgress, and the
 * run ends by calling onFinish, with the error on failure.
 */
package com.quanevan.common.downloader;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.SystemUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader implements Runnable {

    private String tag = "FileDownloadRunable";
    private boolean cancelled = false;
    private DownloadTask task;
    private FileDownloadListener<Throwable> callback;

    public FileDownloader(DownloadTask task,FileDownloadListener<Throwable> callback){
        this.task = task;
        this.callback = callback;
    }

    public boolean isCancelled() {
        synchronized(this)
        {
            return cancelled;
        }
    }

    @Override
    public void run() {
        // For query URLs a leftover part is deleted and the download restarts at 0; otherwise the
        // part's length becomes the resume offset.
        task.tempPath = task.localPath + ".filepart";
        File temp = new File(task.tempPath);
        if( temp.exists() ){
            if( task.hasQuery ){
                temp.delete();
                task.downloadedLength = 0;
            }
            else{
                task.downloadedLength = temp.length();
            }
        }

        // Files of at least 20,000,000 bytes, by the size known so far, are fetched from the base
        // URL without its query, preferring the CDN form; smaller ones use the full CDN or
        // converted URL.
        String curUrl = task.totalLength >= 20000000 ? ( task.cdnBaseUrl != null ? task.cdnBaseUrl : task.ossUrl )
                : (task.cdnUrl != null ? task.cdnUrl : task.downloadUrl);

        HttpURLConnection conn;
        try {
            URL url;
            url = new URL(SystemUtils.toEncodedUrl(curUrl));

            conn = (HttpURLConnection) url.openConnection();
        }
        catch(Throwable e){
            e.printStackTrace();
            this.callback.onFinish(false,e);
            return;
        }

        boolean bSucceed = false;
        Throwable error = null;

        InputStream is = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            conn.setConnectTimeout(this.task.timeout);
            conn.setReadTimeout(this.task.timeout);
            conn.setRequestMethod("GET");

            if( task.downloadedLength > 0 ){
                conn.setRequestProperty("range", "bytes=" + task.downloadedLength+"-");
            }

            // Retrieve the response body as an InputStream.
            conn.connect();
            if( task.downloadedLength > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL ){
                // The server sent the whole body, so the part file is rewritten from the start.
                task.downloadedLength = 0;
            }
            is = conn.getInputStream();
            bis = new BufferedInputStream(is);
            // Appending depends on downloadedLength after the reset above, so a full response
            // overwrites the part file instead of being added to its end.
            bos = new BufferedOutputStream(new FileOutputStream(temp, task.downloadedLength > 0), 1024*100);

            // The content length counts only the bytes still to come, so adding the offset gives
            // the full size; this replaces the info-fetch size that DownloadManager later compares
            // the file length with.
            task.totalLength = task.downloadedLength + conn.getContentLength();

            // Perform the file download.
            byte[] buffer = new byte[10240];
            int len;
            // The cancel flag is checked after each read, so a cancelled run stops within one
            // 10240-byte buffer and is reported as failed.
            while ((len = bis.read(buffer)) != -1 && !isCancelled()) {
                bos.write(buffer, 0, len);
                task.downloadedLength += len;

                callback.onBytesRead(len);
                callback.onProgress(task.downloadedLength,task.totalLength);
            }
            bos.flush();
            bSucceed = !this.isCancelled();
            if( bSucceed ){
                // The existing target is cleared first so the rename can put the part file in its
                // place; a failed rename becomes an IOException and so a failed run.
                FileUtils.clearDirectory(task.localPath);
                if( !temp.renameTo(new File(task.localPath)) ){
                    throw new IOException("Failed to rename " + task.tempPath + " to " + task.localPath);
                }
            }
        } catch(Throwable e) {
            e.printStackTrace();
            error = e;
            bSucceed = false;
        } finally {
            closeQuietly(bos);
            closeQuietly(bis);
            closeQuietly(is);
            conn.disconnect();
        }

        if( bSucceed ){
            callback.onFinish(true,null);
        }
        else{
            callback.onFinish(false,error);
        }
    }

    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
