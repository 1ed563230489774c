package com.minerel.android.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Part of the stand-in for the app's backend: live rooms ("lives", type 1 football, 2 games) with their anchors (users),
 * following anchors ("anchor_follows"), and videos by category ("video_categories", "videos"). A video's title, text,
 * time, picture and comments are its article's, whose id is the video's (articles 1001+); its file is served under
 * /videos/ID.mp4. A room's online count is the number of its members in the chat (Chat's "chat_online", room "22" + id).
 */
final class LiveApi {
    private LiveApi() {
    }

    static void register(Api api) {
        api.on("/app/Live/index", LiveApi::rooms);
        api.on("/app/Live/show", LiveApi::room);
        api.on("/app/Anchor/follow_anchor", call -> follow(call, true));
        api.on("/app/Anchor/canfollow_anchor", call -> follow(call, false));
        api.on("/app/Anchor/follow_list", LiveApi::follows);
        api.on("/app/Video/list", LiveApi::videos);
        api.on("/app/Video/get_rele_video", LiveApi::related);
        api.on("/videos/", LiveApi::file);
    }

    /** A page of the rooms of a type: {list}. */
    private static Object rooms(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject room : Api.page(call.store.where("lives", r -> Store.is(r, "type", call.intParam("type", 1))), call.page())) {
            JsonObject out = new JsonObject();
            out.add("id", room.get("id"));
            out.add("live_name", room.get("live_name"));
            out.add("thumb_url", room.get("thumb_url"));
            out.add("user_name", anchor(call.store, room).get("name"));
            out.addProperty("num", online(call.store, room));
            list.add(out);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    /** A room, which counts one more view (hot), and whether the user (user_id) follows its anchor. */
    private static Object room(Call call) {
        JsonObject room = call.store.find("lives", "id", call.need("id"));
        if (room == null) throw new Refused(404, "直播间不存在");
        room.addProperty("hot", room.get("hot").getAsInt() + 1);
        JsonObject anchor = anchor(call.store, room);
        JsonObject out = new JsonObject();
        out.addProperty("user_id", anchor.get("id").getAsString());
        out.add("user_name", anchor.get("name"));
        out.add("avatar", anchor.get("headimg"));
        for (String f : new String[]{"live_name", "play_url", "thumb_url", "description", "hot"}) out.add(f, room.get(f));
        out.addProperty("num", online(call.store, room));
        out.addProperty("is_follow", following(call.store, call.param("user_id"), anchor.get("id").getAsString()) == null ? 0 : 1);
        return out;
    }

    /** Follows or stops following an anchor: {msg}. */
    private static Object follow(Call call, boolean on) {
        String user = call.user().get("id").getAsString(), anchor = call.need("anchor_id");
        JsonObject row = following(call.store, user, anchor);
        if (on && row == null) {
            row = new JsonObject();
            row.addProperty("user_id", Integer.parseInt(user));
            row.addProperty("anchor_id", Integer.parseInt(anchor));
            call.store.insert("anchor_follows", row);
        } else if (!on && row != null) {
            call.store.delete("anchor_follows", row);
        }
        JsonObject out = new JsonObject();
        out.addProperty("msg", on ? "关注成功" : "取消关注成功");
        return out;
    }

    /** A page of the anchors the user follows, latest first: [{name, desc (their room's), avatar}]. */
    private static Object follows(Call call) {
        String user = call.user().get("id").getAsString();
        List<JsonObject> rows = call.store.where("anchor_follows", f -> Store.is(f, "user_id", user));
        rows.sort(Comparator.comparingInt((JsonObject f) -> f.get("id").getAsInt()).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : Api.page(rows, call.page())) {
            JsonObject anchor = call.store.find("users", "id", f.get("anchor_id").getAsString());
            if (anchor == null) continue;
            JsonObject room = call.store.find("lives", "user_id", anchor.get("id").getAsString());
            JsonObject one = new JsonObject();
            one.add("name", anchor.get("name"));
            one.addProperty("desc", room == null ? "" : room.get("description").getAsString());
            one.add("avatar", anchor.get("headimg"));
            out.add(one);
        }
        return out;
    }

    /** A page of a category's videos (cat_id), newest first: {data}. */
    private static Object videos(Call call) {
        List<JsonObject> rows = newest(call.store, call.store.where("videos", v -> Store.is(v, "cat_id", call.param("cat_id"))));
        JsonArray data = new JsonArray();
        for (JsonObject v : Api.page(rows, call.page())) data.add(video(call.store, v));
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    /** The videos related to one (id): the first page of the others of its category, newest first. */
    private static Object related(Call call) {
        JsonObject video = call.store.find("videos", "id", call.need("id"));
        if (video == null) throw new Refused(404, "视频不存在");
        List<JsonObject> rows = newest(call.store, call.store.where("videos", v -> v != video && Store.is(v, "cat_id", video.get("cat_id").getAsString())));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : Api.page(rows, 1)) out.add(video(call.store, v));
        return out;
    }

    /** A video's file: the placeholder clip, for a video that exists. */
    private static Object file(Call call) throws Exception {
        if (call.store.find("videos", "id", call.tail.replaceFirst("\\.mp4$", "")) == null) throw new Refused(404, "not found");
        return new Http.Reply(200, "video/mp4", Files.readAllBytes(StandIn.HOME.resolve("files/clip.mp4")));
    }

    /** A video as the list and the related list read it. */
    private static JsonObject video(Store store, JsonObject v) {
        JsonObject a = article(store, v);
        String id = v.get("id").getAsString();
        JsonObject author = store.find("users", "id", a.get("user_id").getAsString());
        JsonObject out = new JsonObject();
        out.add("id", v.get("id"));
        out.add("name", author == null ? null : author.get("name"));
        out.add("article_name", a.get("title"));
        out.addProperty("hits", a.has("hits") ? a.get("hits").getAsString() : "0");
        out.addProperty("comment", store.where("comments", c -> Store.is(c, "article_id", id)).size());
        out.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(a.get("time").getAsLong() * 1000)));
        out.addProperty("video_url", "http://image.matchday.example/videos/" + id + ".mp4");
        out.add("thumb_url", a.get("img"));
        out.addProperty("web_url", "http://www.matchday.example/article/" + id);
        return out;
    }

    private static JsonObject article(Store store, JsonObject video) {
        return store.find("articles", "id", video.get("id").getAsString());
    }

    private static List<JsonObject> newest(Store store, List<JsonObject> videos) {
        videos.sort(Comparator.comparingLong((JsonObject v) -> article(store, v).get("time").getAsLong()).reversed());
        return videos;
    }

    private static JsonObject anchor(Store store, JsonObject room) {
        return store.find("users", "id", room.get("user_id").getAsString());
    }

    private static JsonObject following(Store store, String user, String anchor) {
        List<JsonObject> rows = store.where("anchor_follows", f -> Store.is(f, "user_id", user) && Store.is(f, "anchor_id", anchor));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static int online(Store store, JsonObject room) {
        return store.where("chat_online", m -> Store.is(m, "room_id", "22" + room.get("id").getAsString())).size();
    }
}
