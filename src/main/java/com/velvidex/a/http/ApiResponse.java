package com.velvidex.a.http;

/**
 * The API's reply: code 200 is success, msg tells why otherwise, data is the payload.
 */
public class ApiResponse<T> {

    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == 200;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return msg;
    }
}
