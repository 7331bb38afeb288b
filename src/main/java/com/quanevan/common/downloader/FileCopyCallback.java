/*
 * Serves a second request for a URL already downloading to a different local path: when the shared
 * download succeeds, it copies the file to its own target and reports that target, turning a copy
 * failure into a failed result.
 */
package com.quanevan.common.downloader;

import com.quanevan.common.Utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class FileCopyCallback extends DownloadCallback{

    private String targetPath;

    public FileCopyCallback(String targetPath,DownloadListener<DownloadResult> listener) {
        super(listener,false);
        this.targetPath = targetPath;
    }

    @Override
    public void finish(boolean ok, String key, String path, boolean checkMd5) {
        if( ok) {
            File f = new File(path);
            try {
                FileUtils.copyFile(f, new File(this.targetPath));
            } catch (IOException e) {
                e.printStackTrace();
                ok = false;
            }
        }
        // The target path is reported even when ok is false.
        super.finish(ok,key,this.targetPath,checkMd5);
    }

    @Override
    public void reportProgress(String key, long readed, long total) {
        super.reportProgress(key,readed,total);
    }
}
