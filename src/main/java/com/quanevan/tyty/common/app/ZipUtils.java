package com.quanevan.tyty.common.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils
{

    /**
     * Zip压缩文件
     *
     * @param outPath
     *            压缩文件的输出路径
     * @param files
     *            要压缩的文件路径
     */
    public void zipFiles(String outPath, String... files) throws IOException {
        // Paths that do not exist are skipped, but the archive is still created, so all-missing
        // input gives an empty zip. IOExceptions are passed on to the caller.
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(new File(outPath)));
            for (String filePath : files) {
                File f = new File(filePath);
                if (!f.exists()) {
                    continue;
                }
                // A directory's children go in at the archive root; the directory's own name is
                // not added.
                if (f.isFile()) {
                    // 构建文件,压缩文件不需要加目录结构
                    addToZip(zos, f, "");
                } else {
                    File[] flist = f.listFiles();
                    if (flist != null) {
                        for (File file : flist) {
                            addToZip(zos, file, "");
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Zip压缩文件
     *
     * @param inputFile
     *            要压缩的文件路径
     * @param outPath
     *            压缩文件的输出路径
     */
    public void zipFile(String inputFile, String outPath) throws IOException {
        // Unlike zipFiles, a missing input returns before outPath is created.
        ZipOutputStream zos = null;
        try {
            File out = new File(outPath);
            File file = new File(inputFile);
            if (!file.exists()) {
                return;
            }

            zos = new ZipOutputStream(new FileOutputStream(out));
            if (file.isFile()) {
                addToZip(zos, file, "");
            } else {
                File[] flist = file.listFiles();
                if (flist != null) {
                    for (File f : flist) {
                        addToZip(zos, f, "");
                    }
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Entry names join parent folders with "/": folder "a" holding "b.txt" becomes "a/b.txt".
     * Empty folders add no entry. A name already in the archive makes putNextEntry throw a
     * ZipException, which is passed on to the caller.
     */
    private static void addToZip(ZipOutputStream zos, File f, String parentName) throws IOException {
        FileInputStream fis = null;
        try {
            if (f.isDirectory()) {
                File[] lists = f.listFiles();
                if(lists != null) {
                    for (File file : lists) {
                        addToZip(zos, file, parentName + f.getName() + "/");
                    }
                }
            } else {
                // Copies in 4096-byte chunks, writing only readLen bytes from each read.
                byte[] buffer = new byte[4096];
                int readLen = 0;
                fis = new FileInputStream(f);
                zos.putNextEntry(new ZipEntry(parentName  + f.getName()));
                while ((readLen = fis.read(buffer)) != -1) {
                    zos.write(buffer, 0, readLen);
                }
                zos.closeEntry();
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
