package com.ixdelin.mobile.module.common.api;

import retrofit2.Response;

public class ApiCallbacks {

    public interface ApiCallback<T> {
        void onSuccess(T t);

        void onFail(Throwable throwable);
    }

    protected <T> void handleResponse(Response<T> response, ApiCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (response.isSuccessful() && response.body() != null) {
            callback.onSuccess(response.body());
        } else {
            callback.onFail(new Exception("HTTP " + response.code() + " " + response.message()));
        }
    }

    protected <T> void handleFailure(Throwable t, ApiCallback<T> callback) {
        if (callback != null) {
            callback.onFail(t);
        }
    }
}
