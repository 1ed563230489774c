package com.minerel.android.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the app's backend: competitions (three levels: region, country, competition), their
 * matches with live events, stats, analysis and lineups, the win/draw/lose poll, a user's schedule, and the
 * points, scorer and assist tables of the ranked competitions.
 */
final class MatchApi {
    private MatchApi() {
    }

    static void register(Api api) {
        api.on("/app/Contest/get_fixed_macth_list", MatchApi::fixed);
        api.on("/app/Contest/list", MatchApi::list);
        api.on("/app/ContestType/getlist", MatchApi::types);
        api.on("/app/Contest/live/", MatchApi::live);
        api.on("/app/Contest/contest_analysis/", MatchApi::analysis);
        api.on("/app/Contest/show", MatchApi::show);
        api.on("/api/Html/match_lineup", MatchApi::lineupPage);
        api.on("/app/Support/get_support_info", MatchApi::supportInfo);
        api.on("/app/Support/support", MatchApi::support);
        api.on("/app/Anchor/live_contest_store", MatchApi::addToSchedule);
        api.on("/app/Score/get_score_list", MatchApi::points);
        api.on("/app/Score/get_shooter_list", call -> players(call, "goals"));
        api.on("/app/Score/get_attack_list", call -> players(call, "assists"));
    }

    static JsonObject match(Store store, Object id) {
        JsonObject match = store.find("matches", "id", id);
        if (match == null) throw new Refused(404, "比赛不存在");
        return match;
    }

