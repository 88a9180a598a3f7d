/*
 * Exposes RxJava versions of the member, recharge, nearby-shop, voucher and category requests on
 * top of the RxProductApi service. Each method only builds and returns an Observable. Callers
 * attach threading with applySchedulers() and subscribe themselves, usually through a presenter's
 * addSubscribe. As with BusinessApi, the single instance and its service come from getInstance().
 */
package com.ixdelin.mobile.module.business.api;

import com.ixdelin.mobile.module.business.models.CenterVoucher;
import com.ixdelin.mobile.module.business.models.MallMember;
import com.ixdelin.mobile.module.business.models.MallRecharge;
import com.ixdelin.mobile.module.business.models.MemberRechargeLevel;
import com.ixdelin.mobile.module.business.models.ShopManagement;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.models.BusinessShop;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.ProductType;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class RxApiManager {
    /**
     * Created on the first getInstance() call and reused afterwards.
     */
    private static RxApiManager instance;
    /**
     * Retrofit proxy for RxProductApi, obtained from CommonLibApp's createApi.
     */
    private RxProductApi productApi;

    private RxApiManager() {
        productApi = CommonLibApp.getInstance().createApi(RxProductApi.class);
    }

    public static RxApiManager getInstance() {
        if (instance == null) {
            instance = new RxApiManager();
        }
        return instance;
    }

    /** 网络请求在 io 线程，结果回到主线程 */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn puts the request on the io pool, and observeOn moves each onNext and
                // onError to the main thread so observers can update views directly.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public Observable<ResponseBody> joinMember(String mallId) {
        return productApi.putMemberJoinMallVip(mallId);
    }

    public Observable<MallMember> checkMemberByMall(String mallId) {
        return productApi.getCheckMemberByMall(mallId);
    }

    public Observable<MallMember.MallMemberSetting> getMallRechargeAgreement(String mallId) {
        return productApi.getMallRechargeAgreement(mallId);
    }

    public Observable<MaxResponse<MemberRechargeLevel>> getMemberByMallRechargeList(String mallId) {
        return productApi.getMemberByMallRechargeList(mallId);
    }

    public Observable<MallRecharge> postMemberRechargeByMall(String mallId, String rechargeId, String payType) {
        // The body is JSON with mallId, rechargeId and payType. A JSONException from put is only
        // printed, and the request is still sent with whatever keys were set.
        JSONObject body = new JSONObject();
        try {
            body.put("mallId", mallId);
            body.put("rechargeId", rechargeId);
            body.put("payType", payType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent as application/json with the UTF-8 charset.
        return productApi.memberRechargeByMall(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()));
    }

    public Observable<MaxResponse<BusinessShop>> getShopListByDistance(double latitude, double longitude, int skip, int limit) {
        // The four values go to the service as one map; latitude and longitude stay doubles and
        // skip and limit stay ints, boxed as Object.
        Map<String, Object> params = new HashMap<>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("skip", skip);
        params.put("limit", limit);
        return productApi.getShopListByDistance(params);
    }

    /**
     * 领券中心的店铺券
     *
     * @param where    已编码的查询条件
     * @param received 只看已领取的
     */
    public Observable<MaxResponse<CenterVoucher>> getMallVoucherListByCategory(String where, boolean received) {
        Map<String, Object> params = new HashMap<>();
        // where is put into the map as given, so the caller must encode it beforehand; received is
        // boxed as a Boolean.
        params.put("where", where);
        params.put("received", received);
        return productApi.getMallVoucherListByCategory(params);
    }

    public Observable<ShopManagement> getShopManagement(String mallId) {
        return productApi.getShopManagement(mallId);
    }

    public Observable<MaxResponse<ProductType>> getProductTypes(String mallId) {
        return productApi.getProductTypes(mallId);
    }

    public Observable<MaxResponse<ProductType>> getSecondaryProductTypes(String typeId) {
        // Unlike getProductTypes, which is keyed by the mall, this looks up children by the parent
        // type id.
        return productApi.getProductTypesByTypeId(typeId, "sort", null);
    }
}
