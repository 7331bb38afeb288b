/*
 * Runs external commands and copies a raw resource into an executable file. Both exec methods
 * start the process, poll it without blocking, and read whatever stdout and stderr have buffered
 * on each pass. After the process exits they return its code and log the collected stderr when the
 * code is non-zero; an IOException gives -1.
 */
package com.quanevan.tyty.common.model.ffmpeg;

import android.content.Context;
import android.util.Log;

import com.quanevan.service.utils.LSLogUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShellExecutor {

    private static String logTag = ShellExecutor.class.getSimpleName();

    /**
     * Copies the resource in 1 KB chunks, then makes the file executable through execCommand. On
     * an IOException the partial file is deleted, so a later exists check treats it as missing.
     */
    public static void copyRawToFile(Context context,int rawId,File outfile)
    {
        String filePath=outfile.getAbsolutePath();

        FileOutputStream fos = null;
        InputStream is = null;
        try {
            fos = new FileOutputStream(outfile);


            is = context.getResources().openRawResource(rawId);

            int readCount =0;
            byte[] buffer = new byte[1024];
            while((readCount = is.read(buffer))>0){
                fos.write(buffer,0,readCount);
            }

            // The streams are closed before chmod runs so that the file is fully written; closing
            // them again in finally has no further effect.
            fos.close();
            is.close();

            String cmd = "chmod 777 "+filePath;
            execCommand(cmd);

        }catch (IOException ex){
            ex.printStackTrace();
            closeQuietly(fos);
            closeQuietly(is);
            outfile.delete();
        }finally {
            closeQuietly(fos);
            closeQuietly(is);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runtime.exec splits this string on whitespace, and quotes are not interpreted.
     */
    public static int execCommand(String command){
        Log.v(logTag, String.format("excute : %s", command));

        StringBuilder sb = new StringBuilder();

        try {
            long time = System.currentTimeMillis();
            Process process = Runtime.getRuntime().exec(command);

            boolean isRunning = true;
            do {
                // The exit state is sampled before reading, so the pass after the process exits
                // still drains its last output.
                isRunning = isRunning(process);
                // drain stdout and collect stderr until the process has exited
                readStream(process.getInputStream());
                // stdout is read and thrown away so its pipe cannot fill up and stall the process.
                sb = sb.append(readStream(process.getErrorStream()));
            }while (isRunning);

            long elapsed = System.currentTimeMillis() - time;
            Log.v(logTag, String.format("time: %d excute : %s ", elapsed, command));

            // The loop ends only after exitValue has stopped throwing, so this returns without
            // waiting.
            int code = process.exitValue();
            if(code!=0){
                LSLogUtils.dSource("command", "%s \ntime:%d, 执行命令失败:\n%s", command, elapsed, sb);
            }
            return code;
        }catch (IOException ex){
            ex.printStackTrace();
            return -1;
        }
    }

    public static int execArgs(String[] args){

        StringBuilder sb = new StringBuilder();

        try {
            long time = System.currentTimeMillis();
            // Each array element is one argument, so paths with spaces need no quoting.
            Process process = Runtime.getRuntime().exec(args);

            boolean isRunning = true;
            do {
                isRunning = isRunning(process);
                // drain stdout and collect stderr until the process has exited
                readStream(process.getInputStream());
                sb = sb.append(readStream(process.getErrorStream()));
            }while (isRunning);

            long elapsed = System.currentTimeMillis() - time;
            Log.v(logTag, String.format("time: %d excute : %s ", elapsed, args));

            int code = process.exitValue();
            if(code!=0){
                LSLogUtils.dSource("command", "%s \ntime:%d, 执行命令失败:\n%s", args, elapsed, sb);
            }
            return code;
        }catch (IOException ex){
            ex.printStackTrace();
            return -1;
        }

    }

    /**
     * exitValue throws IllegalThreadStateException while the process is still running, and that
     * becomes true here without blocking.
     */
    private static boolean isRunning(Process process) {
        try {
            process.exitValue();
            return false;
        } catch (IllegalThreadStateException e) {
            return true;
        }
    }

    /**
     * Reads only what available reports, so it does not wait for more output; bytes that arrive
     * after the last check are left for the next pass. Text is decoded with the platform default
     * charset.
     */
    private static String readStream(InputStream is) throws IOException{

        long available = is.available();
        byte[] buffer = new byte[1024];

        StringBuilder sb = new StringBuilder();
        while (available>0){
            int readCount = is.read(buffer);
            if(readCount>0){
                String fragment = new String(buffer,0,readCount);
                Log.v(logTag, fragment);
                sb.append(fragment);
            }

            available = is.available();
        }

        return sb.toString();
    }

}
