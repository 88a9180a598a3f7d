/*
 * Turns Retrofit's callback into a two-way success-or-fail callback that subclasses build their
 * API methods on. enqueue sends a call and passes a 2xx response with a body to onSuccess. A
 * non-2xx status, an empty body or a network failure goes to onFail as an exception carrying the
 * status line and error body. first does the same for list responses but delivers only the first
 * item.
 */
package com.ixdelin.mobile.module.common.api;

import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCallbacks {

    public interface ApiCallback<T> {
        void onSuccess(T t);

        void onFail(Throwable throwable);
    }

    /**
     * A null callback drops the result. A 2xx response with no body, such as a 204, counts as a
     * failure.
     */
    protected <T> void handleResponse(Response<T> response, ApiCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (response.isSuccessful() && response.body() != null) {
            callback.onSuccess(response.body());
        } else {
            callback.onFail(new Exception(errorText(response)));
        }
    }

    protected <T> void handleFailure(Throwable t, ApiCallback<T> callback) {
        if (callback != null) {
            callback.onFail(t);
        }
    }

    protected <T> void enqueue(Call<T> call, final ApiCallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /** A list query that answers only its first result, or null when there is none. */
    protected <T> Callback<MaxResponse<T>> first(final ApiCallback<T> callback) {
        return new Callback<MaxResponse<T>>() {
            @Override
            public void onResponse(Call<MaxResponse<T>> call, Response<MaxResponse<T>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<T> results = response.body().getResults();
                    // A missing or empty results list is a success with null, not a failure.
                    callback.onSuccess(results == null || results.isEmpty() ? null : results.get(0));
                } else {
                    handleFailure(new Exception(errorText(response)), callback);
                }
            }

            @Override
            public void onFailure(Call<MaxResponse<T>> call, Throwable t) {
                handleFailure(t, callback);
            }
        };
    }

    protected static RequestBody json(JSONObject object) {
        // Sends object.toString() as the body under the application/json media type.
        return RequestBody.create(MediaType.parse("application/json"), object.toString());
    }

    /** The status line and the server's error body, which holds its error code. */
    private static String errorText(Response<?> response) {
        // For example "HTTP 404 Not Found" followed by the error body text.
        String text = "HTTP " + response.code() + " " + response.message();
        // try-with-resources closes the error body once it is read. If reading it throws, only the
        // status line is returned.
        try (ResponseBody body = response.errorBody()) {
            return body == null ? text : text + " " + body.string();
        } catch (Exception e) {
            return text;
        }
    }
}
