/*
 * Records a user's spoken audio and the evaluation outcome to local storage when enabled. The
 * constructor opens a raw audio file, write appends bytes to it, and close ends the stream.
 * saveEvaluation then builds a session folder named from the time and score level, writes the
 * request text and a summary, and copies the raw audio file into that folder. saveXml stores a
 * request's text under a path built from its parameters.
 */
package com.quanevan.tyty.common.thirdparty.iflytek.common;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

// 记录用户多发音内容
public class EvaluateRecordWriter {
    private boolean enabled;
    private String sessionDir = null;
    private String baseDir = null;
    private BufferedOutputStream audioStream = null;
    private String audioPath = null;

    /**
     * When disabled, no file is opened and every method except saveXml does nothing.
     */
    public EvaluateRecordWriter( boolean enabled) {
        this.enabled = enabled;

        if (this.enabled) {
            baseDir = String.format("%s/", AppGlobals.runtimeConfig.rootPath);
            FileUtils.ensureDir(baseDir);
            // Each writer gets its own file under evaluationsPath, named by a random UUID with a
            // .data suffix.
            String path = String.format("%s%s.data", AppGlobals.runtimeConfig.evaluationsPath, UUID.randomUUID().toString());

            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(new File(path));
                // 保持打开，由 close() 关闭
                audioStream = new BufferedOutputStream(fileOutputStream);
                audioPath = path;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends raw audio; I/O errors are printed and dropped, so the caller is never told about a
     * failed write.
     */
    public void write(byte[] data, int offset, int length) {
        if (audioStream != null) {
            try {
                audioStream.write(data, offset, length);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    public void close() {
        if (audioStream != null) {
            try {
                audioStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    public void saveEvaluation(EvaluateRequest spanText, com.quanevan.tyty.common.thirdparty.iflytek.speechevaluator.SpeechResult result) {
        if (!enabled) {
            return;
        }

        // Level stays 0 unless the result is valid and finished.
        int scoreLevel = 0;
        if (result != null && result.isValid() && result.isFinished()) {
            scoreLevel = SpeechText.floatToScore(result.getScore());
        }
        // Falls back to the millisecond clock if date formatting throws.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            timeStamp = simpleDateFormat.format(new Date());
        } catch (Exception e) {
        }
        // Folder name follows the pattern t_<yyyyMMdd_HHmmss>_s_<level>, so sessions sort by time
        // and show their score level.
        String dirRelative = String.format("t_%s_s_%d", timeStamp, scoreLevel);
        String dir = baseDir + dirRelative;
        FileUtils.ensureDir(dir);
        sessionDir = dir;
        LSLogUtils.dSimple("file: %s", sessionDir);

        if (spanText != null && spanText.text != null) {
            FileUtils.writeBytesToFile(String.format("%s/%s", sessionDir, "iFly.txt"), spanText.text.getBytes());
        }

        String resultPath = String.format("%s/%s", sessionDir, "result.txt");
        String resultText = null;
        // The summary needs spanText.params; with a null request no result.txt is written.
        if (spanText != null) {
            resultText = String.format("[score] %d\n[text] %s\n[Evaluate] %s",
                    scoreLevel,
                    spanText.params.refId,
                    spanText.params.content
            );
        }
        if (resultText != null) {
            FileUtils.writeBytesToFile(resultPath, resultText.getBytes());
        }

        // Copies the audio file opened by the constructor into the session folder as
        // writeaudio.data; copy errors are printed and ignored.
        String path = String.format("%s/%s", sessionDir, "writeaudio.data");
        try {
            FileUtils.copyFile(audioPath, path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes request.text to rootPath/temp/<params.text>/<evaluateType>/<offset>_<index>.xml; this
     * method does not check the enabled flag.
     */
    public void saveXml(EvaluateRequest request) {
        FileUtils.writeStringToFile(String.format("%s/temp/%s/%s", AppGlobals.runtimeConfig.rootPath, request.params.text, request.params.evaluateType),
                String.format("%s_%s.xml", request.params.offset, request.params.index),
                request.text);
    }
}
