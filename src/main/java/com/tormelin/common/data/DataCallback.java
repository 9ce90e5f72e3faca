package com.tormelin.common.data;

/**
 * Gets the answer of a DataRequester request, on the requester's looper. onPulled has the parsed
 * answer, whose resultState tells success (10000) from the back end's refusals; without an
 * answer, onFailure is called, which by default passes on to onFail and then onError.
 */
public interface DataCallback<T> {
    void onPulled(int protocolCode, T response, ResponseInfo info);

    /**
     * No answer: errorCode is the HTTP status, or -1 when the back end was not reached or its
     * answer not read.
     */
    void onError(int protocolCode, int errorCode, ResponseInfo info);

    default void onFailure(int protocolCode, int errorCode, ResponseInfo info, Throwable error) {
        onFail(protocolCode, errorCode, info, error);
    }

    default void onFail(int protocolCode, int errorCode, ResponseInfo info, Throwable error) {
        onError(protocolCode, errorCode, info);
    }

    /**
     * Before onPulled: the request's URL and its parsed answer.
     */
    default void onResult(String url, T response) {
        onRawData(url, response);
    }

    default void onRawData(String url, Object response) {
        onData(url, response);
    }

    default void onData(String url, Object response) {
    }
}
