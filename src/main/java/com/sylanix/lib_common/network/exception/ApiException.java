package com.sylanix.lib_common.network.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * A failed request: the server's refusal (its code and message) or the failure underneath it.
 */
public class ApiException extends Exception {
    /** No answer reached the app (no network, timeout, connection refused). */
    public static final int NETWORK_ERROR = 1000;
    /** The answer could not be read. */
    public static final int PARSE_ERROR = 1001;
    public static final int UNKNOWN = 1002;

    public final int code;

    public ApiException(Throwable cause) {
        this(cause, codeOf(cause), messageOf(cause));
    }

    public ApiException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    private static int codeOf(Throwable cause) {
        if (cause instanceof ApiException) {
            return ((ApiException) cause).code;
        }
        if (cause instanceof HttpException) {
            return ((HttpException) cause).code();
        }
        if (cause instanceof IOException) {
            return NETWORK_ERROR;
        }
        if (cause instanceof JsonParseException || cause instanceof JSONException) {
            return PARSE_ERROR;
        }
        return UNKNOWN;
    }

    private static String messageOf(Throwable cause) {
        return cause == null ? null : cause.getMessage();
    }
}
