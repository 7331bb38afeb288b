package com.sylanix.lib_common.utils.zip;

import android.text.TextUtils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;

/**
 * Password-protected archives: books come as encrypted zips, logs leave as encrypted zips.
 */
public class ZipUtils {

    /**
     * Unpacks the archive into destDir with the password.
     *
     * @return null on success, else what went wrong
     */
    public static String unzip(File zip, String destDir, String password) {
        try {
            ZipFile zipFile = new ZipFile(zip, TextUtils.isEmpty(password) ? null : password.toCharArray());
            if (!zipFile.isValidZipFile()) {
                return "not a zip file: " + zip.getName();
            }
            zipFile.extractAll(destDir);
            return null;
        } catch (Exception e) {
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    /** Packs the folder srcDir into zipPath, encrypted with the password, on a thread of its own. */
    public static void compress(final String srcDir, final String zipPath, final String password, final ZipCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                boolean success;
                try {
                    ZipParameters parameters = new ZipParameters();
                    parameters.setEncryptFiles(true);
                    parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
                    ZipFile zipFile = new ZipFile(zipPath, password.toCharArray());
                    zipFile.addFolder(new File(srcDir), parameters);
                    success = true;
                } catch (Exception e) {
                    success = false;
                }
                callback.onProgress(100);
                callback.onFinish(success);
            }
        }, "abc-zip").start();
    }
}
