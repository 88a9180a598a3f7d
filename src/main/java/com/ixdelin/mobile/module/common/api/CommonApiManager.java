/*
 * Singleton entry point for the common endpoints. Each public method builds its request (JSON
 * body, multipart part or query values) and creates a fresh CommonApi through api(). It then hands
 * the Call to enqueue, which delivers the whole body, or to first, which delivers one record or
 * null. Results arrive asynchronously through the given ApiCallback, and none of these methods
 * wait for the network. Answers typed as ResponseBody are left to the caller to parse.
 */
package com.ixdelin.mobile.module.common.api;

import android.net.Uri;

import com.ixdelin.mobile.module.common.CommonLibApp;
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

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class CommonApiManager extends ApiCallbacks {
    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static CommonApiManager instance;

    private CommonApiManager() {
    }

    public static CommonApiManager getInstance() {
        if (instance == null) {
            instance = new CommonApiManager();
        }
        return instance;
    }

    /** Built per call, so the manager follows the base-URL setting. */
    private CommonApi api() {
        return CommonLibApp.getInstance().createApi(CommonApi.class);
    }

    public void getAdvConfig(final ApiCallbacks.ApiCallback<AdvConfig> callback) {
        // limit 1 with order "-createdAt" asks for a single record, and first hands on that record
        // or null when the list is empty.
        api().getAdvConfigs(1, "-createdAt").enqueue(first(callback));
    }

    public void downloadFile(String url, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        enqueue(api().downloadFile(url), callback);
    }

    public void loginByAliAuthToken(String token, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", token);
        } catch (Exception e) {
            // If put throws, the error is printed and the request still goes out with the object
            // as built so far.
            e.printStackTrace();
        }
        enqueue(api().loginByAliAuthToken(json(object)), callback);
    }

    public void getCmsDetail(String id, final ApiCallbacks.ApiCallback<Cms> callback) {
        enqueue(api().getCms(id), callback);
    }

    /** Signs the member in for today; answers the member's sign record ({"result": already signed}). */
    public void checkIn(String userId, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        JSONObject object = new JSONObject();
        try {
            // signedAt is the device clock in milliseconds since the epoch, not a server time.
            object.put("signedAt", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        enqueue(api().checkIn(userId, json(object)), callback);
    }

    /** Answers {"isSign": signed today, "currentNum": days signed in a row}. */
    public void querySignStatus(String userId, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        enqueue(api().querySignStatus(userId), callback);
    }

    public void getCopyright(final ApiCallbacks.ApiCallback<Copyright> callback) {
        api().getCopyrights(1, "-createdAt").enqueue(first(callback));
    }

    /** Answers {"url": ...} of the stored file. */
    public void uploadFile(File file, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        enqueue(api().uploadFile(MultipartBody.Part.createFormData("file", file.getName(), body)), callback);
    }

    public void uploadFile(byte[] bytes, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), bytes);
        // Raw bytes have no file name, so they are sent as image.jpg.
        enqueue(api().uploadFile(MultipartBody.Part.createFormData("file", "image.jpg", body)), callback);
    }

    public void createCashier(CashierCreateRequest request, final ApiCallbacks.ApiCallback<CashierCreateInfo> callback) {
        enqueue(api().createCashier(request), callback);
    }

    public void getTagGroups(final ApiCallbacks.ApiCallback<MaxResponse<TagGroup>> callback) {
        enqueue(api().getTagGroups("createdAt"), callback);
    }

    public void getFirstCategories(boolean onlyVisible, final ApiCallbacks.ApiCallback<MaxResponse<FirstCategory>> callback) {
        JSONObject object = new JSONObject();
        try {
            if (onlyVisible) {
                // When onlyVisible is false, the where value stays the empty object {}.
                object.put("visible", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uri.encode percent-encodes the JSON but keeps ':' as is. For example, {"visible":true}
        // becomes %7B%22visible%22:true%7D, and the encoded query then reaches the server
        // unchanged.
        enqueue(api().getFirstCategories("createdAt", Uri.encode(object.toString(), ":")), callback);
    }

    public void getDomain(final ApiCallbacks.ApiCallback<Domain> callback) {
        api().getDomains(1, "-createdAt").enqueue(first(callback));
    }

    /** Answers {"mappQRCode": image url} of the mini program code for the shared page. */
    public void getMiniProgramQrCode(String userId, String productId, String pickupId, int type, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("productId", productId);
            object.put("pickupId", pickupId);
            object.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        enqueue(api().getMiniProgramQrCode(json(object)), callback);
    }

    public void getNewMemberVoucher(final ApiCallbacks.ApiCallback<HomeVoucherResponse> callback) {
        api().getNewMemberVouchers(1, "-createdAt").enqueue(first(callback));
    }

    public void getPolicyVoucher(String lastObjectId, final ApiCallbacks.ApiCallback<HomeNewPolicyVoucher> callback) {
        // lastObjectId is passed through unchanged, and first reduces the one-record page to its
        // item or null.
        api().getPolicyVouchers(lastObjectId, 1, "-createdAt").enqueue(first(callback));
    }

    public void getGifts(final ApiCallbacks.ApiCallback<MaxResponse<Gift>> callback) {
        enqueue(api().getGifts("createdAt"), callback);
    }
}
