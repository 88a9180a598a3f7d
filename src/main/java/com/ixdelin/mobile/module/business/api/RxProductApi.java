/*
 * Retrofit interface listing the HTTP endpoints for categories, products, shop pages, danmaku,
 * vouchers and mall member recharge. Each method returns an RxJava Observable that Retrofit builds
 * from the annotations, and no request is sent until it is subscribed. Parameters annotated @Path
 * fill the braces in the URL. Queries marked encoded = true are passed through unescaped, so
 * callers must encode "where" values and map entries themselves. Methods that return JsonObject
 * lists or ResponseBody leave parsing to the caller.
 */
package com.ixdelin.mobile.module.business.api;

import io.reactivex.Observable;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.business.models.CenterVoucher;
import com.ixdelin.mobile.module.business.models.DanmakuInfo;
import com.ixdelin.mobile.module.business.models.MallMember;
import com.ixdelin.mobile.module.business.models.MallRecharge;
import com.ixdelin.mobile.module.business.models.MemberRechargeLevel;
import com.ixdelin.mobile.module.business.models.ReqArea;
import com.ixdelin.mobile.module.business.models.ShopActiveContent;
import com.ixdelin.mobile.module.business.models.ShopManagement;
import com.ixdelin.mobile.module.common.models.BusinessShop;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.common.models.SecondCategory;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface RxProductApi {
    /**
     * Uses the fixed "client" segment, while getFirstAndSecondaryCategoryList places the mall id
     * in the path.
     */
    @GET("mallCategory/findParentAndSecondary/client")
    Observable<MaxResponse<ProductType>> findParentAndSecondary(@Query(encoded = true, value = "where") String where);

    @GET("mems/checkMemberBindStatus/{mallId}")
    Observable<MallMember> getCheckMemberByMall(@Path("mallId") String mallId);

    /**
     * beforeSeconds is sent as a path segment, not as a query parameter.
     */
    @GET("product/bullet/screen/homePage/{beforeSeconds}")
    Observable<List<DanmakuInfo>> getDanmakuListHomePage(@Path("beforeSeconds") long beforeSeconds);

    @GET("product/bullet/screen/productDetailPage/{productId}/{beforeSeconds}")
    Observable<List<DanmakuInfo>> getDanmakuListProductDetail(@Path("productId") String productId, @Path("beforeSeconds") long beforeSeconds);

    /**
     * Paging and filtering come only from skip, limit, where and order.
     */
    @GET("mallCategory/findParentAndSecondary/{mallId}/client")
    Observable<MaxResponse<ProductType>> getFirstAndSecondaryCategoryList(@Path("mallId") String mallId, @Query("skip") int skip, @Query("limit") int limit, @Query(encoded = true, value = "where") String where, @Query("order") String order);

    /**
     * Takes the same parameters as the method above and differs only in the final path segment,
     * client2.
     */
    @GET("mallCategory/findParentAndSecondary/{mallId}/client2")
    Observable<MaxResponse<ProductType>> getFirstAndSecondaryCategoryList2(@Path("mallId") String mallId, @Query("skip") int skip, @Query("limit") int limit, @Query(encoded = true, value = "where") String where, @Query("order") String order);

    /**
     * ReqArea is serialized as the request body by whichever converter the Retrofit instance uses.
     * Each area comes back as a generic JsonObject because areas can have different shapes.
     */
    @POST("mall/homePage/client/index/visualable")
    Observable<List<JsonObject>> getHomeAreaList(@Body ReqArea reqArea);

    /**
     * Same body and response type as getHomeAreaList, sent to the "zone" variant of the path.
     */
    @POST("mall/homePage/client/index/visualable/zone")
    Observable<List<JsonObject>> getHomeAreaListByZone(@Body ReqArea reqArea);

    /**
     * The category id is an int here, while getProductTypesByTypeId takes its id as a String.
     */
    @GET("mallCategory/{categoryId}")
    Observable<ProductType> getMallCategoryById(@Path("categoryId") int categoryId);

    @GET("mallMember/setting/{mallId}")
    Observable<MallMember.MallMemberSetting> getMallRechargeAgreement(@Path("mallId") String mallId);

    /**
     * Shares its URL and parameter style with the next method, so the two differ only in the
     * params map the caller builds.
     */
    @GET("mallVoucher/findVoucherOfPlatformCategoryAndMemberId")
    Observable<MaxResponse<CenterVoucher>> getMallVoucherListByCategory(@QueryMap(encoded = true) Map<String, Object> params);

    @GET("mallVoucher/findVoucherOfPlatformCategoryAndMemberId")
    Observable<MaxResponse<CenterVoucher>> getMallVouchersByCategoryGroupByMalls(@QueryMap(encoded = true) Map<String, Object> params);

    @GET("mallMember/recharge/client/{mallId}")
    Observable<MaxResponse<MemberRechargeLevel>> getMemberByMallRechargeList(@Path("mallId") String mallId);

    @GET("mallCategory/platform")
    Observable<MaxResponse<ProductType>> getPlatCategoryList(@QueryMap(encoded = true) Map<String, Object> params);

    /**
     * The platform category id is an int path segment, and filtering comes from the params map.
     */
    @GET("mallCategory/platform/{id}/secondary")
    Observable<MaxResponse<SecondCategory>> getPlatSecondCategoryList(@Path("id") int id, @QueryMap(encoded = true) Map<String, Object> params);

    @GET("mallProducts/client/{productId}")
    Observable<Product> getProduct(@Path("productId") String productId);

    /**
     * Argument order differs from the category-list calls: where comes before skip and limit.
     */
    @GET("mallCategory/mall/{categoryId}/products/client")
    Observable<MaxResponse<Product>> getProductListByCategoryId(@Path("categoryId") int categoryId, @Query(encoded = true, value = "where") String where, @Query("skip") int skip, @Query("limit") int limit, @Query("order") String order);

    @GET("mallCategory/{mallId}/client")
    Observable<MaxResponse<ProductType>> getProductTypes(@Path("mallId") String mallId);

    @GET("mallCategory/{typeId}/secondary")
    Observable<MaxResponse<ProductType>> getProductTypesByTypeId(@Path("typeId") String typeId, @Query("order") String order, @Query(encoded = true, value = "where") String where);

    @GET("mall/marketing/client/{mallId}")
    Observable<ShopActiveContent> getShopActiveContent(@Path("mallId") String mallId);

    /**
     * Combines the mall id in the path with free-form query parameters from the map.
     */
    @GET("store/visual/management/findStoreHomeActivity/{mallId}")
    Observable<List<JsonObject>> getShopActivityAreas(@Path("mallId") String mallId, @QueryMap(encoded = true) Map<String, Object> params);

    @GET("store/visual/management/allVisualable/{mallId}")
    Observable<List<JsonObject>> getShopAreaList(@Path("mallId") String mallId);

    @GET("mall/findForHomeByDistance")
    Observable<MaxResponse<BusinessShop>> getShopListByDistance(@QueryMap(encoded = true) Map<String, Object> params);

    @GET("store/visual/management/{mallId}")
    Observable<ShopManagement> getShopManagement(@Path("mallId") String mallId);

    /**
     * The caller builds the whole RequestBody, so this interface fixes neither its fields nor its
     * encoding.
     */
    @POST("mallMember/recharge/client")
    Observable<MallRecharge> memberRechargeByMall(@Body RequestBody requestBody);

    /**
     * PUT with no request body; the raw response is returned unparsed.
     */
    @PUT("mems/client/bindMall/{mallId}")
    Observable<ResponseBody> putMemberJoinMallVip(@Path("mallId") String mallId);

    /**
     * Returns the raw ResponseBody, so reading and closing it is left to the subscriber.
     */
    @POST("mallVoucher/getVoucher")
    Observable<ResponseBody> receiveVoucher(@Body RequestBody requestBody);

    /**
     * Two path segments pick the mall and the visual-management area, and the map carries the
     * remaining query values.
     */
    @GET("store/visual/management/pageStoreVisualManagementId/{mallId}/{storeVisualManagementId}")
    Observable<MaxResponse<Product>> findByRecommendArea(@Path("mallId") String mallId, @Path("storeVisualManagementId") int storeVisualManagementId, @QueryMap(encoded = true) Map<String, Object> params);
}
