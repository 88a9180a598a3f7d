/*
 * Retrofit declarations of the feed endpoints. Four POSTs follow, unfollow, like or unlike by id,
 * each carrying a body. Two GETs fetch one post and a filtered, ordered list of posts.
 */
package com.ixdelin.mobile.module.feed.api;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.feed.models.Post;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FeedApi {
    @POST("feed/users/{userId}/follow")
    Call<ResponseBody> followUser(@Path("userId") String userId, @Body RequestBody body);

    @POST("feed/users/{userId}/unfollow")
    Call<ResponseBody> unfollowUser(@Path("userId") String userId, @Body RequestBody body);

    @POST("feed/posts/{postId}/like")
    Call<ResponseBody> likePost(@Path("postId") String postId, @Body RequestBody body);

    @POST("feed/posts/{postId}/unlike")
    Call<ResponseBody> unlikePost(@Path("postId") String postId, @Body RequestBody body);

    @GET("feed/posts/{postId}")
    Call<Post> getPost(@Path("postId") String postId);

    /**
     * where is marked encoded, so Retrofit sends it as given and callers must percent-encode it
     * first, as FeedApiManager does.
     */
    @GET("feed/posts")
    Call<MaxResponse<Post>> getPosts(@Query("order") String order, @Query(value = "where", encoded = true) String where);
}
