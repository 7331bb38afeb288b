/*
 * Packs a service call's outcome as an optional exception plus optional error code and message
 * taken from a BaseResponse; isSuccess is true only with no exception and no error or error code
 * 0.
 */
package com.quanevan.tyty.common.model;

import com.quanevan.service.common.BaseResponse;

public class ServiceResult {
    public Exception exception = null;
    public ErrorInfo2 error = null;

    /**
     * The response must be non-null here, since its fields are read directly.
     */
    public ServiceResult(BaseResponse response) {
        error = new ErrorInfo2();
        error.code = response.code;
        error.message = response.message;
    }

    public ServiceResult(BaseResponse response, Exception ex) {
        exception = ex;
        if(response != null) {
            error = new ErrorInfo2();
            error.code = response.code;
            error.message = response.message;
        }else{
            error = null;
        }
    }

    public ServiceResult(Exception ex) {
        exception = ex;
    }

    public boolean isSuccess(){
        // For example, a response with code 5 gives false, and the exception-only constructor
        // called with null gives true.
        return exception == null && (error == null || error.code == 0);
    }

    class ErrorInfo2 {
        public int code;
        public String message;
    }

}
