package com.minerel.android.server;

import static com.minerel.android.server.MatchApi.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the app's backend: teams in their groups, following them, and a team's page
 * (fans, news, fixtures, players by position).
 */
final class TeamApi {
    /** Position codes of team_player, by index. */
    private static final String[] POSITIONS = {"主教练", "守门员", "前锋", "中场", "后卫"};

    private TeamApi() {
    }

    static void register(Api api) {
        api.on("/app/Team/index", TeamApi::groups);
        api.on("/app/Team/get_team_list", TeamApi::teams);
        api.on("/app/Team/follow_team", call -> follow(call, true));
        api.on("/app/Team/canfollow_team", call -> follow(call, false));
        api.on("/app/Team/team_info", TeamApi::info);
        api.on("/app/Team/team_dynamic", TeamApi::news);
        api.on("/app/Team/team_schedule", TeamApi::schedule);
        api.on("/app/Team/team_player", TeamApi::players);
    }

    private static JsonObject team(Call call) {
        JsonObject team = call.store.find("teams", "id", call.need("team_id"));
        if (team == null) throw new Refused(404, "球队不存在");
        return team;
    }

    private static boolean follows(Store store, Object user, Object team) {
        return !store.where("team_follows", f -> Store.is(f, "user_id", user) && Store.is(f, "team_id", team)).isEmpty();
    }

    /** The picker's categories: the user's follows, the hot teams, then each group. */
    private static Object groups(Call call) {
        JsonArray out = new JsonArray();
        out.add(group("follow", "我的关注"));
        out.add(group("hot", "热门"));
        for (JsonObject g : call.store.rows("team_groups")) out.add(group(text(g, "id"), text(g, "name")));
        return out;
    }

    private static JsonObject group(String cid, String name) {
        JsonObject g = new JsonObject();
        g.addProperty("cid", cid);
        g.addProperty("type_name", name);
        return g;
    }

    /** A category's teams; those the user follows are checked. */
    private static Object teams(Call call) {
        String cid = call.need("cid"), user = call.param("user_id");
        List<JsonObject> teams = call.store.where("teams", t -> "follow".equals(cid) ? follows(call.store, user, text(t, "id"))
                : "hot".equals(cid) ? Store.is(t, "hot", true) : Store.is(t, "group_id", cid));
        JsonArray out = new JsonArray();
        for (JsonObject t : teams) {
            JsonObject row = new JsonObject();
            row.addProperty("cid", text(t, "id"));
            row.addProperty("cn_name", text(t, "cn_name"));
            row.addProperty("img", text(t, "img"));
            row.addProperty("checked", follows(call.store, user, text(t, "id")));
            out.add(row);
        }
        return out;
    }

    /** Follows (or stops following) each team of the team_id list. */
    private static Object follow(Call call, boolean on) {
        JsonObject user = call.user();
        JsonElement ids = call.json("team_id");
        if (ids == null) throw new Refused(404, "没有选择球队");
        JsonArray list = ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray();
        if (!ids.isJsonArray()) list.add(ids);
        for (JsonElement id : list) {
            if (call.store.find("teams", "id", id.getAsString()) == null) throw new Refused(404, "球队不存在");
        }
        for (JsonElement id : list) follow(call.store, user, id.getAsString(), on);
        JsonObject out = new JsonObject();
        out.addProperty("msg", on ? "关注成功" : "取消关注成功");
        return out;
    }

    private static void follow(Store store, JsonObject user, String team, boolean on) {
        List<JsonObject> rows = store.where("team_follows", f -> Store.is(f, "user_id", text(user, "id")) && Store.is(f, "team_id", team));
        if (!on) rows.forEach(f -> store.delete("team_follows", f));
        else if (rows.isEmpty()) {
            JsonObject row = new JsonObject();
            row.add("user_id", user.get("id"));
            row.addProperty("team_id", Integer.parseInt(team));
            store.insert("team_follows", row);
        }
    }

    /** A cat_id that names no circle but a team (a team's page sends its id so) follows or unfollows that team; whether it did. */
    static boolean followByCatId(Call call, boolean on) {
        String id = call.param("cat_id");
        if (call.store.find("circles", "id", id) != null || call.store.find("teams", "id", id) == null) return false;
        follow(call.store, call.user(), id, on);
        return true;
    }

    /** The team's head: fans, whether user_id follows it, its circle (fourm_id, "" when none). */
    private static Object info(Call call) {
        JsonObject team = team(call);
        JsonObject out = new JsonObject();
        out.addProperty("cn_name", text(team, "cn_name"));
        out.addProperty("img", text(team, "img"));
        out.addProperty("fans_num", call.store.where("team_follows", f -> Store.is(f, "team_id", text(team, "id"))).size());
        out.addProperty("is_follow", follows(call.store, call.param("user_id"), text(team, "id")) ? 1 : 0);
        out.addProperty("fourm_id", text(team, "circle_id"));
        return out;
    }

    /** The team's news: articles about it, newest first, a page at a time. */
    private static Object news(Call call) {
        JsonObject team = team(call);
        List<JsonObject> articles = call.store.where("articles", a -> Store.is(a, "team_id", text(team, "id")));
        articles.sort(Comparator.comparingLong(a -> -a.get("time").getAsLong()));
        JsonArray data = new JsonArray();
        for (JsonObject a : Api.page(articles, call.page())) {
            JsonObject row = new JsonObject();
            row.addProperty("id", text(a, "id"));
            row.addProperty("name", text(team, "cn_name"));
            row.addProperty("avatar", text(team, "img"));
            row.addProperty("article_name", text(a, "title"));
            row.addProperty("hits", a.has("hits") ? text(a, "hits") : "0");
            row.addProperty("comment", call.store.where("comments", c -> Store.is(c, "article_id", text(a, "id"))).size());
            row.add("created_at", a.get("time"));
            JsonArray images = new JsonArray();
            if (!text(a, "img").isEmpty()) images.add(text(a, "img"));
            row.add("list_img", images);
            data.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    /** The team's matches in time order. */
    private static Object schedule(Call call) {
        JsonObject team = team(call);
        JsonArray data = new JsonArray();
        for (JsonObject m : MatchApi.byTime(call.store.where("matches", m -> Store.is(m, "team1", text(team, "id")) || Store.is(m, "team2", text(team, "id"))))) {
            data.add(MatchApi.row(call.store, m));
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    /** The team's players under their position's code ("0" head coach ... "4" defenders), or [] when it has none. */
    private static Object players(Call call) {
        JsonObject team = team(call);
        JsonObject out = new JsonObject();
        for (int code = 0; code < POSITIONS.length; code++) {
            String position = POSITIONS[code];
            JsonArray group = new JsonArray();
            for (JsonObject p : call.store.where("players", p -> Store.is(p, "team_id", text(team, "id")) && Store.is(p, "position", position))) {
                int goals = 0, assists = 0;
                for (JsonObject s : call.store.where("scorers", s -> Store.is(s, "player_id", text(p, "id")))) {
                    goals += s.get("goals").getAsInt();
                    assists += s.get("assists").getAsInt();
                }
                JsonObject row = new JsonObject();
                row.addProperty("name", text(p, "name"));
                row.addProperty("position", position);
                row.addProperty("country", text(p, "country"));
                row.addProperty("first", text(p, "first"));
                row.addProperty("in_ball", String.valueOf(goals));
                row.addProperty("help_ball", String.valueOf(assists));
                group.add(row);
            }
            if (group.size() > 0) out.add(String.valueOf(code), group);
        }
        return out.size() == 0 ? new ArrayList<>() : out;
    }
}
