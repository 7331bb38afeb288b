/*
 * Loads configuration properties from a packaged resource that is encrypted and zipped. The
 * constructor reads the whole resource into memory, decrypts it, unzips the first entry, and
 * passes the text to the inherited loadStream. Failures are caught and printed, so construction
 * never throws but may leave no values loaded.
 */
package com.quanevan.tyty.common.model.config;

import android.util.Log;

import com.quanevan.common.Utils.StreamUtils;
import com.quanevan.common.config.ClasspathProperties;
import com.quanevan.common.config.PropertiesReader;
import com.quanevan.tyty.common.model.fileEncoder.SoftwareFileCipher;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PropertiesLoader extends PropertiesReader
{
    public PropertiesLoader(String sEncryptedValuesFilePath)
    {
        try
        {
            // 读入数据包里的加密文件
            InputStream is = ClasspathProperties.class.getResourceAsStream(sEncryptedValuesFilePath);
            byte[] encryptedData = StreamUtils.readAllBytes(is);
            is.close();

            // 解密文件
            SoftwareFileCipher cipher = new SoftwareFileCipher();
            // The same array is read as a zip below, so this step relies on decryption rewriting
            // the buffer in place.
            cipher.decryptBytes(encryptedData, encryptedData.length);


            // 文件是个单独的文件zip，解压缩
            InputStream bais = new ByteArrayInputStream(encryptedData);
            ZipInputStream zipInputStream = new ZipInputStream(bais);
            ZipEntry zipEntry = zipInputStream.getNextEntry();

            // Only the first entry is read; an archive with no entries loads nothing and raises no
            // error.
            if (zipEntry != null)
            {
                byte[] txtData = StreamUtils.readAllBytes(zipInputStream);
                loadStream(new ByteArrayInputStream(txtData));
            }
        }
        catch (IOException e1) {
            e1.printStackTrace();
            Log.e("PropertiesUtil", "No config defined error");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
