/*
 * Moves log output off the caller's thread: println packs the priority into a Message's what field
 * and the text into obj, then queues it on the given Handler. FileWriterHandler handles such
 * messages by appending obj as a String to the newest numbered file in its directory. The tag
 * never enters the Message, so file output holds only the text.
 */
package com.alvanex.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 处理器写入适配器
 */

public class HandlerPrinter implements AsyncPrinter {

    private final Handler handler;

    public HandlerPrinter(Handler logHandler) {
        this.handler = LogUtils2.checkNotNull(logHandler);
    }

    @Override
    public void println(int priority, String tag, String msg) {
        LogUtils2.checkNotNull(msg);
        handler.sendMessage(handler.obtainMessage(priority, msg));
    }

    /**
     * 处理日志记录的内部处理程序
     */
    static class FileWriterHandler extends Handler {

        private final String directory;
        private final int maxFileSize;


        FileWriterHandler(Looper looper, String dir, int maxFileSize) {
            super(LogUtils2.checkNotNull(looper));
            String checkedDir = LogUtils2.checkNotNull(dir);

            this.directory = checkedDir;
            this.maxFileSize = maxFileSize;
        }

        @Override
        public void handleMessage(Message message) {
            String content = (String) message.obj;

            FileWriter fileWriter = null;
            File logFile = selectLogFile(directory, "");
            try {
                // Append mode keeps earlier lines, and the file is reopened for every message.
                fileWriter = new FileWriter(logFile, true);
                writeText(fileWriter, content);
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                // Flush and close get separate try blocks so that a failing flush still lets close
                // run; any IOException is dropped and that line is lost.
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                    } catch (IOException e1) {
                        /* fail silently */
                    }
                    try {
                        fileWriter.close();
                    } catch (IOException e1) {
                        /* fail silently */
                    }

                }
            }
        }


        private void writeText(FileWriter fileWriter, String content) throws IOException {
            LogUtils2.checkNotNull(fileWriter);
            LogUtils2.checkNotNull(content);

            fileWriter.append(content);

        }

        private File selectLogFile(String dir, String prefix) {
            LogUtils2.checkNotNull(dir);


            String directory = dir; //not null
            File logDirectory = new File(directory);
            if (!logDirectory.exists()) {
                logDirectory.mkdirs();
            }

            // Files are named 0.txt, 1.txt and so on; the scan stops at the first missing number,
            // so a gap hides any higher-numbered files.
            int i = 0;
            File lastModifiedLogFile = null;
            //find the newest LogFile
            File logFile = new File(logDirectory, String.format("%s.txt", i));
            while (logFile.exists()) {
                lastModifiedLogFile = logFile;
                logFile = new File(logDirectory, String.format("%s.txt", ++i));
            }

            // Example with maxFileSize 1000: if 0.txt and 1.txt exist and 1.txt holds 400 bytes,
            // 1.txt is reused; at 1000 bytes or more, 2.txt is returned, and with no files at all,
            // 0.txt is returned.
            if (lastModifiedLogFile != null) {
                if (lastModifiedLogFile.length() < maxFileSize) {
                    //the newest file is still smaller than the allowed size
                    logFile = lastModifiedLogFile;
                }
            }

            return logFile;
        }

    }


}
