// Stands in for the MaxLeap IM SDK's MLParrot client (the SDK is not served): no socket and no push; it keeps its
// state (inited, logged in, rooms, listeners) and goes through the back-end stand-in:
//   im/messages           messages sent (to.id = room or client id; system = true for room system messages);
//                          while logged in with listeners, new ones addressed to its rooms or client are polled
//                          and handed to the listeners (system / own from another device / others)
//   im/rooms/{id}/members  room members added
//   im/hidden              conversations hidden up to a time
package com.maxleap.im;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.maxleap.MLBackend;
import com.maxleap.im.entity.Message;

import java.net.URLEncoder;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MLParrot {
    private static MLParrot instance;

    private final Gson gson = new Gson();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String sender = UUID.randomUUID().toString();
    private final Set<String> rooms = ConcurrentHashMap.newKeySet();
    private final Set<String> seen = ConcurrentHashMap.newKeySet();
    private final List<SimpleDataHandler<Message>> messageHandlers = new CopyOnWriteArrayList<>();
    private final List<SimpleDataHandler<Message>> systemHandlers = new CopyOnWriteArrayList<>();
    private final List<SimpleDataHandler<Message>> selfHandlers = new CopyOnWriteArrayList<>();
    private IMSocketService.Options options;
    private volatile boolean loggedIn;
    private volatile long since;
    private Thread poller;

    public static synchronized MLParrot getInstance() {
        if (instance == null) {
            instance = new MLParrot();
        }
        return instance;
    }

    public boolean isInited() {
        return options != null;
    }

    public IMSocketService.Options getBaseOptions() {
        return new IMSocketService.Options();
    }

    public void initWithCustomOptions(IMSocketService.Options options) {
        this.options = options;
    }

    public void login(final DataHandler<String> handler) {
        if (!isInited()) {
            main.post(() -> handler.onError(new ParrotException("MLParrot is not inited")));
            return;
        }
        // Login only sets the flag, records the start time for polling and starts the poller;
        // unlike the SDK, which logs in over its socket, it never contacts the back end, so it
        // succeeds whenever init options have been set.
        loggedIn = true;
        since = System.currentTimeMillis();
        poll();
        main.post(() -> handler.onSuccess(options.client));
    }

    public void addRoomMembers(final String roomId, final List<String> clients, final DataHandler<Void> handler) {
        JsonArray members = new JsonArray();
        for (String client : clients) {
            JsonObject member = new JsonObject();
            member.addProperty("clientId", client);
            members.add(member);
        }
        MLBackend.enqueue("POST", "im/rooms/" + roomId + "/members", members.toString(), (body, error) -> {
            if (error == null && options != null && clients.contains(options.client)) {
                rooms.add(roomId);
            }
            answer(handler, error);
        });
    }

    public void onMessage(SimpleDataHandler<Message> handler) {
        messageHandlers.add(handler);
        poll();
    }

    public void offMessage(SimpleDataHandler<Message> handler) {
        messageHandlers.remove(handler);
    }

    public void onSystemMessage(SimpleDataHandler<Message> handler) {
        systemHandlers.add(handler);
        poll();
    }

    public void offSystemMessage(SimpleDataHandler<Message> handler) {
        systemHandlers.remove(handler);
    }

    public void onSelfMessage(SimpleDataHandler<Message> handler) {
        selfHandlers.add(handler);
        poll();
    }

    public void offSelfMessage(SimpleDataHandler<Message> handler) {
        selfHandlers.remove(handler);
    }

    public void sendMessage(Message message, DataHandler<Void> handler) {
        send(message, null, false, handler);
    }

    public void sendRoomSystemMessage(String roomId, Message message, DataHandler<Void> handler) {
        send(message, roomId, true, handler);
    }

    public void hiddenGroupMessages(String groupId, String userId, long ts, DataHandler<Void> handler) {
        hide("groupId", groupId, userId, ts, handler);
    }

    public void hiddenFriendMessages(String userId, String friendId, long ts, DataHandler<Void> handler) {
        hide("friendId", friendId, userId, ts, handler);
    }

    private void hide(String kind, String id, String userId, long ts, final DataHandler<Void> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        body.addProperty(kind, id);
        body.addProperty("ts", ts);
        MLBackend.enqueue("POST", "im/hidden", body.toString(), (answer, error) -> answer(handler, error));
    }

    private void send(Message message, String roomId, boolean system, final DataHandler<Void> handler) {
        JsonObject json = gson.toJsonTree(message).getAsJsonObject();
        if (roomId != null) {
            JsonObject to = new JsonObject();
            to.addProperty("id", roomId);
            to.addProperty("type", "room");
            json.add("to", to);
        }
        JsonObject to = json.getAsJsonObject("to");
        JsonObject from = new JsonObject();
        from.addProperty("id", options == null ? null : options.client);
        if (to != null && "room".equals(to.has("type") ? to.get("type").getAsString() : null)) {
            from.add("gid", to.get("id"));
        }
        json.add("from", from);
        json.addProperty("system", system);
        json.addProperty("sender", sender);
        MLBackend.enqueue("POST", "im/messages", json.toString(), (answer, error) -> answer(handler, error));
    }

    private void answer(DataHandler<Void> handler, Exception error) {
        if (handler == null) {
            return;
        }
        if (error == null) {
            handler.onSuccess(null);
        } else {
            handler.onError(new ParrotException(error));
        }
    }

    private boolean listening() {
        return loggedIn && !(messageHandlers.isEmpty() && systemHandlers.isEmpty() && selfHandlers.isEmpty());
    }

    /** Polls im/messages for new messages to its rooms or client while it is logged in and has listeners. */
    private synchronized void poll() {
        if (poller != null || !listening()) {
            return;
        }
        poller = new Thread(() -> {
            while (listening()) {
                try {
                    Thread.sleep(300);
                    fetch();
                } catch (InterruptedException e) {
                    break;
                } catch (Exception ignored) {
                    // back end unreachable: try again
                }
            }
            synchronized (MLParrot.this) {
                poller = null;
            }
        }, "MLParrot-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private void fetch() throws Exception {
        JsonArray targets = new JsonArray();
        for (String room : rooms) {
            targets.add(room);
        }
        targets.add(options.client);
        JsonObject where = new JsonObject();
        JsonObject after = new JsonObject();
        after.addProperty("$gte", since);
        where.add("createdAt", after);
        JsonObject in = new JsonObject();
        in.add("$in", targets);
        where.add("to.id", in);
        String answer = MLBackend.call("GET", "im/messages?order=createdAt&where="
                + URLEncoder.encode(where.toString(), "UTF-8"), null);
        for (JsonElement e : JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("results")) {
            JsonObject json = e.getAsJsonObject();
            if (json.has("createdAt") && json.get("createdAt").getAsJsonPrimitive().isNumber()) {
                since = Math.max(since, json.get("createdAt").getAsLong());
            }
            if (!seen.add(json.get("objectId").getAsString())
                    || json.has("sender") && sender.equals(json.get("sender").getAsString())) {
                continue;
            }
            final Message message = gson.fromJson(json, Message.class);
            boolean system = json.has("system") && json.get("system").getAsBoolean();
            boolean self = message.getFrom() != null && options.client != null && options.client.equals(message.getFrom().getId());
            final List<SimpleDataHandler<Message>> targetsOf = system ? systemHandlers : self ? selfHandlers : messageHandlers;
            main.post(() -> {
                for (SimpleDataHandler<Message> handler : targetsOf) {
                    handler.onSuccess(message);
                }
            });
        }
    }
}
