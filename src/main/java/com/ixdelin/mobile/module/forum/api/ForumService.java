/*
 * Declares the Retrofit endpoints of the forum API for banners, boards, posts, replies, members
 * and messages, with every path taken relative to the base URL of the Retrofit instance that
 * implements the interface. Each method only builds a Call, which the caller must still execute or
 * enqueue. The list endpoints take skip and limit query parameters and an encoded where filter,
 * and all of them except getMembers also take an order string; they return a MaxResponse of the
 * model type. Write endpoints send a RequestBody that the caller builds, and all of them except
 * updateReply return the raw ResponseBody.
 */
package com.ixdelin.mobile.module.forum.api;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.forum.models.BannerResponse;
import com.ixdelin.mobile.module.forum.models.Board;
import com.ixdelin.mobile.module.forum.models.Member;
import com.ixdelin.mobile.module.forum.models.MyMessage;
import com.ixdelin.mobile.module.forum.models.Post;
import com.ixdelin.mobile.module.forum.models.Reply;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ForumService {
    @GET("forum/banners")
    Call<BannerResponse> getBanners(@Query("order") String order);

    @GET("forum/boards")
    Call<MaxResponse<Board>> getBoards(@Query("skip") int skip, @Query("limit") int limit, @Query("order") String order, @Query(value = "where", encoded = true) String where);

    @GET("forum/boards/{boardId}")
    Call<Board> getBoard(@Path("boardId") String boardId);

    @POST("forum/boards/{boardId}/attention")
    Call<ResponseBody> followBoard(@Path("boardId") String boardId, @Body RequestBody body);

    @POST("forum/boards/{boardId}/unAttention")
    Call<ResponseBody> unfollowBoard(@Path("boardId") String boardId, @Body RequestBody body);

    @GET("forum/posts")
    Call<MaxResponse<Post>> getPosts(@Query("skip") int skip, @Query("limit") int limit, @Query("order") String order, @Query(value = "where", encoded = true) String where);

    @GET("forum/posts/{postId}")
    Call<Post> getPost(@Path("postId") String postId);

    @POST("forum/posts")
    Call<ResponseBody> sendPost(@Body RequestBody body);

    @PUT("forum/posts/{postId}")
    Call<ResponseBody> updatePost(@Path("postId") String postId, @Body RequestBody body);

    @DELETE("forum/posts/{postId}")
    Call<ResponseBody> deletePost(@Path("postId") String postId);

    @POST("forum/posts/{postId}/vote")
    Call<ResponseBody> vote(@Path("postId") String postId, @Body RequestBody body);

    @GET("forum/replies")
    Call<MaxResponse<Reply>> getReplies(@Query("skip") int skip, @Query("limit") int limit, @Query("order") String order, @Query(value = "where", encoded = true) String where);

    @POST("forum/replies")
    Call<ResponseBody> sendReply(@Body RequestBody body);

    @PUT("forum/replies/{replyId}")
    Call<Reply> updateReply(@Path("replyId") String replyId, @Body RequestBody body);

    @DELETE("forum/replies/{replyId}")
    Call<ResponseBody> deleteReply(@Path("replyId") String replyId);

    @GET("forum/members")
    Call<MaxResponse<Member>> getMembers(@Query("skip") int skip, @Query("limit") int limit, @Query(value = "where", encoded = true) String where);

    @GET("forum/messages")
    Call<MaxResponse<MyMessage>> getMessages(@Query("skip") int skip, @Query("limit") int limit, @Query("order") String order, @Query(value = "where", encoded = true) String where);
}
