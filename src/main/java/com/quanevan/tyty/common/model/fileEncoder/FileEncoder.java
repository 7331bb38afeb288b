/*
 * A static front over one FileCipher chosen when the class loads: the native cipher if its library
 * loaded, otherwise the Java byte-reversing cipher. That choice holds for the life of the process.
 */
package com.quanevan.tyty.common.model.fileEncoder;

public class FileEncoder {

    static FileCipher encoder;
    static {
        LSFileEncoderNative nativeEncoder = new LSFileEncoderNative();
        if (nativeEncoder.isLoaded()){
            encoder = nativeEncoder;
        }
        else {
            encoder = new SoftwareFileCipher();
        }
    }

    public static void encrypt(String path){
        encoder.encrypt(path);
    }

    public static void decrypt(String path){
        encoder.decrypt(path);
    }

    public static byte[] decryptToBytes(String path){
        return encoder.decryptToBytes(path);
    }
}
