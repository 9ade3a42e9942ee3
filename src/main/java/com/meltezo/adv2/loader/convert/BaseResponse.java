package com.meltezo.adv2.loader.convert;

/**
 * The backend's answer: code 1 a plain result, 0 an RSA-encrypted result string, 2 a DES one.
 */
public class BaseResponse<T> {
    public int code;
    public String message;
    public T result;

    public boolean isSuccess() {
        return code == 0 || code == 1 || code == 2;
    }
}
