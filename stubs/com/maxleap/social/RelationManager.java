// Stands in for the MaxLeap social SDK's relation manager (the SDK is not served): relations are the objects
// {userId, followerId, ...} under maxleap/relations in the back-end stand-in.
package com.maxleap.social;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.maxleap.MLBackend;
import com.maxleap.social.entity.Relation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RelationManager {

    /** The relation between userId and followerId, or null when there is none. */
    public void getRelation(String userId, String followerId, final DataHandler<Relation> handler) {
        JsonObject where = new JsonObject();
        where.addProperty("userId", userId);
        where.addProperty("followerId", followerId);
        String path;
        try {
            path = "maxleap/relations?limit=1&where=" + URLEncoder.encode(where.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        MLBackend.enqueue("GET", path, null, (body, error) -> {
            if (error != null) {
                handler.onError(new HermsException(error));
                return;
            }
            JsonArray results = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("results");
            handler.onSuccess(results.size() == 0 ? null : new Gson().fromJson(results.get(0), Relation.class));
        });
    }
}
