/*
 * Retrofit declarations for the article endpoints: one article, a page of articles, paying for an
 * article, a page of replies, deleting a reply, and liking or unliking one. The paged calls take
 * skip and limit, and their where filter is sent already encoded.
 */
package com.ixdelin.mobile.module.cms.api;

import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.cms.models.Reply;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CmsApi {
    /**
     * The id fills the {id} path segment.
     */
    @GET("cms/articles/{id}")
    Call<Cms> getArticle(@Path("id") String id);

    /**
     * skip is how many items to pass over and limit caps the page size. Example: skip 20 with
     * limit 20 returns the second page.
     */
    @GET("cms/articles")
    Call<MaxResponse<Cms>> getArticles(@Query("skip") int skip, @Query("limit") int limit, @Query("order") String order, @Query(value = "where", encoded = true) String where);

    @POST("cms/articles/{id}/pay")
    Call<ResponseBody> payCms(@Path("id") String id, @Body RequestBody body);

    @GET("cms/replies")
    Call<MaxResponse<Reply>> getReplies(@Query("skip") int skip, @Query("limit") int limit, @Query("order") String order, @Query(value = "where", encoded = true) String where);

    @DELETE("cms/replies/{id}")
    Call<ResponseBody> deleteReply(@Path("id") String id);

    /**
     * Liking and unliking post to separate paths, each with a body naming the user.
     */
    @POST("cms/replies/{id}/zan")
    Call<ResponseBody> zanReply(@Path("id") String id, @Body RequestBody body);

    @POST("cms/replies/{id}/unzan")
    Call<ResponseBody> unzanReply(@Path("id") String id, @Body RequestBody body);
}
