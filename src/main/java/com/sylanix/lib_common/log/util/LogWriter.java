package com.sylanix.lib_common.log.util;

import com.sylanix.lib_common.log.config.LogConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to one file a day in the log folder; nothing is written before a folder is set.
 */
public class LogWriter {
    public static synchronized void write(String line) {
        String dir = LogConfig.getLogDir();
        if (dir == null) {
            return;
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        File file = new File(dir, "log_" + day + ".txt");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
