/*
 * Wraps the Retrofit ImService calls for chat history, friends and red packets behind one shared
 * instance. Each method builds its input, either a JSON request body or a JSON "where" filter
 * percent-encoded for the query string, and then enqueues the call asynchronously. The Retrofit
 * response or failure goes to handleResponse or handleFailure, inherited from ApiCallbacks,
 * together with the caller's ApiCallback. No method blocks or returns a result directly.
 */
package com.ixdelin.mobile.module.im.api;

import android.net.Uri;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.im.models.Member;
import com.ixdelin.mobile.module.im.models.Message;
import com.ixdelin.mobile.module.im.models.OpenRedPacketResult;
import com.ixdelin.mobile.module.im.models.RedPacketInfoResponse;
import com.ixdelin.mobile.module.im.models.RedPacketReceive;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImApi extends ApiCallbacks {
    /**
     * Created on the first getInstance call and reused after that, so ImService is built only
     * once.
     */
    private static ImApi instance;
    private ImService imService;

    private ImApi() {
        // The service comes from CommonLibApp's createApi, so its base URL and converters are
        // whatever that call sets up.
        imService = CommonLibApp.getInstance().createApi(ImService.class);
    }

    public static ImApi getInstance() {
        if (instance == null) {
            instance = new ImApi();
        }
        return instance;
    }

    /**
     * The red packet id goes into the path; no body or filter is built.
     */
    public void getRedPacketInfo(String redPacketId, final ApiCallbacks.ApiCallback<RedPacketInfoResponse> callback) {
        imService.getRedPacketInfo(redPacketId).enqueue(new Callback<RedPacketInfoResponse>() {
            @Override
            public void onResponse(Call<RedPacketInfoResponse> call, Response<RedPacketInfoResponse> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<RedPacketInfoResponse> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * The red packet id goes into the path and the user id into a JSON body such as
     * {"userId":"u1"}.
     */
    public void openRedPacket(String redPacketId, String userId, final ApiCallbacks.ApiCallback<OpenRedPacketResult> callback) {
        JSONObject object = new JSONObject();
        // JSONObject.put declares a checked JSONException, hence the try. A caught exception
        // leaves the object without that key.
        try {
            object.put("userId", userId);
        } catch (Exception e) {
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        imService.openRedPacket(redPacketId, body).enqueue(new Callback<OpenRedPacketResult>() {
            @Override
            public void onResponse(Call<OpenRedPacketResult> call, Response<OpenRedPacketResult> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<OpenRedPacketResult> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    public void getRedPacketReceives(String redPacketId, final ApiCallbacks.ApiCallback<MaxResponse<RedPacketReceive>> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("redPacketId", redPacketId);
        } catch (Exception e) {
        }
        // Uri.encode percent-encodes the filter but keeps ':' as is, and the service marks "where"
        // as already encoded so Retrofit does not encode it again. For example, id "r1" gives
        // {"redPacketId":"r1"}, which is sent as %7B%22redPacketId%22:%22r1%22%7D.
        imService.getRedPacketReceives("-createdAt", Uri.encode(object.toString(), ":"))
                .enqueue(new Callback<MaxResponse<RedPacketReceive>>() {
                    @Override
                    public void onResponse(Call<MaxResponse<RedPacketReceive>> call, Response<MaxResponse<RedPacketReceive>> response) {
                        handleResponse(response, callback);
                    }

                    @Override
                    public void onFailure(Call<MaxResponse<RedPacketReceive>> call, Throwable t) {
                        handleFailure(t, callback);
                    }
                });
    }

    public void getMessages(String chatId, final ApiCallbacks.ApiCallback<MaxResponse<Message>> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("chatId", chatId);
        } catch (Exception e) {
        }
        // Uses the same filter scheme keyed by chatId, with results ordered by "timestamp".
        imService.getMessages("timestamp", Uri.encode(object.toString(), ":"))
                .enqueue(new Callback<MaxResponse<Message>>() {
                    @Override
                    public void onResponse(Call<MaxResponse<Message>> call, Response<MaxResponse<Message>> response) {
                        handleResponse(response, callback);
                    }

                    @Override
                    public void onFailure(Call<MaxResponse<Message>> call, Throwable t) {
                        handleFailure(t, callback);
                    }
                });
    }

    /**
     * The body carries the chat id, the speaker id, me set to true, the content, the remark name,
     * and the device's current time in milliseconds as the timestamp.
     */
    public void sendMessage(String chatId, String speakId, String content, String remarkName, final ApiCallbacks.ApiCallback<Message> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("chatId", chatId);
            object.put("speakId", speakId);
            object.put("me", true);
            object.put("content", content);
            // A null remarkName removes the key, because JSONObject.put with a null value drops
            // the mapping, so the body omits it.
            object.put("remarkName", remarkName);
            object.put("timestamp", System.currentTimeMillis());
        } catch (Exception e) {
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        imService.sendMessage(body).enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    public void getFriends(String userId, final ApiCallbacks.ApiCallback<MaxResponse<Member>> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
        } catch (Exception e) {
        }
        // Only a where filter on userId is sent; friends are requested without an order parameter.
        imService.getFriends(Uri.encode(object.toString(), ":")).enqueue(new Callback<MaxResponse<Member>>() {
            @Override
            public void onResponse(Call<MaxResponse<Member>> call, Response<MaxResponse<Member>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<MaxResponse<Member>> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }
}
