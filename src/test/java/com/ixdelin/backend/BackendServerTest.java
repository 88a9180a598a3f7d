package com.ixdelin.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class BackendServerTest {
    private BackendServer server;

    @Before
    public void setUp() throws IOException {
        server = BackendServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postedObjectsAreListedFilteredSortedAndPaged() throws IOException {
        call("POST", "forum/boards", "{\"title\":\"Apple pie\",\"rank\":2,\"tags\":[\"food\"]}");
        call("POST", "forum/boards", "{\"title\":\"apple tart\",\"rank\":1,\"tags\":[\"food\"]}");
        call("POST", "forum/boards", "{\"title\":\"Banana\",\"rank\":3,\"tags\":[\"fruit\"]}");

        JsonObject page = list("forum/boards", "{\"title\":{\"$regex\":\"^apple\",\"$options\":\"i\"},\"tags\":\"food\"}", "rank", 0, 10);
        assertEquals(2, page.get("count").getAsInt());
        assertEquals("apple tart", title(page, 0));
        assertEquals("Apple pie", title(page, 1));

        page = list("forum/boards", "{\"rank\":{\"$gte\":2}}", "-rank", 1, 1);
        assertEquals(2, page.get("count").getAsInt());
        assertEquals(1, page.getAsJsonArray("results").size());
        assertEquals("Apple pie", title(page, 0));

        page = list("forum/boards", "{\"$or\":[{\"title\":\"Banana\"},{\"rank\":1}]}", "-title", 0, 10);
        assertEquals("apple tart", title(page, 0));
        assertEquals("Banana", title(page, 1));

        assertEquals(0, list("forum/nothing", "{}", "", 0, 10).get("count").getAsInt());
    }

    @Test
    public void objectsAreReadUpdatedAndDeletedById() throws IOException {
        String id = server.insert("live/hosts", "{\"name\":\"a\",\"nested\":{\"level\":1}}");
        JsonObject created = JsonParser.parseString(server.list("live/hosts").get(0)).getAsJsonObject();
        assertEquals(id, created.get("objectId").getAsString());
        assertTrue(created.get("createdAt").getAsLong() > 0);
        assertEquals(1, list("live/hosts", "{\"nested.level\":1}", "", 0, 10).get("count").getAsInt());

        JsonObject updated = parse(call("PUT", "live/hosts/" + id, "{\"name\":\"b\"}"));
        assertEquals("b", updated.get("name").getAsString());
        assertEquals("b", parse(call("GET", "live/hosts/" + id, null)).get("name").getAsString());

        assertEquals("{}", call("DELETE", "live/hosts/" + id, null));
        assertEquals(404, connect("GET", "live/hosts/" + id, null).getResponseCode());
        assertTrue(server.list("live/hosts").isEmpty());
    }

    private JsonObject list(String path, String where, String order, int skip, int limit) throws IOException {
        return parse(call("GET", path + "?where=" + URLEncoder.encode(where, "UTF-8")
                + "&order=" + order + "&skip=" + skip + "&limit=" + limit, null));
    }

    private static String title(JsonObject page, int i) {
        JsonArray results = page.getAsJsonArray("results");
        return results.get(i).getAsJsonObject().get("title").getAsString();
    }

    private static JsonObject parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private String call(String method, String path, String body) throws IOException {
        HttpURLConnection c = connect(method, path, body);
        assertTrue(c.getResponseCode() < 300);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private HttpURLConnection connect(String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return c;
    }
}
