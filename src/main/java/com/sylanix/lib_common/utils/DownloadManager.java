/*
 * Runs asynchronous HTTP work on one shared OkHttp client: HEAD size queries and file downloads
 * that stream to disk with progress. Calls still in flight are kept by URL in a concurrent map, so
 * cancel can find them. Listener callbacks run on OkHttp's background threads, not the main
 * thread.
 */
package com.sylanix.lib_common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files over HTTP in the background; a download can be cancelled by its address.
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Entries are removed when a download succeeds, fails or is cancelled. A second download of
     * the same URL replaces the entry, so cancel reaches only the latest call.
     */
    private final Map<String, Call> running = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return instance;
    }

    /** Asks the server for the file's size in bytes; -1 when it doesn't say or can't be reached. */
    public void fetchSize(String url, final DownloadSizeListener listener) {
        client.newCall(new Request.Builder().url(url).head().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onSizeReceived(-1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A failed status is handled like a missing header, so the listener gets -1.
                String length = response.isSuccessful() ? response.header("Content-Length") : null;
                // The body is not needed, so it is closed before the header is parsed to free the
                // connection.
                response.close();
                int size = -1;
                try {
                    // A header that is not a number, or is too large for an int, leaves size at
                    // -1.
                    size = length == null ? -1 : Integer.parseInt(length);
                } catch (NumberFormatException ignored) {
                }
                listener.onSizeReceived(size);
            }
        });
    }

    /** Saves the file at url as dir/fileName; the listener hears progress (0-100) and the end. */
    public void download(final String url, String dir, String fileName, final DownloadListener listener) {
        final File target = new File(dir, fileName);
        Call call = client.newCall(new Request.Builder().url(url).build());
        // The call is registered before it is enqueued, so cancel can reach it even before a
        // callback runs.
        running.put(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                running.remove(url);
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(response, target, listener);
                    running.remove(url);
                    listener.onSuccess();
                } catch (IOException e) {
                    running.remove(url);
                    // The partly written file is deleted so that a failed download never leaves a
                    // truncated file under the target name.
                    target.delete();
                    listener.onError(e);
                } finally {
                    // Closing in finally releases the connection on success and on error alike.
                    response.close();
                }
            }
        });
    }

    private void save(Response response, File target, DownloadListener listener) throws IOException {
        // A non-2xx status goes to the catch in onResponse, so it ends in onError and the target
        // is deleted.
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        ResponseBody body = response.body();
        long total = body.contentLength();
        // The target folder is created on demand; mkdirs does nothing if it already exists.
        target.getParentFile().mkdirs();
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // Without a known length (contentLength is -1) progress stays at 0. For example,
                // with total 20000, the first 8192 bytes give 819200 / 20000 = 40.
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                // Progress is reported only when the whole percentage changes, so the listener
                // hears each value at most once per download.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    listener.onProgress(progress);
                }
            }
        }
    }

    public void cancel(String url) {
        // Removing the entry first means onFailure, which the cancelled call then triggers, finds
        // nothing left to remove.
        Call call = running.remove(url);
        if (call != null) {
            call.cancel();
        }
    }

    public interface DownloadSizeListener {
        void onSizeReceived(int size);
    }

    public interface DownloadListener {
        void onSuccess();

        void onProgress(int progress);

        void onError(Throwable throwable);
    }
}
