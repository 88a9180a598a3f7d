package com.ixdelin.mobile.module.circle.api;

import android.net.Uri;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.circle.models.Circle;
import com.ixdelin.mobile.module.circle.models.Comment;
import com.ixdelin.mobile.module.circle.models.User;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CircleApiManager extends ApiCallbacks {
    private static CircleApiManager instance;
    private CircleApi circleApi;

    private CircleApiManager() {
        circleApi = CommonLibApp.getInstance().createApi(CircleApi.class);
    }

    public static CircleApiManager getInstance() {
        if (instance == null) {
            instance = new CircleApiManager();
        }
        return instance;
    }

    /** Circles (shuoshuo), newest first; where is a MaxLeap where object or null for all. */
    public void loadCircles(JSONObject where, final ApiCallbacks.ApiCallback<MaxResponse<Circle>> callback) {
        String whereText = where == null ? null : Uri.encode(where.toString(), ":");
        circleApi.getCircles("-createdAt", whereText).enqueue(new Callback<MaxResponse<Circle>>() {
            @Override
            public void onResponse(Call<MaxResponse<Circle>> call, Response<MaxResponse<Circle>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<MaxResponse<Circle>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /** Comments and likes on the circles of a user (his circle messages), newest first. */
    public void loadMyComments(String userId, final ApiCallbacks.ApiCallback<MaxResponse<Comment>> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("hostUser.id", userId);
        } catch (Exception e) {
        }
        circleApi.getComments("-createdAt", Uri.encode(object.toString(), ":")).enqueue(new Callback<MaxResponse<Comment>>() {
            @Override
            public void onResponse(Call<MaxResponse<Comment>> call, Response<MaxResponse<Comment>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<MaxResponse<Comment>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    public void addComment(String shuoId, String content, User user, User toUser, User hostUser, boolean friendCircle,
                           final ApiCallbacks.ApiCallback<Comment> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("shuoId", shuoId);
            object.put("content", content);
            object.put("friendCircle", friendCircle);
            object.put("user", userJson(user));
            object.put("toUser", userJson(toUser));
            object.put("hostUser", userJson(hostUser));
        } catch (Exception e) {
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        circleApi.addComment(body).enqueue(new Callback<Comment>() {
            @Override
            public void onResponse(Call<Comment> call, Response<Comment> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<Comment> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    private Object userJson(User user) throws Exception {
        return user == null ? JSONObject.NULL : new JSONObject(new Gson().toJson(user));
    }
}
