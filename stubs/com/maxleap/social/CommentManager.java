// Stands in for the MaxLeap social SDK's comment manager (the SDK is not served): comments and likes ("zan")
// are the objects under maxleap/comments in the back-end stand-in.
package com.maxleap.social;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.maxleap.MLBackend;

public class CommentManager {

    /** Likes a post: stores {user, shuoId, zan:true, friendCircle, toUser, hostUser} (users as {id}), as comments are; answers the like's objectId. */
    public void favoriteComment(String userId, String shuoId, boolean friendCircle, String toUserId, String hostUserId,
                                final DataHandler<String> handler) {
        JsonObject like = new JsonObject();
        like.add("user", user(userId));
        like.addProperty("shuoId", shuoId);
        like.addProperty("zan", true);
        like.addProperty("friendCircle", friendCircle);
        like.add("toUser", user(toUserId));
        like.add("hostUser", user(hostUserId));
        MLBackend.enqueue("POST", "maxleap/comments", like.toString(), (body, error) -> {
            if (error == null) {
                handler.onSuccess(JsonParser.parseString(body).getAsJsonObject().get("objectId").getAsString());
            } else {
                handler.onError(new HermsException(error));
            }
        });
    }

    private static JsonObject user(String id) {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        return user;
    }

    public void deleteComment(String commentId, final DataHandler<Void> handler) {
        MLBackend.enqueue("DELETE", "maxleap/comments/" + commentId, null, (body, error) -> {
            if (error == null) {
                handler.onSuccess(null);
            } else {
                handler.onError(new HermsException(error));
            }
        });
    }
}
