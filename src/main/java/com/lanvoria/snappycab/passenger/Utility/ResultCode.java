package com.lanvoria.snappycab.passenger.Utility;

/**
 * The HTTP status code and response body of one ServiceHandler call. The body may be null.
 */
public class ResultCode {
    private final int code;
    private final String result;

    public ResultCode(int code, String result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
