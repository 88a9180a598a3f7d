/*
 * Wraps the LiveApi endpoints for the live module. Each public method builds a JSON filter or body
 * from its arguments, enqueues the Retrofit call asynchronously and returns at once. The outcome
 * reaches the caller's ApiCallback only through the inherited handleResponse or handleFailure. GET
 * filters travel as percent-encoded JSON in the where parameter, while POST bodies are JSON
 * strings wrapped in an application/json RequestBody. One shared instance holds the LiveApi proxy,
 * which is built once from CommonLibApp.
 */
package com.ixdelin.mobile.module.live.api;

import android.net.Uri;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.live.models.Advert;
import com.ixdelin.mobile.module.live.models.Attention;
import com.ixdelin.mobile.module.live.models.Host;
import com.ixdelin.mobile.module.live.models.JudgeComment;
import com.ixdelin.mobile.module.live.models.PlayBackModel;
import com.ixdelin.mobile.module.live.models.RecordUrl;
import com.ixdelin.mobile.module.live.models.Report;
import com.ixdelin.mobile.module.live.models.RoomInfo;
import com.ixdelin.mobile.module.live.models.RoomMember;
import com.ixdelin.mobile.module.live.models.ShortCut;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveApiClient extends ApiCallbacks {
    /**
     * Shared client, set on the first getInstance call and reused for every later call.
     */
    private static LiveApiClient instance;
    /**
     * Retrofit proxy for LiveApi, assigned once in the constructor and used by every request
     * method.
     */
    private LiveApi liveApi;

    private LiveApiClient() {
        liveApi = CommonLibApp.getInstance().createApi(LiveApi.class);
    }

    /**
     * The constructor is private, so this method is the only way to obtain a client, and every
     * caller gets the same object.
     */
    public static LiveApiClient getInstance() {
        if (instance == null) {
            instance = new LiveApiClient();
        }
        return instance;
    }

    /**
     * Fetches a page of attention hosts filtered to disabled 0. Uri.encode with ':' allowed turns
     * {"disabled":0} into %7B%22disabled%22:0%7D, which is sent unchanged because the where
     * parameter is declared encoded.
     */
    public void loadAttentionHosts(int skip, int limit, final ApiCallbacks.ApiCallback<MaxResponse<Host>> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("disabled", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order string lists status then viewerCount, each prefixed with '-', and
        // filterHeartbeat is true for this listing.
        liveApi.getAttentionHostList(skip, limit, "-status,-viewerCount", true, Uri.encode(object.toString(), ":"))
                .enqueue(new Callback<MaxResponse<Host>>() {
                    @Override
                    public void onResponse(Call<MaxResponse<Host>> call, Response<MaxResponse<Host>> response) {
                        // Retrofit calls onResponse for any HTTP reply, error status codes
                        // included, so handleResponse sees those too; onFailure covers only
                        // network or conversion errors.
                        handleResponse(response, callback);
                    }

                    @Override
                    public void onFailure(Call<MaxResponse<Host>> call, Throwable t) {
                        handleFailure(t, callback);
                    }
                });
    }

    /**
     * Same filter as loadAttentionHosts but sent to live/hosts, with isPrevue placed between
     * status and viewerCount in the order string.
     */
    public void searchHosts(int skip, int limit, final ApiCallbacks.ApiCallback<MaxResponse<Host>> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("disabled", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        liveApi.searchHostList(skip, limit, "-status,-isPrevue,-viewerCount", true, Uri.encode(object.toString(), ":"))
                .enqueue(new Callback<MaxResponse<Host>>() {
                    @Override
                    public void onResponse(Call<MaxResponse<Host>> call, Response<MaxResponse<Host>> response) {
                        handleResponse(response, callback);
                    }

                    @Override
                    public void onFailure(Call<MaxResponse<Host>> call, Throwable t) {
                        handleFailure(t, callback);
                    }
                });
    }

    /**
     * Looks up one host by objectId. The filter matches only when the host is not disabled and
     * either has status 1, or has playback true together with an existing recentRecordId field.
     */
    public void loadHostById(String hostId, final ApiCallbacks.ApiCallback<MaxResponse<Host>> callback) {
        JSONObject object = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so a null hostId
            // leaves the objectId condition out of the filter.
            object.put("objectId", hostId);
            object.put("disabled", 0);

            JSONArray playbackConditions = new JSONArray();
            playbackConditions.put(new JSONObject().put("playback", true));
            playbackConditions.put(new JSONObject().put("recentRecordId", new JSONObject().put("$exists", true)));

            JSONArray liveOrPlayback = new JSONArray();
            liveOrPlayback.put(new JSONObject().put("status", 1));
            liveOrPlayback.put(new JSONObject().put("$and", playbackConditions));

            // Key order aside, the filter becomes
            // {"objectId":id,"disabled":0,"$or":[{"status":1},{"$and":[{"playback":true},{"recentRecordId":{"$exists":true}}]}]}.
            object.put("$or", liveOrPlayback);
        } catch (Exception e) {
        }

        // filterHeartbeat is true here, as in the paged listings; only searchHostsByName sends
        // false.
        liveApi.getHostById(true, Uri.encode(object.toString(), ":"))
                .enqueue(new Callback<MaxResponse<Host>>() {
                    @Override
                    public void onResponse(Call<MaxResponse<Host>> call, Response<MaxResponse<Host>> response) {
                        handleResponse(response, callback);
                    }

                    @Override
                    public void onFailure(Call<MaxResponse<Host>> call, Throwable t) {
                        handleFailure(t, callback);

                    }
                });
    }

    /**
     * Posts the viewer's id, name and icon together with hostId to the room's enter endpoint;
     * roomId appears only in the path.
     */
    public void enterRoom(String roomId, String hostId, String viewerId, String viewerName, String viewerIcon, final ApiCallbacks.ApiCallback<RoomInfo> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("hostId", hostId);
            object.put("viewerId", viewerId);
            object.put("viewerName", viewerName);
            object.put("viewerIcon", viewerIcon);
        } catch (Exception e) {
        }
        // OkHttp adds charset=utf-8 when the media type names no charset, so non-ASCII viewer
        // names are sent as UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        liveApi.enterRoom(roomId, body).enqueue(new Callback<RoomInfo>() {
            @Override
            public void onResponse(Call<RoomInfo> call, Response<RoomInfo> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<RoomInfo> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * Mirrors enterRoom with only hostId and viewerId in the body; the raw ResponseBody is handed
     * on without conversion.
     */
    public void exitRoom(String roomId, String hostId, String viewerId, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("hostId", hostId);
            object.put("viewerId", viewerId);
        } catch (Exception e) {
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        liveApi.exitRoom(roomId, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * Sends hostId and the given status to the attention endpoint; status goes out as a JSON
     * number without any check here.
     */
    public void updateAttention(String hostId, int status, final ApiCallbacks.ApiCallback<Attention> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("hostId", hostId);
            object.put("status", status);
        } catch (Exception e) {
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        liveApi.attentionAction(body).enqueue(new Callback<Attention>() {
            @Override
            public void onResponse(Call<Attention> call, Response<Attention> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<Attention> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * Builds a case-insensitive name search: {"name":{"$regex":name,"$options":"i"},"disabled":0},
     * with the order string viewerCount prefixed by '-'.
     */
    public void searchHostsByName(int skip, int limit, String name, final ApiCallbacks.ApiCallback<MaxResponse<Host>> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("name", new JSONObject().put("$regex", name).put("$options", "i"));
            object.put("disabled", 0);
        } catch (Exception e) {
        }
        // filterHeartbeat is false here, unlike every other host query in this class.
        liveApi.searchHostList(skip, limit, "-viewerCount", false, Uri.encode(object.toString(), ":"))
                .enqueue(new Callback<MaxResponse<Host>>() {
                    @Override
                    public void onResponse(Call<MaxResponse<Host>> call, Response<MaxResponse<Host>> response) {
                        handleResponse(response, callback);
                    }

                    @Override
                    public void onFailure(Call<MaxResponse<Host>> call, Throwable t) {
                        handleFailure(t, callback);
                    }
                });
    }

    /**
     * The caller's sort string is sent verbatim as the order parameter, and the filter limits
     * viewers to the given hostId.
     */
    public void loadRoomMembers(int skip, int limit, String sort, String hostId, final ApiCallbacks.ApiCallback<MaxResponse<RoomMember>> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("hostId", hostId);
        } catch (Exception e) {
        }
        liveApi.getRoomMember(skip, limit, sort, Uri.encode(object.toString(), ":"))
                .enqueue(new Callback<MaxResponse<RoomMember>>() {
                    @Override
                    public void onResponse(Call<MaxResponse<RoomMember>> call, Response<MaxResponse<RoomMember>> response) {
                        handleResponse(response, callback);
                    }

                    @Override
                    public void onFailure(Call<MaxResponse<RoomMember>> call, Throwable t) {
                        handleFailure(t, callback);
                    }
                });
    }

    /**
     * No filter or body is built; the recordId goes into the path and the resulting RecordUrl is
     * passed to the callback.
     */
    public void loadRecordUrl(String recordId, final ApiCallbacks.ApiCallback<RecordUrl> callback) {
        liveApi.getRecordUrl(recordId).enqueue(new Callback<RecordUrl>() {
            @Override
            public void onResponse(Call<RecordUrl> call, Response<RecordUrl> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<RecordUrl> call, Throwable t) {
                handleFailure(t, callback);
            }
        });
    }

    /**
     * Pages the records for one hostId using the caller's order string.
     */
    public void loadPlayBackList(int skip, int limit, String order, String hostId, final ApiCallbacks.ApiCallback<MaxResponse<PlayBackModel>> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("hostId",hostId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The encoded filter is built twice from the same object, once for ToastUtils.log and once
        // for the request, so both strings are identical.
        ToastUtils.log(Uri.encode(object.toString(), ":"));
        liveApi.getPlayBackList(skip,limit,order,Uri.encode(object.toString(), ":")).enqueue(new Callback<MaxResponse<PlayBackModel>>() {
            @Override
            public void onResponse(Call<MaxResponse<PlayBackModel>> call, Response<MaxResponse<PlayBackModel>> response) {
                handleResponse(response,callback);
            }

            @Override
            public void onFailure(Call<MaxResponse<PlayBackModel>> call, Throwable t) {
                handleFailure(t,callback);
            }
        });
    }

    /**
     * Sends a gift with number fixed at 1, so each call sends a single unit; the body is
     * {"hostId":...,"giftId":...,"number":1}.
     */
    public void sendGift(String giftId,String hostId, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hostId",hostId);
            jsonObject.put("giftId",giftId);
            jsonObject.put("number",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastUtils.log(Uri.encode(jsonObject.toString(), ":"));
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        liveApi.sendGift(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResponse(response,callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleFailure(t,callback);
            }
        });
    }

    public void loadShortCuts(String hostId,final ApiCallbacks.ApiCallback<MaxResponse<ShortCut>> callback){
        liveApi.getShortCut(hostId).enqueue(new Callback<MaxResponse<ShortCut>>() {
            @Override
            public void onResponse(Call<MaxResponse<ShortCut>> call, Response<MaxResponse<ShortCut>> response) {
                handleResponse(response,callback);
            }

            @Override
            public void onFailure(Call<MaxResponse<ShortCut>> call, Throwable t) {
                handleFailure(t,callback);
            }
        });
    }

    /**
     * No JSON is built here, unlike the other POST methods; the Report is passed to Retrofit as it
     * is.
     */
    public void sendReport(Report report,final ApiCallbacks.ApiCallback<ResponseBody> callback){
        liveApi.sendReport(report).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResponse(response,callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleFailure(t,callback);
            }
        });
    }

    /**
     * talkerId is an int here and goes into the body as a JSON number, and roomId is sent under
     * the key imRoomId rather than in the path.
     */
    public void sendJudgeComment(String roomId,String content,int talkerId, final ApiCallbacks.ApiCallback<JudgeComment> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("content",content);
            object.put("talkerId",talkerId);
            object.put("imRoomId",roomId);
        } catch (JSONException e) {
        }
        String json = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),json);
        liveApi.sendJudgeComment(body).enqueue(new Callback<JudgeComment>() {
            @Override
            public void onResponse(Call<JudgeComment> call, Response<JudgeComment> response) {
                handleResponse(response,callback);
            }

            @Override
            public void onFailure(Call<JudgeComment> call, Throwable t) {
                handleFailure(t,callback);
            }
        });
    }

    /**
     * Collects each comment's objectId in list order into objectIdList, so two comments give
     * {"objectIdList":[id1,id2]} and an empty list gives {"objectIdList":[]}. roomId and talkerId
     * go into the path, and talkerId is a String here, unlike in sendJudgeComment.
     */
    public void loadJudgeResult(String roomId,String talkerId,ArrayList<JudgeComment> comments,final ApiCallbacks.ApiCallback<ArrayList<JudgeComment>> callback) {
        JSONArray jsonArray = new JSONArray();
        for(int i = 0 ; i < comments.size() ; i++){
            jsonArray.put(comments.get(i).getObjectId());
        }
        JSONObject object = new JSONObject();
        try {
            object.put("objectIdList",jsonArray);
        } catch (Exception e) {
        }
        String json = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),json);
        liveApi.getJudgeResult(roomId,talkerId,body).enqueue(new Callback<ArrayList<JudgeComment>>() {
            @Override
            public void onResponse(Call<ArrayList<JudgeComment>> call, Response<ArrayList<JudgeComment>> response) {
                handleResponse(response,callback);
            }

            @Override
            public void onFailure(Call<ArrayList<JudgeComment>> call, Throwable t) {
                handleFailure(t,callback);
            }
        });
    }

    /**
     * Fetches the advert for the anchor id in the path and passes the result to the callback.
     */
    public void loadAdvert(String anchorId, final ApiCallbacks.ApiCallback<Advert> callback) {
        liveApi.getAdvert(anchorId).enqueue(new Callback<Advert>() {
            @Override
            public void onResponse(Call<Advert> call, Response<Advert> response) {
                handleResponse(response,callback);
            }

            @Override
            public void onFailure(Call<Advert> call, Throwable t) {
                handleFailure(t,callback);
            }
        });
    }
}
