/*
 * Retrofit declarations for the circle endpoints: listing circles and comments with an order and a
 * where filter, posting a comment and posting a report. CircleApiManager builds the query values
 * and bodies.
 */
package com.ixdelin.mobile.module.circle.api;

import com.ixdelin.mobile.module.circle.models.Circle;
import com.ixdelin.mobile.module.circle.models.Comment;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CircleApi {
    /**
     * Retrofit sends the where value as given because it is marked encoded, so callers must
     * percent-encode the JSON themselves, as CircleApiManager does with Uri.encode.
     */
    @GET("maxleap/shuoshuo")
    Call<MaxResponse<Circle>> getCircles(@Query("order") String order, @Query(value = "where", encoded = true) String where);

    @GET("maxleap/comments")
    Call<MaxResponse<Comment>> getComments(@Query("order") String order, @Query(value = "where", encoded = true) String where);

    @POST("maxleap/comments")
    Call<Comment> addComment(@Body RequestBody body);

    @POST("circle/report")
    Call<ResponseBody> report(@Body RequestBody body);
}
