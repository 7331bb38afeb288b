/*
 * Carries the HTTP status in code and the response body as message.
 */
package com.quanevan.service.common;

public class LSHttpException extends Exception {
    public int code ;

    public LSHttpException(int code, String message)
    {
        super(message);
        this.code = code;
    }
}
