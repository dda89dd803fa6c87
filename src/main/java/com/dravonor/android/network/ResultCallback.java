package com.dravonor.android.network;

/**
 * Outcome of a ViOroNetworkManager call: the payload, or an error code (the server's resultCode,
 * or -1 and the like when the request failed).
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(int errorCode);
}
