package com.minerel.android.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/**
 * Part of the stand-in for the app's backend: the forum. Circles in groups (tables circle_groups, circles with an
 * optional manager_id), their posts (posts; "time" as "yyyy-MM-dd HH:mm", pinned ones "top") and who follows which
 * circle (circle_follows; a cat_id that names a team follows the team, as a team's page sends it). A post's
 * comments are the comments rows whose article_id is its id (posts open in the article screen), so seeded posts
 * have ids from 2001 on.
 */
final class CircleApi {
    private static final String TIME = "yyyy-MM-dd HH:mm";

    private CircleApi() {
    }

    static void register(Api api) {
        api.on("/app/Forum/getindex", CircleApi::index);
        api.on("/app/Forum/getlist", CircleApi::circles);
        api.on("/app/Forum/list_v2", CircleApi::show);
        api.on("/app/Forum/search_v2", call -> {
            JsonObject circle = circle(call);
            JsonObject out = new JsonObject();
            out.add("data", rows(call.store, Api.page(posts(call, p -> Store.is(p, "circle_id", id(circle)) && holds(p, call.param("keyword"))), call.page()), false));
            return out;
        });
        api.on("/app/Forum/follow", call -> {
            if (TeamApi.followByCatId(call, true)) return Api.msg("关注成功");
            JsonObject user = call.user(), circle = circle(call);
            if (followed(call.store, id(user), id(circle)) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("user_id", id(user));
                row.addProperty("circle_id", id(circle));
                call.store.insert("circle_follows", row);
            }
            return Api.msg("关注成功");
        });
        api.on("/app/Forum/canfollow", call -> {
            if (TeamApi.followByCatId(call, false)) return Api.msg("已取消关注");
            JsonObject user = call.user(), circle = circle(call);
            JsonObject row = followed(call.store, id(user), id(circle));
            if (row != null) call.store.delete("circle_follows", row);
            return Api.msg("已取消关注");
        });
        api.on("/app/Forum/message", CircleApi::publish);
        api.on("/app/Forum/send_message", call -> {
            JsonObject user = call.user();
            JsonObject manager = call.store.find("users", "id", call.param("manager_id"));
            if (manager == null) throw new Refused(404, "未设置管理员");
            String content = text(call, "content");
            if (content.isEmpty()) throw new Refused(422, "内容不能为空");
            JsonObject row = new JsonObject();
            row.addProperty("user_id", id(user));
            row.addProperty("manager_id", id(manager));
            row.addProperty("content", content);
            row.addProperty("time", new SimpleDateFormat(TIME).format(new Date()));
            call.store.insert("feedbacks", row);
            return Api.msg("反馈已发送");
        });
        api.on("/app/User/me_forum_list", call -> {
            int user = id(call.user());
            JsonObject out = new JsonObject();
            out.add("data", rows(call.store, Api.page(posts(call, p -> Store.is(p, "user_id", user)), call.page()), false));
            return out;
        });
        api.on("/app/Search/forum_search", call -> {
            List<JsonObject> hits = posts(call, p -> holds(p, call.param("keyword")));
            JsonObject out = new JsonObject();
            out.addProperty("total", hits.size());
            out.add("data", rows(call.store, Api.page(hits, call.page()), true));
            return out;
        });
    }

    /** The forum's home: recommended (hot) circles with whether user_id follows each, and the hottest posts, paged. */
    private static Object index(Call call) {
        int user = call.intParam("user_id", 0);
        JsonArray recommended = new JsonArray();
        for (JsonObject c : call.store.where("circles", c -> Store.is(c, "hot", true))) {
            JsonObject r = brief(c);
            r.addProperty("follow", followed(call.store, user, id(c)) == null ? 0 : 1);
            recommended.add(r);
        }
        List<JsonObject> hot = posts(call, p -> true);
        hot.sort(hottest(call.store));
        JsonObject out = new JsonObject();
        out.add("recommned", recommended);
        out.add("hot", new JsonObject());
        out.getAsJsonObject("hot").add("data", rows(call.store, Api.page(hot, call.page()), true));
        return out;
    }

    /** Every circle: the hot ones, then each group's. */
    private static Object circles(Call call) {
        JsonArray hot = new JsonArray(), cats = new JsonArray();
        call.store.where("circles", c -> Store.is(c, "hot", true)).forEach(c -> hot.add(brief(c)));
        for (JsonObject g : call.store.rows("circle_groups")) {
            JsonObject cat = new JsonObject();
            cat.addProperty("cat_name", g.get("name").getAsString());
            JsonArray content = new JsonArray();
            call.store.where("circles", c -> Store.is(c, "group_id", id(g))).forEach(c -> content.add(brief(c)));
            cat.add("content", content);
            cats.add(cat);
        }
        JsonObject out = new JsonObject();
        out.add("hot", hot);
        out.add("cats", cats);
        return out;
    }

