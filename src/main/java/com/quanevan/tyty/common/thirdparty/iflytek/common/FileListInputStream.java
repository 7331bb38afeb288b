/*
 * Presents a list of files as one continuous AudioDataSource. The constructor reports each file's
 * size to the progress listener with zero bytes read. read fills the caller's buffer across file
 * boundaries, opening files lazily and closing each once it is exhausted, and reports per-file
 * progress as it goes. isEnd always returns false, so the end of data is signalled only by read
 * returning -1.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.common;

import android.text.TextUtils;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.progress.KeyedProgressListener;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

// 读取文件内容
public class FileListInputStream implements AudioDataSource {
    private List<String> filePaths = null;
    private DataInputStream currentStream = null;
    /**
     * Path and size of the open file, used as the key and total in progress callbacks.
     */
    private String currentPath = null;
    private long currentSize = 1;
    /**
     * Bytes read from the current file only; reset each time a file is opened.
     */
    private long bytesRead = 0;
    /**
     * Starts at -1 so the first openNextFile moves to index 0.
     */
    private int fileIndex = -1;
    private KeyedProgressListener progressListener = null;

    public FileListInputStream(List<String> paths, KeyedProgressListener listener) {
        this.filePaths = paths;
        this.progressListener = listener;

        reportFileSizes();
    }

    /**
     * Empty paths are skipped here, so they get no initial progress event.
     */
    private void reportFileSizes() {
        if (null != this.progressListener) {
            for (String filepath : this.filePaths) {
                if (!TextUtils.isEmpty(filepath)) {
                    this.progressListener.onProgress(filepath, 0, FileUtils.calculateSize(new File(filepath)));
                }
            }
        }
    }

    @Override
    public void close() {
        // Closes only the open file; later reads go on with the next one.
        closeCurrentStream();
    }

    private void closeCurrentStream() {
        if (this.currentStream != null) {
            try {
                this.currentStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.currentStream = null;
        }
    }

    @Override
    public boolean isEnd() {
        return false;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        int bytes = 0;

        // Loops until count bytes are copied; each file switch happens inside the same call, so
        // one read can span several files.
        while (bytes < count) {
            if (this.currentStream == null) {
                this.currentStream = this.openNextFile();
            }

            if (this.currentStream == null) {
                // With no file left, returns the partial count, or -1 only when nothing was copied
                // in this call.
                return bytes > 0 ? bytes : -1;
            }

            int position = offset + bytes;
            int size = count - bytes;

            try {
                int read = this.currentStream.read(buffer, position, size);
                // A read of zero or less means the file is done: closing it makes the next
                // iteration open the following file.
                if (read <= 0) {
                    closeCurrentStream();
                } else {
                    bytes += read;
                    this.bytesRead += read;

                    if (this.progressListener != null) {
                        // Progress is keyed by path, for example 4096 of 10240 bytes for the
                        // current file.
                        this.progressListener.onProgress(currentPath, this.bytesRead, this.currentSize);
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                // A failed read abandons the rest of that file and moves on instead of failing the
                // whole call.
                closeCurrentStream();
            }
        }

        return bytes;
    }

    /**
     * Advances fileIndex and, if that path exists, opens it and resets the per-file counters;
     * returns null once the index passes the end of the list.
     */
    private DataInputStream openNextFile() {
        this.fileIndex++;
        while (this.fileIndex < this.filePaths.size()) {

            this.currentPath = this.filePaths.get(this.fileIndex);
            File file = new File(this.currentPath);

            if (file.exists()) {
                this.currentSize = FileUtils.calculateSize(file);
                this.bytesRead = 0;

                DataInputStream stream = null;
                try {
                    stream = new DataInputStream(new BufferedInputStream(new FileInputStream(this.currentPath)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return stream;
            } else {
                this.fileIndex++;
            }
        }

        return null;
    }
}
