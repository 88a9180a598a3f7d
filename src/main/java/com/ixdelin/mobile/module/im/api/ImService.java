/*
 * Declares the Retrofit endpoints for the chat module: red packet info, opening a packet, receive
 * records, chat history read and write, and friends. Each "where" query is marked encoded, so
 * callers must pass a string that is already percent-encoded, as ImApi does with Uri.encode.
 */
package com.ixdelin.mobile.module.im.api;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.im.models.Member;
import com.ixdelin.mobile.module.im.models.Message;
import com.ixdelin.mobile.module.im.models.OpenRedPacketResult;
import com.ixdelin.mobile.module.im.models.RedPacketInfoResponse;
import com.ixdelin.mobile.module.im.models.RedPacketReceive;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ImService {
    @GET("im/redPacketInfo/{redPacketId}")
    Call<RedPacketInfoResponse> getRedPacketInfo(@Path("redPacketId") String redPacketId);

    /**
     * The red packet id fills the path, and the JSON body is sent unchanged.
     */
    @POST("im/redPacketInfo/{redPacketId}/open")
    Call<OpenRedPacketResult> openRedPacket(@Path("redPacketId") String redPacketId, @Body RequestBody body);

    @GET("im/redPacketReceives")
    Call<MaxResponse<RedPacketReceive>> getRedPacketReceives(@Query("order") String order, @Query(value = "where", encoded = true) String where);

    @GET("im/history")
    Call<MaxResponse<Message>> getMessages(@Query("order") String order, @Query(value = "where", encoded = true) String where);

    /**
     * Uses the same path as the history read, with POST, to store a new message.
     */
    @POST("im/history")
    Call<Message> sendMessage(@Body RequestBody body);

    @GET("im/friends")
    Call<MaxResponse<Member>> getFriends(@Query(value = "where", encoded = true) String where);
}
