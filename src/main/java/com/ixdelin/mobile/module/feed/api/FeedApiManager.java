/*
 * Wraps FeedApi in a lazily created single instance whose methods enqueue asynchronous Retrofit
 * calls. Each method routes every response or failure to handleResponse or handleFailure,
 * inherited from ApiCallbacks. The four POST actions share one body builder and one callback
 * adapter. getUserPosts builds a JSON filter, percent-encodes it and asks for the user's posts
 * ordered by -createdAt.
 */
package com.ixdelin.mobile.module.feed.api;

import android.net.Uri;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.feed.models.Post;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedApiManager extends ApiCallbacks {
    private static FeedApiManager instance;
    private FeedApi feedApi;

    private FeedApiManager() {
        // The constructor builds the service from CommonLibApp.getInstance(), so that must be
        // usable before the first getInstance call here.
        feedApi = CommonLibApp.getInstance().createApi(FeedApi.class);
    }

    public static FeedApiManager getInstance() {
        if (instance == null) {
            instance = new FeedApiManager();
        }
        return instance;
    }

    private RequestBody emptyBody() {
        return RequestBody.create(MediaType.parse("application/json"), "{}");
    }

    /**
     * Shared adapter for the four POST calls, each of which yields a raw ResponseBody.
     */
    private Callback<ResponseBody> bodyCallback(final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleFailure(t, callback);
            }
        };
    }

    public void followUser(String userId, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        feedApi.followUser(userId, emptyBody()).enqueue(bodyCallback(callback));
    }

    public void unfollowUser(String userId, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        feedApi.unfollowUser(userId, emptyBody()).enqueue(bodyCallback(callback));
    }

    public void likePost(String postId, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        feedApi.likePost(postId, emptyBody()).enqueue(bodyCallback(callback));
    }

    public void unlikePost(String postId, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        feedApi.unlikePost(postId, emptyBody()).enqueue(bodyCallback(callback));
    }

    public void getPost(String postId, final ApiCallbacks.ApiCallback<Post> callback) {
        feedApi.getPost(postId).enqueue(new Callback<Post>() {
            @Override
            public void onResponse(Call<Post> call, Response<Post> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<Post> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    public void getUserPosts(String userId, final ApiCallbacks.ApiCallback<MaxResponse<Post>> callback) {
        JSONObject object = new JSONObject();
        // JSONObject.put declares a checked JSONException, hence the try; a failure leaves the
        // filter without authorId.
        try {
            object.put("authorId", userId);
        } catch (Exception e) {
        }
        // For user "u1" the filter {"authorId":"u1"} is sent as %7B%22authorId%22:%22u1%22%7D,
        // because Uri.encode leaves ":" unescaped via its allow list.
        feedApi.getPosts("-createdAt", Uri.encode(object.toString(), ":")).enqueue(new Callback<MaxResponse<Post>>() {
            @Override
            public void onResponse(Call<MaxResponse<Post>> call, Response<MaxResponse<Post>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<MaxResponse<Post>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }
}
