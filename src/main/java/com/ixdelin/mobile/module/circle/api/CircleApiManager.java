/*
 * Wraps CircleApi in one shared instance and turns its calls into ApiCallback results. Loading
 * circles is a two-step chain. The circles come first, then one comments query covers all of their
 * ids, and its rows are split into likes and comments and attached before the caller hears of
 * success. The other calls build a JSON filter or body, send it, and pass the outcome on through
 * the inherited handleResponse, handleFailure or enqueue helpers.
 */
package com.ixdelin.mobile.module.circle.api;

import android.net.Uri;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.circle.models.Circle;
import com.ixdelin.mobile.module.circle.models.Comment;
import com.ixdelin.mobile.module.circle.models.User;
import com.ixdelin.mobile.module.circle.models.Zan;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CircleApiManager extends ApiCallbacks {
    /**
     * Created on the first getInstance call and kept from then on. It holds the Retrofit proxy
     * made by CommonLibApp in the constructor.
     */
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

    /** Circles (shuoshuo), newest first, with their likes and comments; where is a MaxLeap where object or null for all. */
    public void loadCircles(JSONObject where, final ApiCallbacks.ApiCallback<MaxResponse<Circle>> callback) {
        // Uri.encode leaves ':' unescaped, so {"user.id":"u1"} becomes
        // %7B%22user.id%22:%22u1%22%7D, which the encoded where parameter sends unchanged. A null
        // where leaves the value null, and Retrofit then omits the query parameter, so all circles
        // are requested.
        String whereText = where == null ? null : Uri.encode(where.toString(), ":");
        // The leading minus on createdAt asks for newest first.
        circleApi.getCircles("-createdAt", whereText).enqueue(new Callback<MaxResponse<Circle>>() {
            @Override
            public void onResponse(Call<MaxResponse<Circle>> call, Response<MaxResponse<Circle>> response) {
                // Only a successful response with a results list moves on to the comment join. Any
                // other response, including one with an empty body, is handed to handleResponse as
                // it is.
                if (response.isSuccessful() && response.body() != null && response.body().getResults() != null) {
                    joinComments(response.body(), callback);
                } else {
                    handleResponse(response, callback);
                }
            }

            @Override
            public void onFailure(Call<MaxResponse<Circle>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /** Adds to each circle the likes and comments stored for it under maxleap/comments, oldest first. */
    private void joinComments(final MaxResponse<Circle> circles, final ApiCallbacks.ApiCallback<MaxResponse<Circle>> callback) {
        // Builds {"shuoId":{"$in":[id1,id2,...]}} so that one request fetches the likes and
        // comments of every circle on the page, instead of one request per circle. A failed put is
        // ignored and leaves the filter incomplete.
        JSONObject where = new JSONObject();
        try {
            JSONArray ids = new JSONArray();
            for (Circle circle : circles.getResults()) {
                ids.put(circle.getObjectId());
            }
            where.put("shuoId", new JSONObject().put("$in", ids));
        } catch (Exception e) {
        }
        // Ascending createdAt matters because rows are appended in the order they arrive, so each
        // circle's comments end up oldest first.
        enqueue(circleApi.getComments("createdAt", Uri.encode(where.toString(), ":")), new ApiCallbacks.ApiCallback<MaxResponse<Comment>>() {
            @Override
            public void onSuccess(MaxResponse<Comment> comments) {
                // Each circle scans every returned row, so the work grows with circles times rows.
                // Rows for another circle are skipped, and matching rows are appended in place.
                // This requires the circle's zans and comments lists to exist in the parsed
                // response.
                for (Circle circle : circles.getResults()) {
                    for (Comment comment : comments.getResults()) {
                        if (!circle.getObjectId().equals(comment.getShuoId())) {
                            continue;
                        }
                        // A row flagged zan becomes a Zan carrying the row's id, circle id and
                        // user, and any other row stays a comment. Example: circle A with rows
                        // [zan by u1, comment "hi"] ends with one zan and one comment.
                        if (comment.isZan()) {
                            Zan zan = new Zan();
                            zan.setObjectId(comment.getObjectId());
                            zan.setShuoId(comment.getShuoId());
                            zan.setUser(comment.getUser());
                            circle.getZans().add(zan);
                        } else {
                            circle.getComments().add(comment);
                        }
                    }
                }
                // The caller gets the same response object the circle request produced, now with
                // likes and comments filled in.
                callback.onSuccess(circles);
            }

            @Override
            public void onFail(Throwable throwable) {
                // A failed comment query fails the whole load, even though the circles themselves
                // arrived.
                callback.onFail(throwable);
            }
        });
    }

    /** Comments and likes on the circles of a user (his circle messages), newest first. */
    public void loadMyComments(String userId, final ApiCallbacks.ApiCallback<MaxResponse<Comment>> callback) {
        JSONObject object = new JSONObject();
        try {
            // The filter {"hostUser.id": userId} matches rows on circles owned by that user,
            // whether they are likes or comments. The "-createdAt" order lists them newest first.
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

    /**
     * Posts a comment built from the circle id, text, friendCircle flag and three users serialized
     * by userJson. A null toUser or hostUser is still sent, as a JSON null. On success the Comment
     * returned by the server goes to the callback.
     */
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
        // The JSON text goes out with an application/json media type.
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

    /** Reports a circle (shuoshuo) for a reason, as live reports a host. */
    public void report(String shuoId, String reason, String userId, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("shuoId", shuoId);
            object.put("content", reason);
            object.put("userId", userId);
        } catch (Exception e) {
        }
        // The inherited json helper builds the body. Unlike addComment, the caller receives the
        // raw ResponseBody.
        enqueue(circleApi.report(json(object)), callback);
    }

    /**
     * Gson output is reparsed into a JSONObject so the user nests as an object rather than a
     * quoted string. JSONObject.NULL keeps the key present, whereas putting a plain null would
     * drop it.
     */
    private Object userJson(User user) throws Exception {
        return user == null ? JSONObject.NULL : new JSONObject(new Gson().toJson(user));
    }
}
