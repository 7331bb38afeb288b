/*
 * Socket error carrying a numeric code; wrapping another exception keeps only that exception's
 * cause and leaves code at 0.
 */
package com.quanevan.socket;

public class SocketClientException extends Exception {

    public int code;
    public SocketClientException(int code, String message) {
        super(message);
        this.code = code;
    }

    public SocketClientException(Exception e){
        super(e.getCause());
    }

}
