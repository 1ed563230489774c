package com.minerel.android.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Part of the stand-in for the app's backend: one call, with its parameters (query, JSON, form or multipart body) and its user. */
public final class Call {
    public final Http.Request request;
    public final Store store;
    /** What follows the route's path, for routes that end in "/" (e.g. an id). */
    public final String tail;
    private final JsonObject params = new JsonObject();
    /** Uploaded file parts by part name. */
    public final Map<String, byte[]> files = new HashMap<>();

    public Call(Http.Request request, Store store, String tail) {
        this.request = request;
        this.store = store;
        this.tail = tail;
        form(request.query);
        String type = request.headers.getOrDefault("content-type", "");
        String body = new String(request.body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            multipart(type.substring(type.indexOf("boundary=") + 9));
        } else if (type.contains("json")) {
            JsonElement json = body.trim().isEmpty() ? null : new JsonParser().parse(body);
            if (json != null && json.isJsonObject()) json.getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
        } else {
            form(body);
        }
    }

    private void form(String encoded) {
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.addProperty(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void multipart(String boundary) {
        String body = new String(request.body, StandardCharsets.ISO_8859_1); // one char a byte
        for (String part : body.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            int n = head.indexOf("name=\"");
            if (n < 0) continue;
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            if (head.contains("filename=")) files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            else params.addProperty(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** The parameter as sent (null when missing). */
    public JsonElement json(String name) {
        JsonElement e = params.get(name);
        return e == null || e.isJsonNull() ? null : e;
    }

    /** The parameter as text (arrays and objects as JSON), or null when missing. */
    public String param(String name) {
        JsonElement e = json(name);
        return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The parameter, which the call can't do without: refused with 400 when missing or empty. */
    public String need(String name) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) throw new Refused(400, "缺少参数 " + name);
        return value;
    }

    public int intParam(String name, int otherwise) {
        String value = param(name);
        try {
            return value == null || value.isEmpty() ? otherwise : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The page asked for, from 1. */
    public int page() {
        return Math.max(1, intParam("page", 1));
    }

    /** The signed-in user of the call's "Authorization: Bearer" token, or null. */
    public JsonObject userOrNull() {
        String auth = request.headers.get("authorization");
        Integer id = auth == null ? null : store.tokens.get(auth.replaceFirst("(?i)^Bearer\\s*", "").trim());
        return id == null ? null : store.find("users", "id", id);
    }

    /** The signed-in user; an unknown or ended token is refused with 401, which starts the app's token renewal. */
    public JsonObject user() {
        JsonObject user = userOrNull();
        if (user == null) throw new Refused(401, "token无效或已过期");
        return user;
    }
}
