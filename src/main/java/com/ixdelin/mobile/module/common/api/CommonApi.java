/*
 * Retrofit description of the common endpoints. Each method is one HTTP request, relative to the
 * base URL of the Retrofit instance that creates it. List endpoints answer MaxResponse pages and
 * take order, and most also take limit. Endpoints with no model answer a raw ResponseBody for the
 * caller to parse.
 */
package com.ixdelin.mobile.module.common.api;

import com.ixdelin.mobile.module.common.models.AdvConfig;
import com.ixdelin.mobile.module.common.models.CashierCreateInfo;
import com.ixdelin.mobile.module.common.models.CashierCreateRequest;
import com.ixdelin.mobile.module.common.models.Cms;
import com.ixdelin.mobile.module.common.models.Copyright;
import com.ixdelin.mobile.module.common.models.Domain;
import com.ixdelin.mobile.module.common.models.FirstCategory;
import com.ixdelin.mobile.module.common.models.Gift;
import com.ixdelin.mobile.module.common.models.HomeNewPolicyVoucher;
import com.ixdelin.mobile.module.common.models.HomeVoucherResponse;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.TagGroup;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface CommonApi {
    @GET("app/advConfigs")
    Call<MaxResponse<AdvConfig>> getAdvConfigs(@Query("limit") int limit, @Query("order") String order);

    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    @POST("members/aliAuthLogin")
    Call<ResponseBody> loginByAliAuthToken(@Body RequestBody body);

    @GET("cms/articles/{id}")
    Call<Cms> getCms(@Path("id") String id);

    @PUT("members/signs/{memberId}")
    Call<ResponseBody> checkIn(@Path("memberId") String memberId, @Body RequestBody body);

    @GET("members/signs/{memberId}")
    Call<ResponseBody> querySignStatus(@Path("memberId") String memberId);

    @GET("app/copyrights")
    Call<MaxResponse<Copyright>> getCopyrights(@Query("limit") int limit, @Query("order") String order);

    /**
     * The part carries its own form field name, file name and media type, all set by the caller.
     */
    @Multipart
    @POST("files")
    Call<ResponseBody> uploadFile(@Part MultipartBody.Part file);

    @POST("cashiers")
    Call<CashierCreateInfo> createCashier(@Body CashierCreateRequest request);

    @GET("product/tagGroups")
    Call<MaxResponse<TagGroup>> getTagGroups(@Query("order") String order);

    /**
     * encoded = true stops Retrofit from encoding where again, so the caller must pass an already
     * percent-encoded string.
     */
    @GET("product/firstCategories")
    Call<MaxResponse<FirstCategory>> getFirstCategories(@Query("order") String order, @Query(value = "where", encoded = true) String where);

    @GET("app/domains")
    Call<MaxResponse<Domain>> getDomains(@Query("limit") int limit, @Query("order") String order);

    @POST("wechat/miniProgramQrCodes")
    Call<ResponseBody> getMiniProgramQrCode(@Body RequestBody body);

    @GET("vouchers/newMember")
    Call<MaxResponse<HomeVoucherResponse>> getNewMemberVouchers(@Query("limit") int limit, @Query("order") String order);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null lastObjectId sends no
     * lastObjectId at all.
     */
    @GET("vouchers/policies")
    Call<MaxResponse<HomeNewPolicyVoucher>> getPolicyVouchers(@Query("lastObjectId") String lastObjectId, @Query("limit") int limit, @Query("order") String order);

    @GET("live/gifts")
    Call<MaxResponse<Gift>> getGifts(@Query("order") String order);
}
