/*
 * One shared wrapper around CmsApi. Each method builds the filter or body its endpoint needs, adds
 * the signed-in user id where the endpoint takes one, and passes the call and the caller's
 * callback to the inherited enqueue. Lists come 20 items at a time, newest first, from the skip
 * the caller gives.
 */
package com.ixdelin.mobile.module.cms.api;

import android.net.Uri;
import android.text.TextUtils;

import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.cms.models.Reply;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class CmsApiManager extends ApiCallbacks {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CmsApiManager instance;
    private CmsApi api;

    private CmsApiManager() {
        api = CommonLibApp.getInstance().createApi(CmsApi.class);
    }

    public static CmsApiManager getInstance() {
        if (instance == null) {
            instance = new CmsApiManager();
        }
        return instance;
    }

    public void getArticle(String id, final ApiCallbacks.ApiCallback<Cms> callback) {
        enqueue(api.getArticle(id), callback);
    }

    /** Articles of a category (all when typeId is empty), newest first. */
    public void getArticles(String typeId, int skip, final ApiCallbacks.ApiCallback<MaxResponse<Cms>> callback) {
        // An empty typeId leaves the filter as {}, encoded as %7B%7D, which asks for every
        // article.
        JSONObject where = new JSONObject();
        try {
            if (!TextUtils.isEmpty(typeId)) {
                where.put("typeId", typeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The page size is fixed at 20, so skip should advance in steps of 20: skip 40 is the
        // third page.
        enqueue(api.getArticles(skip, 20, "-createdAt", Uri.encode(where.toString(), ":")), callback);
    }

    /** Buys the article for the signed-in member with points. */
    public void payCms(String cmsId, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("cmsId", cmsId);
            // The user id is read at call time. If no one is signed in and it is null, put drops
            // the key from the body.
            object.put("userId", userId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        enqueue(api.payCms(cmsId, json(object)), callback);
    }

    public void getReplies(String cmsId, int skip, final ApiCallbacks.ApiCallback<MaxResponse<Reply>> callback) {
        JSONObject where = new JSONObject();
        try {
            where.put("cmsId", cmsId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        enqueue(api.getReplies(skip, 20, "-createdAt", Uri.encode(where.toString(), ":")), callback);
    }

    public void deleteReply(String replyId, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        enqueue(api.deleteReply(replyId), callback);
    }

    public void zanReply(String replyId, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        enqueue(api.zanReply(replyId, json(userObject())), callback);
    }

    public void unzanReply(String replyId, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        enqueue(api.unzanReply(replyId, json(userObject())), callback);
    }

    /**
     * Uses the application context, so it works without any activity at hand.
     */
    private static String userId() {
        return AccountManager.getInstance().getUserId(CommonLibApp.getAppContext());
    }

    /**
     * Builds the {"userId": id} body shared by zanReply and unzanReply, created fresh on each
     * call.
     */
    private static JSONObject userObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
