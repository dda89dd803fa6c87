package com.dravonor.android.network;

/**
 * Envelope of every reply of the fair's server: resultCode 0 means success and data holds the
 * payload; any other code is an error (-3: the session is no longer valid).
 */
public class Result<T> {

    private int resultCode;

    private T data;

    public int getResultCode() {
        return resultCode;
    }

    public T getData() {
        return data;
    }
}