    /** One circle: its counters and whether user_id follows it, its pinned posts, its manager and a page of its other posts (order 1: hottest first). */
    private static Object show(Call call) {
        JsonObject circle = circle(call);
        int id = id(circle);
        JsonObject info = new JsonObject();
        info.addProperty("cat_name", circle.get("name").getAsString());
        info.addProperty("cat_url", circle.get("img").getAsString());
        info.addProperty("cat_fans_num", call.store.where("circle_follows", f -> Store.is(f, "circle_id", id)).size());
        info.addProperty("cat_fourm_num", call.store.where("posts", p -> Store.is(p, "circle_id", id)).size());
        info.addProperty("cat_follow", followed(call.store, call.intParam("user_id", 0), id) == null ? 0 : 1);
        JsonArray pinned = new JsonArray();
        for (JsonObject p : posts(call, p -> Store.is(p, "circle_id", id) && Store.is(p, "top", true))) {
            JsonObject s = new JsonObject();
            s.addProperty("id", p.get("id").getAsString());
            s.addProperty("article_name", p.get("title").getAsString());
            pinned.add(s);
        }
        List<JsonObject> list = posts(call, p -> Store.is(p, "circle_id", id) && !Store.is(p, "top", true));
        if (call.intParam("order", 0) == 1) list.sort(hottest(call.store));
        JsonObject out = new JsonObject();
        out.add("listinfo", info);
        out.add("stick_list", pinned);
        JsonObject manager = circle.has("manager_id") ? call.store.find("users", "id", circle.get("manager_id").getAsString()) : null;
        if (manager != null) {
            JsonObject m = new JsonObject();
            m.addProperty("user_id", manager.get("id").getAsString());
            m.addProperty("avatar", manager.get("headimg").getAsString());
            out.add("check_forum_manage", m);
        }
        out.add("list", new JsonObject());
        out.getAsJsonObject("list").add("data", rows(call.store, Api.page(list, call.page()), false));
        return out;
    }

    /** A new post of the signed-in member in the circle (title and text come URL-encoded, for their emoji). */
    private static Object publish(Call call) {
        JsonObject user = call.user(), circle = circle(call);
        String title = text(call, "article_name"), content = text(call, "article_content");
        if (title.isEmpty() || content.isEmpty()) throw new Refused(422, title.isEmpty() ? "标题不能为空" : "内容不能为空");
        JsonObject post = new JsonObject();
        post.addProperty("circle_id", id(circle));
        post.addProperty("user_id", id(user));
        post.addProperty("title", title);
        post.addProperty("content", content);
        post.add("images", new JsonArray());
        post.addProperty("time", new SimpleDateFormat(TIME).format(new Date()));
        post.addProperty("top", false);
        call.store.insert("posts", post);
        return Api.msg("发表成功");
    }

    /** The circle of cat_id; an unknown (or missing) one is refused with 404, which the screens show rather than renew the token. */
    private static JsonObject circle(Call call) {
        JsonObject circle = call.store.find("circles", "id", call.param("cat_id"));
        if (circle == null) throw new Refused(404, "圈子不存在");
        return circle;
    }

    /** The posts that pass, latest first. */
    private static List<JsonObject> posts(Call call, Predicate<JsonObject> test) {
        List<JsonObject> out = call.store.where("posts", test);
        out.sort(Comparator.comparing((JsonObject p) -> p.get("time").getAsString()).thenComparing(CircleApi::id).reversed());
        return out;
    }

    /** Most comments first, then most likes; the sort is stable, so ties keep their order. */
    private static Comparator<JsonObject> hottest(Store store) {
        return Comparator.comparing((JsonObject p) -> comments(store, p)).thenComparing(p -> p.has("zan") ? p.get("zan").getAsInt() : 0).reversed();
    }

    private static int comments(Store store, JsonObject post) {
        return store.where("comments", c -> Store.is(c, "article_id", id(post))).size();
    }

    private static boolean holds(JsonObject post, String word) {
        return word != null && (post.get("title").getAsString().contains(word) || post.get("content").getAsString().contains(word));
    }

    /** Posts as the lists read them (each list reads the fields it knows); created_at in seconds, or as text. */
    private static JsonArray rows(Store store, List<JsonObject> posts, boolean textTime) {
        JsonArray out = new JsonArray();
        for (JsonObject p : posts) {
            JsonObject user = store.find("users", "id", p.get("user_id").getAsString());
            JsonObject circle = store.find("circles", "id", p.get("circle_id").getAsString());
            String time = p.get("time").getAsString();
            JsonObject r = new JsonObject();
            r.addProperty("id", id(p));
            r.addProperty("article_name", p.get("title").getAsString());
            r.addProperty("name", user == null ? "" : user.get("name").getAsString());
            r.addProperty("author", user == null ? "" : user.get("name").getAsString());
            r.addProperty("avatar", user == null ? "" : user.get("headimg").getAsString());
            r.addProperty("cat_name", circle == null ? "" : circle.get("name").getAsString());
            r.addProperty("comment", comments(store, p));
            r.addProperty("zan", p.has("zan") ? p.get("zan").getAsInt() : 0);
            r.add("list_img", p.get("images"));
            if (textTime) r.addProperty("created_at", time);
            else r.addProperty("created_at", seconds(time));
            out.add(r);
        }
        return out;
    }

    private static long seconds(String time) {
        try {
            return new SimpleDateFormat(TIME).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    private static JsonObject brief(JsonObject circle) {
        JsonObject out = new JsonObject();
        out.addProperty("id", id(circle));
        out.addProperty("cat_name", circle.get("name").getAsString());
        out.addProperty("cat_url", circle.get("img").getAsString());
        return out;
    }

    private static JsonObject followed(Store store, int user, int circle) {
        List<JsonObject> rows = store.where("circle_follows", f -> Store.is(f, "user_id", user) && Store.is(f, "circle_id", circle));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A text parameter, URL-decoded as the app encodes it; empty when missing. */
    private static String text(Call call, String name) {
        String value = call.param(name);
        if (value == null) return "";
        try {
            value = URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // sent as it is
        }
        return value.trim();
    }

    private static int id(JsonObject row) {
        return row.get("id").getAsInt();
    }
}
