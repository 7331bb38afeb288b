/*
 * Wraps native file encryption routines from the kidsjni library. If loading the library throws,
 * every method becomes a no-op and decryptToBytes returns null.
 */
package com.quanevan.tyty.common.model.fileEncoder;

public class LSFileEncoderNative implements FileCipher {

    /**
     * Starts as true and is cleared only by the static block, so it reflects the single load
     * attempt made when the class initializes.
     */
    private static boolean libLoaded = true;
    static {
        try {
            System.loadLibrary("kidsjni");
        } catch(Throwable t) {
            t.printStackTrace();
            libLoaded = false;
        }
    }

    @Override
    public void encrypt(String path){
        if (isLoaded()){
            encryptFile(path);
        }
    }

    @Override
    public void decrypt(String path){
        if (isLoaded()){
            decryptFile(path);
        }
    }

    @Override
    public byte[] decryptToBytes(String path){
        if (isLoaded()){
            return decryptFileToBytes(path);
        }

        return null;
    }

    public boolean isLoaded(){
        return libLoaded;
    }

    private native int encryptFile(String path);
    private native int decryptFile(String path);
    private native byte[] decryptFileToBytes(String path);


}
