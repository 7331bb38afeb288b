/*
 * Builds ffmpeg commands for muxing, resampling, transcoding, mixing, concatenating and volume
 * changes, and runs them through ShellExecutor. Each one returns the process exit code, or -1 if
 * the process could not be run. install must be called first, because it sets ffmpegPath and
 * copies the bundled binary into the app's private bin directory when it is absent. Runtime.exec
 * splits single-string commands on whitespace, so paths with spaces stay whole only in the methods
 * that pass an argument array.
 */
package com.quanevan.tyty.common.model.ffmpeg;

import android.content.Context;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;

import java.io.File;

public class FfmpegCommands {

    public String ffmpegPath;
    private File binFile;

    public void install() {
        // The path is resolved only once. The copy below is retried on every call while the file
        // is missing, for example after a failed copy deleted it.
        if (binFile == null) {
            File dir = AppGlobals.appContext.getDir("bin", Context.MODE_PRIVATE);
            binFile = new File(dir, "ffmpeg3");
            ffmpegPath = binFile.getAbsolutePath();
        }

        if (!binFile.exists()) {
            ShellExecutor.copyRawToFile(AppGlobals.appContext, R.raw.ffmpeg3, binFile);
        }
    }

    public int muxAudioVideo(String videoPath, String audioPath, String outpath) {
        // Streams are copied without re-encoding: the first video of the first input and the first
        // audio of the second, ending with the shorter one.
        String command = String.format("%s -y -i %s -i %s -vcodec copy -acodec copy -map 0:v:0 -map 1:a:0 -shortest %s", ffmpegPath, videoPath, audioPath, outpath);
        return ShellExecutor.execCommand(command);
    }


    public int muxAudioVideoWithLength(String videoPath, String audioPath, String outpath, int length) {
        // -to cuts the output at length seconds instead of at the shorter stream; for example, 30
        // ends the result at 30 seconds.
        String command = String.format("%s -y -i %s -i %s -vcodec copy -acodec copy -to %d -map 0:v:0 -map 1:a:0 %s", ffmpegPath, videoPath, audioPath, length, outpath);
        return ShellExecutor.execCommand(command);
    }

    public int resampleAudio(String inPath, int sampleRate, String outPath) {
        // Each array element stays one argument, so paths with spaces are kept intact; -ar sets
        // the output sample rate.
        return ShellExecutor.execArgs(new String[]{
                ffmpegPath, "-y", "-i", inPath, "-ar", String.valueOf(sampleRate), outPath
        });
    }

    public int transcode(String inPath, String outPath) {
        String command = String.format("%s -y -i %s %s", ffmpegPath, inPath, outPath);
        return ShellExecutor.execCommand(command);
    }

    private String[] buildMergeArgs(String a,String b,String output){

        // Both inputs are converted to float planar stereo and boosted by 1.5 and 2. amerge then
        // joins them into one four-channel stream, which -ac 2 folds back to stereo.
        String complexCmd = "[0:a]aformat=sample_fmts=fltp:channel_layouts=stereo,volume=1.5[a0]; " +
                "[1:a]aformat=sample_fmts=fltp:channel_layouts=stereo,volume=2[a1]; " +
                "[a0][a1]amerge=inputs=2[aout]";

        return new String[]{
                ffmpegPath,
                "-y",
                "-i",a,
                "-i",b,

                "-filter_complex",complexCmd,
                "-map","[aout]",
                "-ac","2",
                output,
        };

    }

    public int mergeTracks(String a, String b, String output) {
        String[] args = buildMergeArgs(a,b, output);
        return ShellExecutor.execArgs(args);
    }

    public String buildConcatCommand(String[] paths, String targetPath){
        // Joins the paths with '|' for ffmpeg's concat protocol; for example, a.mp3 and b.mp3 give
        // concat:a.mp3|b.mp3.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < paths.length; i++) {
            sb.append(paths[i]);
            if (i != paths.length - 1) {
                sb.append("|");
            }
        }
        return String.format("%s -y -i concat:%s -acodec copy %s", ffmpegPath, sb.toString(), targetPath);
    }

    public int concatFiles(String[] paths, String targetPath) {
        String cmd = buildConcatCommand(paths,targetPath);
        return ShellExecutor.execCommand(cmd);
    }

    public int toPcm(String inPath,String outPath){
        // Writes raw headerless PCM: signed 16-bit little-endian, mono, 16 kHz.
        String cmd = String.format("%s -i %s -f s16le -ar 16000 -ac 1 -acodec pcm_s16le -y %s",
                ffmpegPath, inPath, outPath);
        return ShellExecutor.execCommand(cmd);
    }

    public int adjustVolume(String inPath,String volume,String outPath){
        // volume goes straight into the volume filter, so any form it accepts works, such as 0.5
        // or 6dB.
        String cmd = String.format("%s -y -i %s -af volume=%s  %s",
                ffmpegPath, inPath, volume, outPath);
        return ShellExecutor.execCommand(cmd);
    }
}