    static String text(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A match as the lists read it (MatchInfoBean, TeamContestBean). */
    static JsonObject row(Store store, JsonObject match) {
        JsonObject team1 = store.find("teams", "id", text(match, "team1")), team2 = store.find("teams", "id", text(match, "team2"));
        JsonObject out = new JsonObject();
        out.add("id", match.get("id"));
        out.addProperty("team1", text(match, "team1"));
        out.addProperty("team2", text(match, "team2"));
        out.addProperty("team1_name", text(team1, "cn_name"));
        out.addProperty("team2_name", text(team2, "cn_name"));
        out.addProperty("team1_img", text(team1, "img"));
        out.addProperty("team2_img", text(team2, "img"));
        out.addProperty("contest_type_name", text(store.find("competitions", "id", text(match, "competition_id")), "name"));
        out.add("begin_time", match.get("begin_time"));
        out.addProperty("contest_state", text(match, "contest_state"));
        out.addProperty("score1", text(match, "score1"));
        if ("8".equals(text(match, "contest_state"))) out.addProperty("videotape_url", text(match, "play_url"));
        return out;
    }

    static List<JsonObject> byTime(List<JsonObject> matches) {
        matches.sort(Comparator.comparingLong(m -> m.get("begin_time").getAsLong()));
        return matches;
    }

    private static Object fixed(Call call) {
        JsonArray out = new JsonArray();
        for (JsonObject c : call.store.where("competitions", c -> Store.is(c, "fixed", true))) {
            JsonObject tab = new JsonObject();
            tab.addProperty("cid", text(c, "id"));
            tab.addProperty("type_name", text(c, "name"));
            out.add(tab);
        }
        return out;
    }

    /** A competition's matches in time order, from the day begin_time (yyyy-MM-dd) when given, a page at a time. */
    private static Object list(Call call) {
        String cid = call.need("cid"), day = call.param("begin_time");
        long from = day == null || day.isEmpty() ? Long.MIN_VALUE : LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        JsonArray data = new JsonArray();
        for (JsonObject m : Api.page(byTime(call.store.where("matches", m -> Store.is(m, "competition_id", cid)
                && m.get("begin_time").getAsLong() >= from)), call.page())) data.add(row(call.store, m));
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    /** The children of parent_id; a region's carry its countries ("two") and the first one's competitions ("three"). */
    private static Object types(Call call) {
        String parent = call.need("parent_id");
        JsonArray data = new JsonArray();
        for (JsonObject c : call.store.where("competitions", c -> Store.is(c, "parent_id", parent))) {
            JsonObject item = type(c);
            JsonArray kids = children(call.store, text(c, "id"));
            if ("0".equals(parent)) {
                item.add("two", kids);
                item.add("three", kids.size() == 0 ? new JsonArray() : children(call.store, text(kids.get(0).getAsJsonObject(), "id")));
            } else {
                item.add("three", kids);
            }
            data.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    private static JsonObject type(JsonObject c) {
        JsonObject item = new JsonObject();
        item.add("id", c.get("id"));
        item.addProperty("cid", text(c, "id"));
        item.addProperty("type_name", text(c, "name"));
        return item;
    }

    private static JsonArray children(Store store, String parent) {
        JsonArray out = new JsonArray();
        for (JsonObject c : store.where("competitions", c -> Store.is(c, "parent_id", parent))) out.add(type(c));
        return out;
    }

    private static Object live(Call call) {
        JsonObject match = match(call.store, call.tail);
        JsonObject out = new JsonObject();
        out.addProperty("statusid", Integer.parseInt(text(match, "contest_state")));
        out.add("tlive", match.has("tlive") ? match.get("tlive") : new JsonArray());
        out.add("stat", match.has("stat") ? match.get("stat") : new JsonArray());
        return out;
    }

    private static JsonArray lineup(Store store, JsonObject match, String field) {
        JsonArray out = new JsonArray();
        if (match.has(field)) for (JsonElement id : match.getAsJsonArray(field)) {
            JsonObject p = store.find("players", "id", id.getAsString());
            JsonObject player = new JsonObject();
            player.addProperty("name", text(p, "name"));
            player.addProperty("position", text(p, "position"));
            player.addProperty("number", text(p, "number"));
            out.add(player);
        }
        return out;
    }

    private static Object show(Call call) {
        JsonObject match = match(call.store, call.need("id")), row = row(call.store, match);
        JsonObject contests = new JsonObject();
        for (String f : new String[]{"team1_name", "team2_name", "team1_img", "team2_img", "begin_time"}) contests.add(f, row.get(f));
        contests.addProperty("play_url", text(match, "play_url"));
        JsonObject out = new JsonObject();
        out.add("contests", contests);
        out.add("team1_lineup", lineup(call.store, match, "lineup1"));
        out.add("team2_lineup", lineup(call.store, match, "lineup2"));
        return out;
    }

    /** The lineup page that the match's WebView shows: both teams' lineups side by side. */
    private static Object lineupPage(Call call) {
        JsonObject match = match(call.store, call.need("id")), row = row(call.store, match);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>阵容</title></head><body><table><tr>");
        html.append("<th>").append(text(row, "team1_name")).append("</th><th>").append(text(row, "team2_name")).append("</th></tr>");
        JsonArray one = lineup(call.store, match, "lineup1"), two = lineup(call.store, match, "lineup2");
        for (int i = 0; i < Math.max(one.size(), two.size()); i++) {
            html.append("<tr><td>").append(cell(one, i)).append("</td><td>").append(cell(two, i)).append("</td></tr>");
        }
        if (one.size() + two.size() == 0) html.append("<tr><td colspan=\"2\">暂无阵容</td></tr>");
        html.append("</table></body></html>");
        return new Http.Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String cell(JsonArray lineup, int i) {
        if (i >= lineup.size()) return "";
        JsonObject p = lineup.get(i).getAsJsonObject();
        return text(p, "number") + " " + text(p, "name") + " " + text(p, "position");
    }

    /** Past ended matches of a team (both teams when other is given), newest first, as the analysis lists read them. */
    private static JsonArray history(Store store, JsonObject match, String team, String other) {
        List<JsonObject> past = store.where("matches", m -> "8".equals(text(m, "contest_state"))
                && m.get("begin_time").getAsLong() < match.get("begin_time").getAsLong()
                && (Store.is(m, "team1", team) || Store.is(m, "team2", team))
                && (other == null || Store.is(m, "team1", other) || Store.is(m, "team2", other)));
        JsonArray out = new JsonArray();
        past.sort(Comparator.comparingLong(m -> -m.get("begin_time").getAsLong()));
        for (JsonObject m : past) {
            JsonObject row = row(store, m), game = new JsonObject();
            String[] full = text(m, "score1").split("-"), half = text(m, "half").split("-");
            game.addProperty("1", text(row, "contest_type_name"));
            game.addProperty("3", text(m, "begin_time"));
            game.add("5", side(text(row, "team1_name"), text(m, "team1"), full[0], half[0]));
            game.add("6", side(text(row, "team2_name"), text(m, "team2"), full[1], half[1]));
            out.add(game);
        }
        return out;
    }

    private static JsonArray side(String name, String id, String full, String half) {
        JsonArray side = new JsonArray();
        side.add(name);
        side.add(id);
        side.add(Integer.parseInt(full));
        side.add(half.isEmpty() ? 0 : Integer.parseInt(half));
        return side;
    }

    /** The team's goals in each quarter hour: [count, percent, from minute, to minute]. */
    private static JsonObject scored(JsonObject team) {
        JsonArray goals = team != null && team.has("goals") ? team.getAsJsonArray("goals") : new JsonArray();
        int total = 0;
        for (JsonElement g : goals) total += g.getAsInt();
        JsonArray scored = new JsonArray();
        for (int i = 0; i < 6; i++) {
            int count = i < goals.size() ? goals.get(i).getAsInt() : 0;
            JsonArray bucket = new JsonArray();
            bucket.add(count);
            bucket.add(total == 0 ? 0 : count * 100 / total);
            bucket.add(i == 0 ? 0 : i * 15 + 1);
            bucket.add(i * 15 + 15);
            scored.add(bucket);
        }
        JsonObject out = new JsonObject();
        out.add("scored", scored);
        return out;
    }

    private static JsonArray injuries(Store store, String team) {
        JsonArray out = new JsonArray();
        for (JsonObject p : store.where("players", p -> Store.is(p, "team_id", team) && p.has("injury"))) {
            JsonObject injury = new JsonObject();
            injury.addProperty("name", text(p, "name"));
            injury.addProperty("reason", text(p, "injury"));
            injury.addProperty("position", text(p, "position"));
            out.add(injury);
        }
        return out;
    }

    private static Object analysis(Call call) {
        JsonObject match = match(call.store, call.tail);
        String team1 = text(match, "team1"), team2 = text(match, "team2");
        JsonObject home = new JsonObject(), away = new JsonObject(), goals = new JsonObject();
        home.add("home", scored(call.store.find("teams", "id", team1)));
        away.add("away", scored(call.store.find("teams", "id", team2)));
        goals.add("home", home);
        goals.add("away", away);
        JsonObject injury = new JsonObject();
        injury.add("home", injuries(call.store, team1));
        injury.add("away", injuries(call.store, team2));
        JsonObject history = new JsonObject();
        history.add("vs", history(call.store, match, team1, team2));
        history.add("home", history(call.store, match, team1, null));
        history.add("away", history(call.store, match, team2, null));
        JsonObject out = new JsonObject();
        out.add("goal_distribution", goals);
        out.add("injury", injury);
        out.add("history", history);
        return out;
    }

    /** The poll's counts; sftp is the asking user's vote: a team's id, "1" for a draw, or "". */
    private static Object supportInfo(Call call) {
        JsonObject match = match(call.store, call.need("contest_id"));
        String user = call.param("user_id");
        int team1 = 0, team2 = 0, draw = 0;
        String mine = "";
        for (JsonObject s : call.store.where("supports", s -> Store.is(s, "match_id", text(match, "id")))) {
            String vote = Store.is(s, "state", 1) ? "1" : text(s, "team_id");
            if (Store.is(s, "state", 1)) draw++;
            else if (Store.is(s, "team_id", text(match, "team1"))) team1++;
            else team2++;
            if (Store.is(s, "user_id", user)) mine = vote;
        }
        JsonObject out = new JsonObject();
        out.addProperty("team1_sup", team1);
        out.addProperty("team2_sup", team2);
        out.addProperty("ping_sup", draw);
        out.addProperty("total", team1 + team2 + draw);
        out.addProperty("sftp", mine);
        return out;
    }

    /** A vote: supports_state 1 is a draw, else team_id is the team supported; one a user and match. */
    private static Object support(Call call) {
        JsonObject user = call.user(), match = match(call.store, call.need("contest_id"));
        boolean draw = "1".equals(call.param("supports_state"));
        String team = draw ? "" : call.need("team_id");
        if (!draw && !Store.is(match, "team1", team) && !Store.is(match, "team2", team)) throw new Refused(404, "球队不在该比赛中");
        if ("8".equals(text(match, "contest_state"))) throw new Refused(403, "比赛已结束");
        if (!call.store.where("supports", s -> Store.is(s, "match_id", text(match, "id")) && Store.is(s, "user_id", text(user, "id"))).isEmpty()) {
            throw new Refused(403, "您已经支持过了");
        }
        JsonObject vote = new JsonObject();
        vote.add("user_id", user.get("id"));
        vote.add("match_id", match.get("id"));
        vote.addProperty("team_id", team);
        vote.addProperty("state", draw ? 1 : 0);
        call.store.insert("supports", vote);
        JsonObject out = new JsonObject();
        out.addProperty("msg", "支持成功");
        return out;
    }

    private static Object addToSchedule(Call call) {
        JsonObject user = call.user(), match = match(call.store, call.need("contest_id"));
        if (!call.store.where("schedules", s -> Store.is(s, "user_id", text(user, "id")) && Store.is(s, "match_id", text(match, "id"))).isEmpty()) {
            throw new Refused(403, "该比赛已在赛程中");
        }
        JsonObject row = new JsonObject();
        row.add("user_id", user.get("id"));
        row.add("match_id", match.get("id"));
        call.store.insert("schedules", row);
        JsonObject out = new JsonObject();
        out.addProperty("msg", "添加成功");
        return out;
    }

    /** The ranked competition of that name, or null. */
    private static JsonObject ranked(Call call) {
        JsonObject c = call.store.find("competitions", "name", call.need("competion"));
        return c != null && Store.is(c, "ranked", true) ? c : null;
    }

    /** The points table, worked out from the competition's ended matches. */
    private static Object points(Call call) {
        JsonObject c = ranked(call);
        List<int[]> table = new ArrayList<>(); // team id, win, draw, lose, for, against
        if (c != null) for (JsonObject m : call.store.where("matches", m -> Store.is(m, "competition_id", text(c, "id")) && "8".equals(text(m, "contest_state")))) {
            String[] score = text(m, "score1").split("-");
            for (int side = 0; side < 2; side++) {
                int id = m.get(side == 0 ? "team1" : "team2").getAsInt(), goals = Integer.parseInt(score[side]), against = Integer.parseInt(score[1 - side]);
                int[] t = table.stream().filter(r -> r[0] == id).findFirst().orElseGet(() -> {
                    int[] r = new int[6];
                    r[0] = id;
                    table.add(r);
                    return r;
                });
                t[goals > against ? 1 : goals == against ? 2 : 3]++;
                t[4] += goals;
                t[5] += against;
            }
        }
        table.sort(Comparator.<int[]>comparingInt(t -> -(3 * t[1] + t[2])).thenComparingInt(t -> -(t[4] - t[5])).thenComparingInt(t -> -t[4]));
        JsonArray out = new JsonArray();
        for (int[] t : table) {
            JsonObject team = call.store.find("teams", "id", t[0]), row = new JsonObject();
            row.addProperty("rank", String.valueOf(out.size() + 1));
            row.addProperty("team_name", text(team, "cn_name"));
            row.addProperty("team_img", text(team, "img"));
            row.addProperty("goal", String.valueOf(t[4]));
            row.addProperty("fumble", String.valueOf(t[5]));
            row.addProperty("goal_difference", String.valueOf(t[4] - t[5]));
            row.addProperty("integration", String.valueOf(3 * t[1] + t[2]));
            row.addProperty("t_show", String.valueOf(t[1] + t[2] + t[3]));
            row.addProperty("win", String.valueOf(t[1]));
            row.addProperty("equal", String.valueOf(t[2]));
            row.addProperty("fail", String.valueOf(t[3]));
            out.add(row);
        }
        return out;
    }

    /** The competition's scorers (by "goals") or assists (by "assists"), most first. */
    private static Object players(Call call, String by) {
        JsonObject c = ranked(call);
        List<JsonObject> rows = c == null ? new ArrayList<>() : call.store.where("scorers", s -> Store.is(s, "competition_id", text(c, "id")));
        rows.sort(Comparator.comparingInt(s -> -s.get(by).getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject s : rows) {
            JsonObject player = call.store.find("players", "id", text(s, "player_id")), team = call.store.find("teams", "id", text(player, "team_id"));
            JsonObject row = new JsonObject();
            row.addProperty("rank", String.valueOf(out.size() + 1));
            row.addProperty("player_name", text(player, "name"));
            row.addProperty("player_img", text(player, "img"));
            row.addProperty("team_name", text(team, "cn_name"));
            row.addProperty("team_img", text(team, "img"));
            row.addProperty("attack_num", text(s, "goals"));
            row.addProperty("attack_count", text(s, "assists"));
            out.add(row);
        }
        return out;
    }
}
