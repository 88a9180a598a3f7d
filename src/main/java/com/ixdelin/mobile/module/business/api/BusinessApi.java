/*
 * Wraps the Retrofit BusinessService calls used by the shop screens and builds the JSON "where"
 * filters and request bodies each endpoint expects. Filters start as a JSONObject from where(...),
 * are extended with put, and then become a percent-encoded string through encode(...), which is
 * sent as an already-encoded query value. Replies go through enqueue(...). Some endpoints answer
 * with a list while their callers want one object; those replies go through first(...) instead.
 * Both of these come from ApiCallbacks. The single instance is reached only through getInstance(),
 * and its service is created once in the constructor.
 */
package com.ixdelin.mobile.module.business.api;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.business.models.BalanceDetail;
import com.ixdelin.mobile.module.business.models.GeoArea;
import com.ixdelin.mobile.module.business.models.ShopActiveContent;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.BusinessShop;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.models.FavorAddResponse;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductType;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class BusinessApi extends ApiCallbacks {
    /** 评论排序/筛选：全部、好评、中评、差评 */
    public static final int COMMENT_ALL = 0;
    /**
     * Values for the sort argument of getShopComments; the score range each one selects is set
     * there.
     */
    public static final int COMMENT_GOOD = 1;
    public static final int COMMENT_MEDIUM = 2;
    public static final int COMMENT_BAD = 3;

    /**
     * Created on the first getInstance() call and reused afterwards.
     */
    private static BusinessApi instance;
    /**
     * Retrofit proxy for BusinessService, obtained from CommonLibApp's createApi.
     */
    private BusinessService service;

    private BusinessApi() {
        service = CommonLibApp.getInstance().createApi(BusinessService.class);
    }

    public static BusinessApi getInstance() {
        if (instance == null) {
            instance = new BusinessApi();
        }
        return instance;
    }

    /**
     * Percent-encodes the filter JSON but leaves ':' as it is. The service declares where with
     * encoded = true, so this string is sent untouched. For example, {"mallId":"a1"} becomes
     * %7B%22mallId%22:%22a1%22%7D.
     */
    private static String encode(JSONObject where) {
        return Uri.encode(where.toString(), ":");
    }

    /**
     * Builds a one-key filter object. The JSONException that put declares is caught and printed,
     * so the caller always gets an object back. With Android's JSONObject a null value removes the
     * key, so where("mallId", null) yields {} and the request carries no mall filter.
     */
    private static JSONObject where(String key, Object value) {
        JSONObject object = new JSONObject();
        try {
            object.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Writes memberId into the caller's where object in place, so that object still holds the key
     * after the call returns.
     */
    public void getMallBalanceDetail(String memberId, int skip, int limit, JSONObject where, ApiCallbacks.ApiCallback<MaxResponse<BalanceDetail>> callback) {
        try {
            where.put("memberId", memberId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        enqueue(service.getMallBalanceDetail(skip, limit, "-createdAt", encode(where)), callback);
    }

    public void getCategoryProducts(int categoryId, String where, int skip, int limit, String order, boolean includeSecondary, ApiCallbacks.ApiCallback<MaxResponse<Product>> callback) {
        // A null or empty where is passed as null, and Retrofit then leaves it out of the query.
        // Otherwise the raw JSON text is encoded the same way encode(...) does it.
        enqueue(service.getCategoryProducts(categoryId, TextUtils.isEmpty(where) ? null : Uri.encode(where, ":"), skip, limit, order, includeSecondary), callback);
    }

    /** 平台分类（领券中心），带各分类下的店铺券数量 */
    public void getProductTypes(int skip, int limit, boolean withVoucherCount, ApiCallbacks.ApiCallback<MaxResponse<ProductType>> callback) {
        // This overload takes no mallId and goes to the platform category endpoint;
        // withVoucherCount is sent as a query flag.
        enqueue(service.getPlatformProductTypes(skip, limit, withVoucherCount), callback);
    }

    /** 店铺商品分类 */
    public void getProductTypes(String mallId, int skip, int limit, ApiCallbacks.ApiCallback<MaxResponse<ProductType>> callback) {
        // Same callback type as the platform overload, but the mall id in the path scopes the
        // categories to one shop.
        enqueue(service.getShopProductTypes(mallId, skip, limit), callback);
    }

    /** 店铺评论统计：各类评论的条数 */
    public void getShopStats(String mallId, int type, final ApiCallbacks.ApiCallback<HashMap<String, Integer>> callback) {
        // The stats endpoint answers with a list wrapper of JsonObject. first(...) adapts the
        // inner callback below so that it receives a single JsonObject of counts.
        service.getShopStats(type, encode(where("mallId", mallId))).enqueue(first(new ApiCallbacks.ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject object) {
                // A missing stats object is passed on as null, not as an empty map.
                if (object == null) {
                    callback.onSuccess(null);
                    return;
                }
                HashMap<String, Integer> stats = new HashMap<>();
                // Each entry is one key with its count. Entries are copied one by one so that
                // values that are not numbers can be skipped.
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    JsonElement value = entry.getValue();
                    // Keeps only numbers whose long and int readings agree. A count too big for
                    // int, such as 3000000000, is therefore dropped instead of turning negative.
                    // Strings, nested objects and nulls are skipped as well.
                    if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()
                            && value.getAsLong() == value.getAsInt()) {
                        stats.put(entry.getKey(), value.getAsInt());
                    }
                }
                callback.onSuccess(stats);
            }

            @Override
            public void onFail(Throwable throwable) {
                callback.onFail(throwable);
            }
        }));
    }

    public void getShopComments(String mallId, int sort, int skip, int limit, ApiCallbacks.ApiCallback<MaxResponse<Comment>> callback) {
        // Every comment query is limited to the mall; the branch below only adds a score
        // condition.
        JSONObject where = where("mallId", mallId);
        try {
            // COMMENT_GOOD matches score 4 and up, COMMENT_MEDIUM exactly 3 and COMMENT_BAD 2 and
            // below. COMMENT_ALL, or any other number, adds no condition, so comments of every
            // score are returned.
            if (sort == COMMENT_GOOD) {
                where.put("score", new JSONObject().put("$gte", 4));
            } else if (sort == COMMENT_MEDIUM) {
                where.put("score", 3);
            } else if (sort == COMMENT_BAD) {
                where.put("score", new JSONObject().put("$lte", 2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        enqueue(service.getShopComments(skip, limit, "-createdAt", encode(where)), callback);
    }

    /** 店铺营销内容；店铺没有营销活动时是空的内容 */
    public void getShopActiveContent(String mallId, final ApiCallbacks.ApiCallback<ShopActiveContent> callback) {
        // Asks for one row (limit 1) filtered by mall and hands it on through first(...).
        service.getShopActiveContent(1, encode(where("mallId", mallId))).enqueue(first(new ApiCallbacks.ApiCallback<ShopActiveContent>() {
            @Override
            public void onSuccess(ShopActiveContent content) {
                // Because null is replaced here, callers can read the content on success without a
                // null check.
                callback.onSuccess(content == null ? new ShopActiveContent() : content);
            }

            @Override
            public void onFail(Throwable throwable) {
                callback.onFail(throwable);
            }
        }));
    }

    public void getShopInfo(String mallId, ApiCallbacks.ApiCallback<BusinessShop> callback) {
        enqueue(service.getShopInfo(mallId), callback);
    }

    /** 定位所在的区域（按行政区编码） */
    public void getGeoArea(double latitude, double longitude, String adCode, ApiCallbacks.ApiCallback<GeoArea> callback) {
        // limit 1 asks for a single area, and both the coordinates and the adCode filter are sent.
        // first(...) delivers the result to the callback as one GeoArea.
        service.getGeoArea(latitude, longitude, 1, encode(where("adCode", adCode))).enqueue(first(callback));
    }

    public void getNearbyShops(double latitude, double longitude, int skip, int limit, ApiCallbacks.ApiCallback<MaxResponse<BusinessShop>> callback) {
        enqueue(service.getNearbyShops(latitude, longitude, skip, limit), callback);
    }

    public void getProduct(String productId, ApiCallbacks.ApiCallback<Product> callback) {
        enqueue(service.getProduct(productId), callback);
    }

    public void getShopProducts(String mallId, int skip, int limit, String keyword, String order, ApiCallbacks.ApiCallback<MaxResponse<Product>> callback) {
        JSONObject where = where("mallId", mallId);
        try {
            // A keyword becomes a $regex condition on title, with every regex metacharacter
            // escaped by a backslash so the text matches literally: "1+1" is sent as "1\+1". A
            // null or empty keyword leaves only the mall filter, which lists every product of the
            // mall.
            if (!TextUtils.isEmpty(keyword)) {
                where.put("title", new JSONObject().put("$regex", keyword.replaceAll("[\\\\^$.|?*+()\\[\\]{}]", "\\\\$0")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order string is passed through from the caller unchanged.
        enqueue(service.getShopProducts(skip, limit, order, encode(where)), callback);
    }

    /**
     * Asks for at most one favor row matching both the member and the mall.
     */
    public void getShopFavorStatus(String memberId, String mallId, ApiCallbacks.ApiCallback<MaxResponse<BusinessShop>> callback) {
        JSONObject where = where("memberId", memberId);
        try {
            where.put("mallId", mallId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        enqueue(service.getShopFavorStatus(1, encode(where)), callback);
    }

    /**
     * Posts a JSON body holding memberId and mallId; json(...) turns it into the request body.
     */
    public void addShopFavor(String memberId, String mallId, ApiCallbacks.ApiCallback<FavorAddResponse> callback) {
        JSONObject body = where("memberId", memberId);
        try {
            body.put("mallId", mallId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        enqueue(service.addShopFavor(json(body)), callback);
    }

    /**
     * Uses the same body as addShopFavor; the reply is read as a raw ResponseBody.
     */
    public void cancelShopFavor(String memberId, String mallId, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        JSONObject body = where("memberId", memberId);
        try {
            body.put("mallId", mallId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        enqueue(service.cancelShopFavor(json(body)), callback);
    }

    /** 店铺首页的装修区域 */
    public void getShopAreas(String mallId, ApiCallbacks.ApiCallback<MaxResponse<Area>> callback) {
        // Both area requests take the mall id in the path and send no skip or limit.
        enqueue(service.getShopAreas(mallId), callback);
    }

    /** 店铺活动页的区域 */
    public void getShopActivityAreas(String mallId, ApiCallbacks.ApiCallback<MaxResponse<Area>> callback) {
        enqueue(service.getShopActivityAreas(mallId), callback);
    }
}
