// Stand-in for the logging library's file format: one dated line per message, written to numbered files of a folder off the calling thread.
package com.alvanex.core;

import android.os.HandlerThread;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogFormat implements LogSink {
    private final LogSink printer;
    private final String tag;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.US);

    private FileLogFormat(Builder builder) {
        HandlerThread thread = new HandlerThread("FileLogger");
        thread.start();
        printer = new HandlerPrinter(new HandlerPrinter.FileWriterHandler(thread.getLooper(),
                builder.folder, builder.maxMegabytes * 1024 * 1024));
        tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void println(int priority, String tag, String msg) {
        String line = dateFormat.format(new Date()) + "," + priority + "," + (tag == null ? this.tag : tag) + "," + msg;
        printer.println(priority, tag, line + "\n");
    }

    public static class Builder {
        private String folder;
        private String tag = "";
        private int maxMegabytes = 1;

        public Builder folder(String folder) {
            this.folder = folder;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder maxMegabytes(int maxMegabytes) {
            this.maxMegabytes = maxMegabytes;
            return this;
        }

        public FileLogFormat build() {
            return new FileLogFormat(this);
        }
    }
}
