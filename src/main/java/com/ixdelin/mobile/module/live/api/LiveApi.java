/*
 * Declares the Retrofit endpoints for the live module: host listings and lookups, room entry and
 * exit, attention actions, viewer lists, recordings and their download URLs, gifts, judge
 * comments, shortcuts, member queries, reports and adverts. Each method returns an unexecuted Call
 * that the caller must enqueue or execute. LiveApiClient builds the filter strings and JSON bodies
 * and enqueues these calls.
 */
package com.ixdelin.mobile.module.live.api;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.live.models.Advert;
import com.ixdelin.mobile.module.live.models.Attention;
import com.ixdelin.mobile.module.live.models.Host;
import com.ixdelin.mobile.module.live.models.JudgeComment;
import com.ixdelin.mobile.module.live.models.LiveInfo;
import com.ixdelin.mobile.module.live.models.Member;
import com.ixdelin.mobile.module.live.models.PlayBackModel;
import com.ixdelin.mobile.module.live.models.RecordUrl;
import com.ixdelin.mobile.module.live.models.Report;
import com.ixdelin.mobile.module.live.models.RoomInfo;
import com.ixdelin.mobile.module.live.models.RoomMember;
import com.ixdelin.mobile.module.live.models.ShortCut;

import java.util.ArrayList;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LiveApi {
    /**
     * The where value is declared encoded, so Retrofit inserts it unchanged and the caller must
     * percent-encode the JSON filter first, as LiveApiClient does with Uri.encode.
     */
    @GET("live/hosts")
    Call<MaxResponse<Host>> searchHostList(@Query("skip") int skip, @Query("limit") int limit, @Query("order") String order, @Query("filterHeartbeat") boolean filterHeartbeat, @Query(value = "where", encoded = true) String where);

    /**
     * Same path as searchHostList, but the request carries no skip, limit or order parameters, so
     * only the where filter narrows the result.
     */
    @GET("live/hosts")
    Call<MaxResponse<Host>> getHostById(@Query("filterHeartbeat") boolean filterHeartbeat, @Query(value = "where", encoded = true) String where);

    @GET("live/attention/hosts/list")
    Call<MaxResponse<Host>> getAttentionHostList(@Query("skip") int skip, @Query("limit") int limit, @Query("order") String order, @Query("filterHeartbeat") boolean filterHeartbeat, @Query(value = "where", encoded = true) String where);

    @GET("live/hosts/{hostId}")
    Call<LiveInfo> getLiveInfoById(@Path("hostId") String hostId, @Query("isMember") boolean isMember);

    /**
     * enterRoom and exitRoom take a prebuilt RequestBody, so the JSON must already be serialized
     * by the caller; the room id goes only into the path.
     */
    @POST("live/rooms/{roomId}/enter")
    Call<RoomInfo> enterRoom(@Path("roomId") String roomId, @Body RequestBody body);

    @POST("live/rooms/{roomId}/exit")
    Call<ResponseBody> exitRoom(@Path("roomId") String roomId, @Body RequestBody body);

    @POST("live/attention/follower/care")
    Call<Attention> attentionAction(@Body RequestBody body);

    @GET("live/viewers")
    Call<MaxResponse<RoomMember>> getRoomMember(@Query("skip") int skip, @Query("limit") int limit, @Query("order") String order, @Query(value = "where", encoded = true) String where);

    @GET("live/records/{recordId}/downloadUrl")
    Call<RecordUrl> getRecordUrl(@Path("recordId") String recordId);

    @GET("live/records")
    Call<MaxResponse<PlayBackModel>> getPlayBackList(@Query("skip") int skip,@Query("limit") int limit,@Query("order") String order,@Query(value = "where",encoded = true) String where);

    @POST("live/GiveGift")
    Call<ResponseBody> sendGift(@Body RequestBody body);

    @POST("live/talk")
    Call<JudgeComment> sendJudgeComment(@Body RequestBody body);

    /**
     * This is a POST because the comment ids travel in the body, and the reply is a plain list
     * rather than a MaxResponse.
     */
    @POST("live/talk/{roomId}/{talkerId}")
    Call<ArrayList<JudgeComment>> getJudgeResult(@Path("roomId") String roomId,@Path("talkerId") String talkerId,@Body RequestBody body);

    @GET("live/shortcut/{hostId}")
    Call<MaxResponse<ShortCut>> getShortCut(@Path("hostId") String hostId);

    @GET("mems/{userId}/queryForOther")
    Call<MaxResponse<Member>> queryMembers(@Path("userId") String userId,@Query(value = "where",encoded = true) String where);

    /**
     * The Report object itself is the body, so its serialization depends on the converter the
     * Retrofit instance was created with.
     */
    @POST("live/report")
    Call<ResponseBody> sendReport(@Body Report report);

    @GET("live/liveAdvert/show/{anchorId}")
    Call<Advert> getAdvert(@Path("anchorId") String anchorId);
}
