/*
 * Deduplicates downloads by URL and drives each one through an info fetch on fetchExecutor (size,
 * MD5, modification time), then a FileDownloader on the priority or normal pool. Requests for a
 * URL already in flight join its CallbackDispatcher instead of starting a second transfer.
 * Failures are retried using CDN URLs, and a finished file is checked by length or MD5 before
 * recordResult removes the task and the dispatcher notifies listeners and the batch. The tasks map
 * is guarded by its own monitor, and the byte and result counters by lock.
 */
package com.quanevan.common.downloader;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.progress.TotalProgressListener;
import com.quanevan.common.log.model.LogUtils;
import com.quanevan.thread.DcpApiThreadPool;
import com.quanevan.thread.DownloadThreadPool;
import com.quanevan.thread.PriorityThreadPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {

    private static final int poolSize = Runtime.getRuntime().availableProcessors() + 1;
    /**
     * All three pools are static, so every manager instance shares them; normal and fetch both
     * come from DcpApiThreadPool.getInstance().
     */
    public static PriorityThreadPool priorityExecutor = DownloadThreadPool.getInstance();
    public static PriorityThreadPool normalExecutor = DcpApiThreadPool.getInstance();
    public static PriorityThreadPool fetchExecutor = DcpApiThreadPool.getInstance();

    private TotalProgressListener progressListener;
    private ArrayList<DownloadCallback2<Object>> pendingCallbacks = new ArrayList<>();
    private Object lock = new Object();
    /**
     * Starts at 1 rather than 0, so onTotalChanged never gets a zero total before any size has
     * been fetched; each successful info fetch adds its file size.
     */
    private long totalSize = 1;
    private long downloadedBytes = 0;
    private int successCount = 0;
    private int failCount = 0;
    private int startedCount = 0;
    /**
     * Running tasks keyed by the original URL; an entry lives from the first request until
     * recordResult or removeTask, and while it exists later requests join it instead of
     * restarting.
     */
    private Map<String,DownloadTask> tasks = new HashMap<>();
    private UmengEventLogger cache;
    private String cacheKey;

    public DownloadManager(Context context, String cacheKey){
        this.cache = new UmengEventLogger(context,"download");
        this.cacheKey = cacheKey;
    }
    public DownloadManager( String cacheKey){
        this.cache = new UmengEventLogger(AppContext.instance.context,"download");
        this.cacheKey = cacheKey;
    }

    /**
     * Emptiness of tasks is read under its monitor, which is released before the pending list is
     * flushed under lock, so the two locks are never held together here; listeners get true only
     * while failCount is still zero.
     */
    public void flushPendingCallbacks(){
        boolean finished;
        synchronized(tasks) {
            finished = tasks.size()==0;
        }
        synchronized (lock) {
            if( this.pendingCallbacks.size() > 0 && finished ) {
                // 批量下载完成
                for ( DownloadCallback2<Object> callback : this.pendingCallbacks){
                    callback.onFinish(this.failCount == 0, null);
                }
                this.pendingCallbacks.clear();
            }
        }
    }

    public void download(String url, String localPath, eDownloadQuene type, DownloadListener<DownloadResult> callback){
        this.downloadWithBatch(null,url,localPath,false,type,callback);
    }

    public void fetchInfo(String url, DownloadCallback2<FileInfo> callback){
        fetchExecutor.execute(new InfoFetcher(url,callback));
    }

    public void downloadWithBatch(DownloadBatch batch, String url, String localPath,boolean validate,eDownloadQuene type, DownloadListener<DownloadResult> callback) {
        if ( url == null || url.isEmpty() ) {
            // 没有地址，直接返回失败
            callback.onFinish(false,null);
            return;
        }

        synchronized(tasks){
            DownloadTask task = tasks.get(url);
            File target = new File( localPath);
            File targetFolder = target.getParentFile();
            if( !targetFolder.exists()){
                targetFolder.mkdirs();
            }

            // A URL is counted in startedCount and added to the batch only when it starts a new
            // task; a request that joins a running task leaves the batch unchanged.
            if( task == null ){
                // no running task
                this.startedCount++;

                task = new DownloadTask();
                if( batch != null )
                    batch.addUrl(url);

                task.callbacks = new CallbackDispatcher( batch );
                DownloadCallback c = new DownloadCallback(callback);
                task.callbacks.addCallback(c);

                task.localPath = localPath;
                task.retryCount = 0;
                task.timeout = 2000;
                task.key = url;

                // Splits at the first '?': "a/b.png?v=2" gives baseUrl "a/b.png" with hasQuery
                // true; a '?' at index 0 counts as no query.
                int nPos = url.indexOf('?');
                if( nPos > 0 && nPos < url.length() ){
                    task.baseUrl = url.substring(0,nPos);
                    task.hasQuery = true;
                }
                else{
                    task.hasQuery = false;
                    task.baseUrl = url;
                }

                String transformedUrl = null;
                String serverTransformedBaseUrl = null;
                // URLs containing this fixed prefix skip convertUrl; for the others, a null
                // conversion falls back to the raw URL or base URL below.
                if( !url.contains("https://res.cdn.example/appdown/splash/common/splash_") ) {
                    transformedUrl = AppContext.instance.downloadManager.convertUrl(url);
                    serverTransformedBaseUrl = AppContext.instance.downloadManager.convertUrl(task.baseUrl);
                }

                task.downloadUrl = transformedUrl == null ? url : transformedUrl;
                task.ossUrl = serverTransformedBaseUrl == null ? task.baseUrl : serverTransformedBaseUrl;

                // The task is registered before the fetch is submitted, still under the tasks
                // monitor, so a concurrent request for the same URL sees it and joins.
                tasks.put(url,task);

                this.resolveAndDownload(task,validate,type);
            }
            else{
                // there is a running task.
                if( !localPath.equals(task.localPath) ){
                    // not the same file name
                    FileCopyCallback c = new FileCopyCallback(localPath,callback);
                    // A different destination gets a FileCopyCallback placed first, so the copy is
                    // made before the task's own listeners hear the result.
                    task.callbacks.prependCallback(c);
                }
                else{
                    // Same destination: the listener shares the result, but because skipVerify is
                    // set its DownloadResult flag is always false.
                    DownloadCallback c = new DownloadCallback(callback,true);
                    task.callbacks.addCallback( c );
                }
            }
        }
    }

    /**
     * Runs an InfoFetcher on fetchExecutor without creating a task; a failed lookup is reported as
     * 0, while a successful HEAD lookup reports at least 1.
     */
    public static void fetchFileSize(String url, FinishListener<Long> listener){
        InfoFetcher fetcher = new InfoFetcher(url, new DownloadListener<FileInfo>() {
            @Override
            public void onFinish(boolean ok, FileInfo info) {
                if( ok ){
                    listener.onFinish(info.size);
                }
                else{
                    listener.onFinish(0L);
                }
            }

            @Override
            public void reportProgress(String key, long readed, long total) {

            }
        });

        fetchExecutor.execute(fetcher);
    }

    /**
     * Fetch URL order is the CDN base once resolveCdnUrls has run, then the converted base URL,
     * then the raw base, so the query is never sent for the info lookup.
     */
    private void resolveAndDownload(DownloadTask task,boolean validate,eDownloadQuene type) {
        task.startTime = AppContext.instance.serverClock.getServerTime();

        String fetchUrl = task.cdnBaseUrl != null ? task.cdnBaseUrl : (task.ossUrl != null ? task.ossUrl : task.baseUrl);
        fetchExecutor.execute(new InfoFetcher(fetchUrl, new DownloadCallback2<FileInfo>() {
            public void onFinish(boolean ok, FileInfo info) {
                if( ok ){
                    task.totalLength = info.size;
                    task.expectedMd5 = info.md5;
                    synchronized(lock) {
                        DownloadManager.this.totalSize += info.size;
                    }

                    task.callbacks.reportProgress(task.key,0,task.totalLength);
                    // Without validate the file is always downloaded; with it, isStale decides,
                    // and a fresh local file ends the task as success with the result flag false.
                    if( !validate || isStale(info.lastModified,task.localPath) ){
                        task.retryCount = 0;
                        startDownload(task,type);
                    }
                    else{
                        // 本地文件未过期，无需下载
                        removeTask(task);
                        // removeTask runs before finish, so a request made from a callback starts
                        // a new task rather than joining this finished one.
                        task.callbacks.finish(true, task.key, task.localPath, false);
                    }
                }
                else {
                    if( info != null && info.error != null )
                        LogUtils.logDownloadFail( task.key , task.startTime , true , info.error , task.retryCount );

                    // After the first failure the task switches to CDN URLs for every later fetch
                    // and download.
                    resolveCdnUrls(task);

                    // Post-increment gives five fetch attempts: counts 0 to 3 retry, and at count
                    // 4 the download starts anyway with no size or MD5 known, with the counter and
                    // timeout reset.
                    if( task.retryCount++ < 4 ){
                        resolveAndDownload(task,validate,type);
                    }
                    else{
                        task.retryCount = 0;
                        task.timeout = 2000;
                        startDownload(task,type);
                    }
                }
            }
        }));
    }

    /**
     * Each attempt creates a new FileDownloader on the chosen pool; retries call this again from
     * the listener, which only submits work and returns, so attempts never nest on one stack.
     */
    private void startDownload(DownloadTask task,eDownloadQuene type){
        task.startTime = AppContext.instance.serverClock.getServerTime();
        FileDownloader downloader = new FileDownloader(task, new FileDownloadListener<Throwable>() {
            /**
             * 下载文件的过程中，bytes增加
             * @param bytes 增加的字节数
             */
            @Override
            public void onBytesRead(long bytes){
                addProgress(bytes);
            }

            /**
             * 下载进度变化
             * @param downloadedLength  已下载的字节数
             * @param totalLength 总字节数
             */
            @Override
            public void onProgress(long downloadedLength, long totalLength) {
                task.callbacks.reportProgress(task.key,downloadedLength,totalLength);
            }

            /**
             * 下载完成
             * @param ok 下载是否成功
             * @param error 如果返回失败，则为失败原因
             */
            @Override
            public void onFinish(boolean ok, Throwable error) {
                // 校验下MD5
                boolean bWrongMd5 = false;
                if( ok ) {
                    if( task.hasQuery ) {
                        // Query URLs are checked by comparing file length with the total
                        // FileDownloader computed; on the last allowed attempt (retryCount 4) any
                        // length is accepted.
                        ok = new File(task.localPath).length() == task.totalLength || task.retryCount >= 4;
                        if( !ok ){
                            FileUtils.clearDirectory(task.localPath);
                        }
                    }
                    else if( task.expectedMd5 != null ){
                        try {
                            // Compared as a base64 MD5 string with info.md5; an IOException while
                            // hashing leaves ok unchanged, so the file is accepted.
                            String md5 = BinaryUtil.calculateBase64Md5(task.localPath);
                            bWrongMd5 = !task.expectedMd5.equals(md5);

                            // Md5错误时重试
                            if( bWrongMd5 ){
                                FileUtils.clearDirectory(task.localPath);
                                ok = false;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (ok) {
                    // The task leaves the map before listeners run, so a request made from a
                    // callback starts a fresh task.
                    recordResult(task,ok);
                    task.callbacks.finish(ok, task.key, task.localPath,true);
                    flushPendingCallbacks();

                    // Rounds bytes to the nearest kilobyte: 1536 bytes gives (1536+512)/1024 = 2,
                    // and under 512 bytes nothing is logged.
                    int size = (int)(task.downloadedLength + 512)/1024;
                    if( size > 0 )
                        cache.logEventValue(cacheKey,"下载成功",size);
                } else {

                    if( bWrongMd5 ){
                        LogUtils.logDownloadWrongMd5( task.key );
                    }
                    else{
                        LogUtils.logDownloadFail( task.key , task.startTime , false  , error , task.retryCount );
                    }


                    resolveCdnUrls(task);

                    // Only a FileNotFoundException without an MD5 mismatch stops retries; null
                    // errors, MD5 mismatches and other exceptions are retried.
                    boolean bEnableRetry = (bWrongMd5 || error == null || !(error instanceof FileNotFoundException));
                    if( task.hasQuery ) {
                        // A failed query download drops its part file so the next attempt starts
                        // over.
                        FileUtils.clearDirectory(task.tempPath);
                    }
                    // bEnableRetry is tested first, so a non-retryable error leaves retryCount
                    // unchanged; otherwise four retries follow the first attempt, with timeouts of
                    // 4000, 8000, 16000 and 32000 ms.
                    if( bEnableRetry && task.retryCount++ < 4) {
                        task.timeout *= 2;
                        startDownload(task,type);
                    }
                    else {
                        int size = (int)(task.downloadedLength + 512)/1024;
                        if( size > 0 )
                            cache.logEventValue(cacheKey,"下载失败",size);

                        recordResult(task,ok);
                        task.callbacks.finish(ok, task.key, null,true);
                        flushPendingCallbacks();
                    }
                }
            }
        });

        if( type == eDownloadQuene.priority ){
            priorityExecutor.execute(downloader);
        }
        else{
            normalExecutor.execute(downloader);
        }
    }

    public void addProgress(long progress){
        synchronized(lock) {
            this.downloadedBytes += progress;
            if( this.progressListener != null ){
                this.progressListener.onTotalChanged( this.downloadedBytes, this.totalSize);
            }
        }
    }

    /**
     * Takes lock and then the tasks monitor; flushPendingCallbacks takes them one after the other,
     * so the opposite nesting never occurs in this class.
     */
    public void recordResult(DownloadTask task,boolean success) {
        synchronized(lock) {
            if( success )
                DownloadManager.this.successCount++;
            else
                DownloadManager.this.failCount++;
            synchronized(tasks) {
                tasks.remove(task.key);
            }
        }
    }

    public void removeTask(DownloadTask task){
        synchronized(tasks) {
            tasks.remove(task.key);
        }
        this.flushPendingCallbacks();
    }

    /**
     * A missing path or file is stale; a local file changed within the last 1,200,000 ms (20
     * minutes) is kept; an older one is stale only if the server time is later, for example local
     * at T and server at T+1000 downloads again.
     */
    boolean isStale(long lastModified,String localPath){
        if( localPath != null ) {
            boolean exist = FileUtils.fileExists(localPath);
            if( exist ){
                File file = new File(localPath);
                long oldModified = file.lastModified();

                Date date = new Date();
                long diff = date.getTime()-oldModified;

                if( diff > 1200000 ){
                    return lastModified > oldModified;
                }
                else{
                    return false;
                }
            }
            else {
                return true;
            }
        }
        else{
            return true;
        }
    }

    /**
     * Runs once per task; for URLs without a query the base CDN URL equals the full one, so large
     * and small files use the same address.
     */
    private void resolveCdnUrls(DownloadTask task){
        if( !task.urlsResolved ){
            task.cdnUrl = AppContext.instance.downloadManager.toCdnUrl(task.downloadUrl);
            if( task.hasQuery ) {
                task.cdnBaseUrl = AppContext.instance.downloadManager.toCdnUrl(task.baseUrl);
            }
            else{
                task.cdnBaseUrl = task.cdnUrl;
            }
            task.urlsResolved = true;
        }
    }
}
