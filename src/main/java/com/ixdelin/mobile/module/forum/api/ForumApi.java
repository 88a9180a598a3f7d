/*
 * Single access point for the forum's HTTP API. Each method builds request parameters or a JSON
 * body and hands the resulting ForumService call, together with the caller's callback, to enqueue
 * from ApiCallbacks. Query filters are JSONObjects that encode turns into URL-encoded "where"
 * strings, and keyword searches use a case-insensitive "$regex" filter. Bodies that name the
 * author or voter read the current account from AccountManager through the application context, so
 * no Activity is needed.
 */
package com.ixdelin.mobile.module.forum.api;

import android.net.Uri;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.forum.models.BannerResponse;
import com.ixdelin.mobile.module.forum.models.Board;
import com.ixdelin.mobile.module.forum.models.Member;
import com.ixdelin.mobile.module.forum.models.MyMessage;
import com.ixdelin.mobile.module.forum.models.Option;
import com.ixdelin.mobile.module.forum.models.Post;
import com.ixdelin.mobile.module.forum.models.Reply;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumApi extends ApiCallbacks {
    private static ForumApi instance;
    /**
     * Created once in the constructor through CommonLibApp and reused by every call.
     */
    private ForumService api;

    private ForumApi() {
        api = CommonLibApp.getInstance().createApi(ForumService.class);
    }

    /**
     * Creates the instance lazily on first use; every later call returns the same object.
     */
    public static ForumApi getInstance() {
        if (instance == null) {
            instance = new ForumApi();
        }
        return instance;
    }

    public void getBanners(final ApiCallbacks.ApiCallback<BannerResponse> callback) {
        enqueue(api.getBanners("-createdAt"), callback);
    }

    public void getBoards(int skip, final ApiCallbacks.ApiCallback<MaxResponse<Board>> callback) {
        // No filter, a limit of 1000 and an empty order string; the null filter makes encode
        // return null for the where parameter.
        fetchBoards(null, skip, 1000, "", callback);
    }

    public void fetchBoards(JSONObject where, int skip, int limit, String order, final ApiCallbacks.ApiCallback<MaxResponse<Board>> callback) {
        enqueue(api.getBoards(skip, limit, order, encode(where)), callback);
    }

    public void getBoard(String boardId, final ApiCallbacks.ApiCallback<Board> callback) {
        enqueue(api.getBoard(boardId), callback);
    }

    /** Answers {"attention":"success"} once the user follows the board. */
    public void followBoard(String boardId, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        enqueue(api.followBoard(boardId, userBody()), callback);
    }

    /** Answers {"unAttention":"success"} once the user no longer follows the board. */
    public void unfollowBoard(String boardId, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        enqueue(api.unfollowBoard(boardId, userBody()), callback);
    }

    public void fetchPosts(JSONObject where, int skip, int limit, String order, final ApiCallbacks.ApiCallback<MaxResponse<Post>> callback) {
        enqueue(api.getPosts(skip, limit, order, encode(where)), callback);
    }

    public void getPost(String postId, final ApiCallbacks.ApiCallback<Post> callback) {
        enqueue(api.getPost(postId), callback);
    }

    public void sendPost(String boardId, String title, String content, List<String> imgs, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        JSONObject object = new JSONObject();
        try {
            // "type" is always 1 for posts sent here; this is the same field PostDetailActivity
            // compares with 2 to decide whether to show votes.
            object.put("boardId", boardId);
            object.put("type", 1);
            object.put("title", title);
            object.put("content", content);
            // The JSONArray keeps the given strings in order, and an empty list gives [].
            object.put("imgs", new JSONArray(imgs));
            object.put("adminUser", currentUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
        enqueue(api.sendPost(json(object)), callback);
    }

    public void updatePost(String postId, String json, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        // The caller supplies the whole JSON text, which is sent as application/json without being
        // checked.
        enqueue(api.updatePost(postId, RequestBody.create(MediaType.parse("application/json"), json)), callback);
    }

    public void deletePost(String postId, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        enqueue(api.deletePost(postId), callback);
    }

    public void vote(String postId, List<Option> options, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        JSONObject object = new JSONObject();
        try {
            JSONArray ids = new JSONArray();
            // Only option ids are sent; for example, options with ids "a" and "b" give
            // "options":["a","b"] next to the voter's "userId".
            for (Option option : options) {
                ids.put(option.getId());
            }
            object.put("userId", AccountManager.getInstance().getUserId(CommonLibApp.getAppContext()));
            object.put("options", ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        enqueue(api.vote(postId, json(object)), callback);
    }

    public void fetchReplies(String postId, int skip, int limit, final ApiCallbacks.ApiCallback<MaxResponse<Reply>> callback) {
        JSONObject where = new JSONObject();
        try {
            where.put("postId", postId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Filters by postId and orders by "storey", without the '-' prefix used by getBanners,
        // searchPosts and fetchMessages.
        enqueue(api.getReplies(skip, limit, "storey", encode(where)), callback);
    }

    public void sendReply(String postId, String content, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("postId", postId);
            object.put("content", content);
            object.put("user", currentUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
        enqueue(api.sendReply(json(object)), callback);
    }

    public void updateReply(String replyId, String json, final ApiCallbacks.ApiCallback<Reply> callback) {
        enqueue(api.updateReply(replyId, RequestBody.create(MediaType.parse("application/json"), json)), callback);
    }

    public void deleteReply(String replyId, final ApiCallbacks.ApiCallback<ResponseBody> callback) {
        enqueue(api.deleteReply(replyId), callback);
    }

    public void searchBoards(String keyword, final ApiCallbacks.ApiCallback<MaxResponse<Board>> callback) {
        // Boards are searched on "title" with an empty order, up to 50 results.
        fetchBoards(regex("title", keyword), 0, 50, "", callback);
    }

    public void searchPosts(String keyword, final ApiCallbacks.ApiCallback<MaxResponse<Post>> callback) {
        fetchPosts(regex("title", keyword), 0, 50, "-createdAt", callback);
    }

    public void searchMembers(String keyword, final ApiCallbacks.ApiCallback<MaxResponse<Member>> callback) {
        // Members go straight to getMembers with skip 0, limit 50 and no order parameter.
        enqueue(api.getMembers(0, 50, encode(regex("nickName", keyword))), callback);
    }

    public void fetchMessages(String userId, int skip, int limit, final ApiCallbacks.ApiCallback<MaxResponse<MyMessage>> callback) {
        JSONObject where = new JSONObject();
        try {
            where.put("receiverId", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fetches messages for one receiver, ordered by "-time".
        enqueue(api.getMessages(skip, limit, "-time", encode(where)), callback);
    }

    private static String encode(JSONObject where) {
        // ':' stays unescaped while the other reserved characters are percent-encoded; for
        // example, {"postId":"x"} becomes %7B%22postId%22:%22x%22%7D. A null filter gives null.
        return where == null ? null : Uri.encode(where.toString(), ":");
    }

    private static JSONObject regex(String field, String keyword) {
        JSONObject where = new JSONObject();
        try {
            where.put(field, new JSONObject().put("$regex", keyword).put("$options", "i"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return where;
    }

    /**
     * Declares Exception so that each caller's own try block handles JSON errors; the author
     * fields are "id", "nickName" and "icon".
     */
    private static JSONObject currentUser() throws Exception {
        AccountManager account = AccountManager.getInstance();
        JSONObject user = new JSONObject();
        user.put("id", account.getUserId(CommonLibApp.getAppContext()));
        user.put("nickName", account.getNickName(CommonLibApp.getAppContext()));
        user.put("icon", account.getIcon(CommonLibApp.getAppContext()));
        return user;
    }

    /** The user's follow record; the back end's answer carries the action's outcome. */
    private static RequestBody userBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", AccountManager.getInstance().getUserId(CommonLibApp.getAppContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json(object);
    }
}
