/*
 * Ciphers that encrypt or decrypt a file by path, or return its decrypted bytes.
 */
package com.quanevan.tyty.common.model.fileEncoder;

public interface FileCipher {

    void encrypt(String path);
    void decrypt(String path);
    byte[] decryptToBytes(String path);
}
