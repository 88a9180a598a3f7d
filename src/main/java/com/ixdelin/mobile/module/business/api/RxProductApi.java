package com.ixdelin.mobile.module.business.api;

import b.a.f_2;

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
    @GET("mallCategory/findParentAndSecondary/client")
    f_2<MaxResponse<ProductType>> findParentAndSecondary(@Query(encoded = true, value = "where") String where);

    @GET("mems/checkMemberBindStatus/{mallId}")
    f_2<MallMember> getCheckMemberByMall(@Path("mallId") String mallId);

    @GET("product/bullet/screen/homePage/{beforeSeconds}")
    f_2<List<DanmakuInfo>> getDanmakuListHomePage(@Path("beforeSeconds") long beforeSeconds);

    @GET("product/bullet/screen/productDetailPage/{productId}/{beforeSeconds}")
    f_2<List<DanmakuInfo>> getDanmakuListProductDetail(@Path("productId") String productId, @Path("beforeSeconds") long beforeSeconds);

    @GET("mallCategory/findParentAndSecondary/{mallId}/client")
    f_2<MaxResponse<ProductType>> getFirstAndSecondaryCategoryList(@Path("mallId") String mallId, @Query("skip") int skip, @Query("limit") int limit, @Query(encoded = true, value = "where") String where, @Query("order") String order);

    @GET("mallCategory/findParentAndSecondary/{mallId}/client2")
    f_2<MaxResponse<ProductType>> getFirstAndSecondaryCategoryList2(@Path("mallId") String mallId, @Query("skip") int skip, @Query("limit") int limit, @Query(encoded = true, value = "where") String where, @Query("order") String order);

    @POST("mall/homePage/client/index/visualable")
    f_2<List<JsonObject>> getHomeAreaList(@Body ReqArea reqArea);

    @POST("mall/homePage/client/index/visualable/zone")
    f_2<List<JsonObject>> getHomeAreaListByZone(@Body ReqArea reqArea);

    @GET("mallCategory/{categoryId}")
    f_2<ProductType> getMallCategoryById(@Path("categoryId") int categoryId);

    @GET("mallMember/setting/{mallId}")
    f_2<MallMember.MallMemberSetting> getMallRechargeAgreement(@Path("mallId") String mallId);

    @GET("mallVoucher/findVoucherOfPlatformCategoryAndMemberId")
    f_2<MaxResponse<CenterVoucher>> getMallVoucherListByCategory(@QueryMap(encoded = true) Map<String, Object> params);

    @GET("mallVoucher/findVoucherOfPlatformCategoryAndMemberId")
    f_2<MaxResponse<CenterVoucher>> getMallVouchersByCategoryGroupByMalls(@QueryMap(encoded = true) Map<String, Object> params);

    @GET("mallMember/recharge/client/{mallId}")
    f_2<MaxResponse<MemberRechargeLevel>> getMemberByMallRechargeList(@Path("mallId") String mallId);

    @GET("mallCategory/platform")
    f_2<MaxResponse<ProductType>> getPlatCategoryList(@QueryMap(encoded = true) Map<String, Object> params);

    @GET("mallCategory/platform/{id}/secondary")
    f_2<MaxResponse<SecondCategory>> getPlatSecondCategoryList(@Path("id") int id, @QueryMap(encoded = true) Map<String, Object> params);

    @GET("mallProducts/client/{productId}")
    f_2<Product> getProduct(@Path("productId") String productId);

    @GET("mallCategory/mall/{categoryId}/products/client")
    f_2<MaxResponse<Product>> getProductListByCategoryId(@Path("categoryId") int categoryId, @Query(encoded = true, value = "where") String where, @Query("skip") int skip, @Query("limit") int limit, @Query("order") String order);

    @GET("mallCategory/{mallId}/client")
    f_2<MaxResponse<ProductType>> getProductTypes(@Path("mallId") String mallId);

    @GET("mallCategory/{typeId}/secondary")
    f_2<MaxResponse<ProductType>> getProductTypesByTypeId(@Path("typeId") String typeId, @Query("order") String order, @Query(encoded = true, value = "where") String where);

    @GET("mall/marketing/client/{mallId}")
    f_2<ShopActiveContent> getShopActiveContent(@Path("mallId") String mallId);

    @GET("store/visual/management/findStoreHomeActivity/{mallId}")
    f_2<List<JsonObject>> getShopActivityAreas(@Path("mallId") String mallId, @QueryMap(encoded = true) Map<String, Object> params);

    @GET("store/visual/management/allVisualable/{mallId}")
    f_2<List<JsonObject>> getShopAreaList(@Path("mallId") String mallId);

    @GET("mall/findForHomeByDistance")
    f_2<MaxResponse<BusinessShop>> getShopListByDistance(@QueryMap(encoded = true) Map<String, Object> params);

    @GET("store/visual/management/{mallId}")
    f_2<ShopManagement> getShopManagement(@Path("mallId") String mallId);

    @POST("mallMember/recharge/client")
    f_2<MallRecharge> memberRechargeByMall(@Body RequestBody requestBody);

    @PUT("mems/client/bindMall/{mallId}")
    f_2<ResponseBody> putMemberJoinMallVip(@Path("mallId") String mallId);

    @POST("mallVoucher/getVoucher")
    f_2<ResponseBody> receiveVoucher(@Body RequestBody requestBody);

    @GET("store/visual/management/pageStoreVisualManagementId/{mallId}/{storeVisualManagementId}")
    f_2<MaxResponse<Product>> findByRecommendArea(@Path("mallId") String mallId, @Path("storeVisualManagementId") int storeVisualManagementId, @QueryMap(encoded = true) Map<String, Object> params);
}
