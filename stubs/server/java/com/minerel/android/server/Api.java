package com.minerel.android.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend: routes each call by its path (whatever host it was sent to)
 * to the part that answers it, and serves the image host's files: uploads, then the files kept beside the data.
 */
public final class Api implements Http.Handler {
    /** Answers a call with an object that is sent as JSON, or with an Http.Reply as it is. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** Rows a page. */
    public static final int PAGE_SIZE = 10;

    public final Store store;
    private final Path files;
    private final Map<String, Route> routes = new HashMap<>();

    public Api(Store store, Path files) {
        this.store = store;
        this.files = files;
        on("/Home/Index/upload", Api::upload);
        AccountApi.register(this);
        ArticleApi.register(this);
        CircleApi.register(this);
        MatchApi.register(this);
        TeamApi.register(this);
        LiveApi.register(this);
        MomentApi.register(this);
    }

    /** Registers a route; a path that ends with "/" takes every path under it (Call.tail is the rest). */
    public void on(String path, Route route) {
        routes.put(path, route);
    }

    @Override
    public Http.Reply handle(Http.Request request) throws Exception {
        String path = request.path.replaceAll("/+", "/");
        Route route = routes.get(path);
        String tail = "";
        for (int slash = path.lastIndexOf('/'); route == null && slash > 0; slash = path.lastIndexOf('/', slash - 1)) {
            route = routes.get(path.substring(0, slash + 1));
            tail = path.substring(slash + 1);
        }
        if (route == null) return file(path.substring(1).replaceFirst("\\.\\d+x\\d+(\\.\\w+)$", "$1")); // a size variant "a.80x80.png" is served as "a.png"
        try {
            Object out;
            synchronized (store) {
                out = route.answer(new Call(request, store, tail));
            }
            return out instanceof Http.Reply ? (Http.Reply) out : Http.Reply.json(200, new Gson().toJson(out));
        } catch (Refused e) {
            JsonObject body = new JsonObject();
            body.addProperty("code", String.valueOf(e.status));
            body.addProperty("msg", e.getMessage());
            return Http.Reply.json(e.status, body.toString());
        }
    }

    private Http.Reply file(String name) throws Exception {
        byte[] bytes;
        synchronized (store) {
            bytes = store.files.get(name);
        }
        Path file = files.resolve(name).normalize();
        if (bytes == null && file.startsWith(files) && Files.isRegularFile(file)) bytes = Files.readAllBytes(file);
        if (bytes == null) return Http.Reply.json(404, "{\"code\":\"404\",\"msg\":\"not found\"}");
        String type = URLConnection.guessContentTypeFromName(name);
        return new Http.Reply(200, type == null ? "application/octet-stream" : type, bytes);
    }

    /** The image host's upload (multipart, part "picture"): the file is kept and served under the name answered. */
    private static Object upload(Call call) {
        byte[] picture = call.files.get("picture");
        if (picture == null) throw new Refused(400, "没有上传文件");
        JsonObject row = call.store.insert("uploads", new JsonObject());
        String name = "uploads/" + row.get("id").getAsInt() + ".png";
        row.addProperty("filename", name);
        call.store.files.put(name, picture);
        JsonObject out = new JsonObject();
        out.addProperty("filename", name);
        out.addProperty("upload_id", row.get("id").getAsString());
        return out;
    }

    /** A reply that carries only a message. */
    public static JsonObject msg(String text) {
        JsonObject out = new JsonObject();
        out.addProperty("msg", text);
        return out;
    }

    /** The rows of one page (from 1) of PAGE_SIZE. */
    public static <T> List<T> page(List<T> rows, int page) {
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }
}
