/*
 * Retrofit declarations of the shop endpoints used by BusinessApi. Each method maps one HTTP path
 * and its query, path or body parameters to a Call. Most list endpoints return a MaxResponse
 * wrapper, while getShopInfo and getProduct return the bare object. Every where parameter is
 * declared encoded = true, so callers must pass a string that is already percent-encoded, as
 * BusinessApi's encode(...) produces.
 */
package com.ixdelin.mobile.module.business.api;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.business.models.BalanceDetail;
import com.ixdelin.mobile.module.business.models.GeoArea;
import com.ixdelin.mobile.module.business.models.ShopActiveContent;
import com.ixdelin.mobile.module.common.models.BusinessShop;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.models.FavorAddResponse;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductType;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BusinessService {
    @GET("mallMember/balance/detail")
    Call<MaxResponse<BalanceDetail>> getMallBalanceDetail(@Query("skip") int skip, @Query("limit") int limit, @Query("order") String order, @Query(value = "where", encoded = true) String where);

    /**
     * where may be null, and then Retrofit sends no where parameter; includeSecondary is sent as
     * true or false.
     */
    @GET("mallCategory/mall/{categoryId}/products/client")
    Call<MaxResponse<Product>> getCategoryProducts(@Path("categoryId") int categoryId, @Query(value = "where", encoded = true) String where, @Query("skip") int skip, @Query("limit") int limit, @Query("order") String order, @Query("includeSecondary") boolean includeSecondary);

    @GET("mallCategory/platform")
    Call<MaxResponse<ProductType>> getPlatformProductTypes(@Query("skip") int skip, @Query("limit") int limit, @Query("withVoucherCount") boolean withVoucherCount);

    @GET("mallCategory/{mallId}/client")
    Call<MaxResponse<ProductType>> getShopProductTypes(@Path("mallId") String mallId, @Query("skip") int skip, @Query("limit") int limit);

    /**
     * Typed as a list wrapper of raw JsonObject because BusinessApi.getShopStats reads the count
     * keys dynamically.
     */
    @GET("mallComments/stats")
    Call<MaxResponse<JsonObject>> getShopStats(@Query("type") int type, @Query(value = "where", encoded = true) String where);

    @GET("mallComments")
    Call<MaxResponse<Comment>> getShopComments(@Query("skip") int skip, @Query("limit") int limit, @Query("order") String order, @Query(value = "where", encoded = true) String where);

    @GET("mall/marketing/client")
    Call<MaxResponse<ShopActiveContent>> getShopActiveContent(@Query("limit") int limit, @Query(value = "where", encoded = true) String where);

    /**
     * No wrapper here: the response body is parsed straight into BusinessShop.
     */
    @GET("mall/{mallId}")
    Call<BusinessShop> getShopInfo(@Path("mallId") String mallId);

    @GET("geoAreas")
    Call<MaxResponse<GeoArea>> getGeoArea(@Query("latitude") double latitude, @Query("longitude") double longitude, @Query("limit") int limit, @Query(value = "where", encoded = true) String where);

    @GET("mall/findForHomeByDistance")
    Call<MaxResponse<BusinessShop>> getNearbyShops(@Query("latitude") double latitude, @Query("longitude") double longitude, @Query("skip") int skip, @Query("limit") int limit);

    /**
     * Like getShopInfo, this returns the bare Product, unlike the list endpoint below.
     */
    @GET("mallProducts/client/{productId}")
    Call<Product> getProduct(@Path("productId") String productId);

    @GET("mallProducts/client")
    Call<MaxResponse<Product>> getShopProducts(@Query("skip") int skip, @Query("limit") int limit, @Query("order") String order, @Query(value = "where", encoded = true) String where);

    @GET("mallFavors")
    Call<MaxResponse<BusinessShop>> getShopFavorStatus(@Query("limit") int limit, @Query(value = "where", encoded = true) String where);

    /**
     * Both favor writes take a prebuilt JSON RequestBody instead of query parameters.
     */
    @POST("mallFavors")
    Call<FavorAddResponse> addShopFavor(@Body RequestBody body);

    @POST("mallFavors/cancel")
    Call<ResponseBody> cancelShopFavor(@Body RequestBody body);

    /**
     * Home-page areas and activity-page areas come from two different paths, both keyed by the
     * mall id.
     */
    @GET("store/visual/management/allVisualable/{mallId}")
    Call<MaxResponse<Area>> getShopAreas(@Path("mallId") String mallId);

    @GET("store/visual/management/findStoreHomeActivity/{mallId}")
    Call<MaxResponse<Area>> getShopActivityAreas(@Path("mallId") String mallId);
}
