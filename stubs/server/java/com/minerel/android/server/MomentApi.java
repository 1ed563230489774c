package com.minerel.android.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend: a member's moments (trends), albums and their photos, videos and
 * match schedule (/app/Anchor/...), and the member and anchor authentication requests.
 */
final class MomentApi {
    private static final String IMAGES = "http://image.matchday.example/";

    private MomentApi() {
    }

    static void register(Api api) {
        api.on("/app/Anchor/anchor_trends_list", MomentApi::trends);
        api.on("/app/Anchor/anchor_add_trends", MomentApi::addTrend);
        api.on("/app/Anchor/anchor_video", MomentApi::videos);
        api.on("/app/Anchor/anchor_schedule", MomentApi::schedule);
        api.on("/app/Anchor/album_list", MomentApi::albums);
        api.on("/app/Anchor/add_album", MomentApi::addAlbum);
        api.on("/app/Anchor/album_show", call -> photos(call.store, album(call, call.param("id")).get("id")));
        api.on("/app/Anchor/add_album_del", MomentApi::deleteAlbum);
        api.on("/app/Anchor/album_add_photo", MomentApi::addPhotos);
        api.on("/app/Anchor/album_del_photo", MomentApi::deletePhoto);
        api.on("/app/Uploads/getauthinfo", MomentApi::authInfo);
        api.on("/app/User/authentication", MomentApi::authenticate);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The user's rows of a table, the latest first. */
    private static List<JsonObject> mine(Call call, String table) {
        JsonObject user = call.user();
        List<JsonObject> rows = call.store.where(table, row -> Store.is(row, "user_id", user.get("id")));
        rows.sort(Comparator.comparingInt((JsonObject row) -> row.get("id").getAsInt()).reversed());
        return rows;
    }

    /** The uploads named by a "1,2" list of upload ids, as {id, upload_path}. */
    private static JsonArray uploads(Store store, String ids) {
        JsonArray out = new JsonArray();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject upload = store.find("uploads", "id", id.trim());
            if (upload == null) continue;
            JsonObject picture = new JsonObject();
            picture.addProperty("id", upload.get("id").getAsInt());
            picture.addProperty("upload_path", IMAGES + upload.get("filename").getAsString());
            out.add(picture);
        }
        return out;
    }

    private static Object trends(Call call) {
        return Map.of("data", Api.page(mine(call, "trends"), call.page()));
    }

    private static Object addTrend(Call call) {
        JsonObject row = new JsonObject();
        row.add("user_id", call.user().get("id"));
        row.addProperty("time", now());
        row.addProperty("article_content", call.param("article_content"));
        row.add("picture", uploads(call.store, call.param("picture_id")));
        call.store.insert("trends", row);
        return Map.of("msg", "发表成功");
    }

    /** The user's moments that carry a video. */
    private static Object videos(Call call) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : mine(call, "trends")) {
            if (!row.has("video_url")) continue;
            JsonObject video = new JsonObject();
            video.add("created_at", row.get("time"));
            for (String key : new String[]{"article_content", "video_url", "thumb_url"}) video.add(key, row.get(key));
            out.add(video);
        }
        return out;
    }

    /** The matches the user has put on their schedule, by kick-off. */
    private static Object schedule(Call call) {
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject row : mine(call, "schedules")) {
            JsonObject match = call.store.find("matches", "id", row.get("match_id"));
            if (match != null) matches.add(MatchApi.row(call.store, match));
        }
        return Map.of("data", Api.page(MatchApi.byTime(matches), call.page()));
    }

    private static Object albums(Call call) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : mine(call, "albums")) {
            JsonObject album = row.deepCopy();
            album.addProperty("num", String.valueOf(call.store.where("album_photos", p -> Store.is(p, "album_id", row.get("id"))).size()));
            out.add(album);
        }
        return out;
    }

    private static Object addAlbum(Call call) {
        JsonObject row = new JsonObject();
        row.add("user_id", call.user().get("id"));
        row.addProperty("article_name", call.param("article_name"));
        row.addProperty("thumb_url", call.param("thumb_url"));
        call.store.insert("albums", row);
        return Map.of("msg", "添加成功");
    }

    /** The user's album of that id; another's or a missing one is refused with 404. */
    private static JsonObject album(Call call, Object id) {
        for (JsonObject row : mine(call, "albums")) if (Store.is(row, "id", id)) return row;
        throw new Refused(404, "相册不存在");
    }

    private static List<JsonObject> photos(Store store, Object albumId) {
        return store.where("album_photos", p -> Store.is(p, "album_id", albumId));
    }

    private static Object deleteAlbum(Call call) {
        JsonObject album = album(call, call.param("id"));
        for (JsonObject photo : photos(call.store, album.get("id"))) call.store.delete("album_photos", photo);
        call.store.delete("albums", album);
        return Map.of("msg", "删除成功");
    }

    private static Object addPhotos(Call call) {
        JsonObject album = album(call, call.param("article_id"));
        for (var e : uploads(call.store, call.param("picture_id"))) {
            JsonObject photo = new JsonObject();
            photo.add("album_id", album.get("id"));
            photo.add("upload_path", e.getAsJsonObject().get("upload_path"));
            photo.addProperty("created_at", now());
            call.store.insert("album_photos", photo);
        }
        return Map.of("msg", "上传成功");
    }

    private static Object deletePhoto(Call call) {
        JsonObject photo = call.store.find("album_photos", "id", call.param("id"));
        if (photo == null) throw new Refused(404, "照片不存在");
        album(call, photo.get("album_id"));
        call.store.delete("album_photos", photo);
        return Map.of("msg", "删除成功");
    }

    /** The user's latest authentication request (auth_type 1 member, 2 anchor; auth_state 0 waiting, 1 refused, 2 granted). */
    private static Object authInfo(Call call) {
        List<JsonObject> rows = mine(call, "authentications");
        return rows.isEmpty() ? new Http.Reply(200, "application/json; charset=utf-8", new byte[0]) : rows.get(0); // no request yet: an empty reply
    }

    private static Object authenticate(Call call) {
        JsonObject row = new JsonObject();
        row.add("user_id", call.user().get("id"));
        row.addProperty("auth_type", call.intParam("auth_type", 1));
        for (String key : new String[]{"truename", "idcard", "idcard_front", "idcard_back", "desc"}) {
            row.addProperty(key, call.param(key));
        }
        row.addProperty("auth_state", 0);
        return Map.of("id", call.store.insert("authentications", row).get("id").getAsString());
    }
}
