package com.minerel.android.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Part of the stand-in for the app's backend: the home tab's article categories and lists, an article, its comments
 * and replies, reports, shielding articles, comments and members, a member's comments, and searching articles and posts.
 * A post ("posts", the circles' table) opens in the article screen too, so an id that no article has is looked up there.
 */
final class ArticleApi {
    private ArticleApi() {
    }

    static void register(Api api) {
        api.on("/app/Home/get_index_info", call -> call.store.rows("article_categories"));
        api.on("/app/Article/list", ArticleApi::list);
        api.on("/app/Article/show", ArticleApi::show);
        api.on("/app/Comment/getcomlist", ArticleApi::comments);
        api.on("/app/Comment/reply_list", ArticleApi::replies);
        api.on("/app/Comment/comment", ArticleApi::comment);
        api.on("/app/Comment/delcomment", ArticleApi::delete);
        api.on("/app/Report/add_report", ArticleApi::report);
        api.on("/app/Shield/shield_article", call -> shield(call, "shields", "type_id", "reports_type"));
        api.on("/app/Shield/shield_member", call -> shield(call, "shield_members", "be_shield_id"));
        api.on("/app/User/comment_forum_list", ArticleApi::myComments);
        api.on("/app/Search/hot_search", ArticleApi::hotSearch);
        api.on("/app/Search", ArticleApi::search);
    }

    /** A category's articles, newest first, without those the caller (user_id) shielded: {total, data}. */
    private static Object list(Call call) {
        String user = call.param("user_id");
        List<JsonObject> rows = call.store.where("articles", a -> Store.is(a, "category_id", call.param("cat_id")) && !hidden(call.store, user, a, "0"));
        rows.sort(Comparator.comparingLong(ArticleApi::seconds).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject a : Api.page(rows, call.page())) {
            JsonObject out = brief(call.store, a);
            out.addProperty("hits", hits(a));
            out.addProperty("comment", call.store.where("comments", c -> Store.is(c, "article_id", id(a))).size());
            out.addProperty("created_at", seconds(a));
            data.add(out);
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", rows.size());
        out.add("data", data);
        return out;
    }

    /** An article (or post); an article counts one more view. */
    private static Object show(Call call) {
        JsonObject a = item(call.store, call.param("id"));
        if (a == null) throw new Refused(404, "文章不存在");
        if (!a.has("circle_id")) a.addProperty("hits", hits(a) + 1);
        JsonObject out = brief(call.store, a);
        JsonObject author = call.store.find("users", "id", text(a, "user_id"));
        out.addProperty("user_id", text(a, "user_id"));
        out.addProperty("author", author == null ? "" : text(author, "name"));
        out.addProperty("created_at", date(a, "yyyy-MM-dd HH:mm:ss"));
        out.addProperty("article_content", text(a, "content"));
        out.addProperty("hits", String.valueOf(hits(a)));
        out.addProperty("comment", call.store.where("comments", c -> Store.is(c, "article_id", id(a))).size());
        out.addProperty("web_url", "http://www.matchday.example/article/" + id(a));
        String plain = text(a, "content").replaceAll("<[^>]*>", "");
        out.addProperty("description", plain.substring(0, Math.min(60, plain.length())));
        return out;
    }

    /** An article's comments, newest first, each with its replies (oldest first); none the caller shielded. */
    private static Object comments(Call call) {
        String user = call.param("user_id");
        List<JsonObject> all = call.store.where("comments", c -> Store.is(c, "article_id", call.param("article_id")) && !hidden(call.store, user, c, "1"));
        List<JsonObject> top = all.stream().filter(c -> text(c, "reply_id").isEmpty() || text(c, "reply_id").equals("0"))
                .sorted(Comparator.comparingInt((JsonObject c) -> c.get("id").getAsInt()).reversed()).toList();
        JsonArray data = new JsonArray();
        for (JsonObject c : Api.page(top, call.page())) {
            JsonObject out = comment(call.store, c);
            JsonArray replies = new JsonArray();
            for (JsonObject r : all) if (Store.is(r, "reply_id", id(c))) replies.add(comment(call.store, r));
            out.addProperty("comment_num", replies.size());
            out.add("reply_list", replies);
            data.add(out);
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", top.size());
        out.add("data", data);
        return out;
    }

    /** The replies in a comment's thread (reply_id), oldest first. */
    private static Object replies(Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject r : Api.page(call.store.where("comments", c -> Store.is(c, "reply_id", call.param("reply_id"))), call.page())) {
            data.add(comment(call.store, r));
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    /**
     * A new comment on an article or post; a reply names the comment answered (parent_id) and its thread (reply_id).
     * Refusals that are not about the token answer 500, whose msg the callers show.
     */
    private static Object comment(Call call) {
        JsonObject user = call.user();
        String content = call.param("comment_content");
        if (content == null || content.trim().isEmpty()) throw new Refused(500, "评论内容不能为空");
        JsonObject article = item(call.store, call.param("article_id"));
        if (article == null) throw new Refused(500, "文章不存在");
        String thread = call.param("reply_id");
        JsonObject row = new JsonObject();
        row.addProperty("article_id", id(article));
        row.addProperty("user_id", user.get("id").getAsInt());
        row.addProperty("content", content.trim());
        if (thread != null && !thread.isEmpty()) {
            JsonObject root = call.store.find("comments", "id", thread);
            if (root == null) throw new Refused(500, "评论不存在");
            row.addProperty("parent_id", call.intParam("parent_id", root.get("id").getAsInt()));
            row.addProperty("reply_id", root.get("id").getAsInt());
        }
        row.addProperty("time", System.currentTimeMillis() / 1000);
        return comment(call.store, call.store.insert("comments", row));
    }

    /** Deletes the caller's own comment (with its thread's replies): 1; anyone else's, or none: 0. */
    private static Object delete(Call call) {
        JsonObject user = call.user();
        JsonObject c = call.store.find("comments", "id", call.param("id"));
        if (c == null || !Store.is(c, "user_id", id(user))) return 0;
        for (JsonObject r : call.store.where("comments", r -> Store.is(r, "reply_id", id(c)))) call.store.delete("comments", r);
        call.store.delete("comments", c);
        return 1;
    }

    private static Object report(Call call) {
        JsonObject user = call.user();
        if (call.param("type_id") == null) throw new Refused(500, "举报的内容不存在");
        JsonObject row = new JsonObject();
        row.addProperty("user_id", user.get("id").getAsInt());
        row.addProperty("type_id", call.param("type_id"));
        row.addProperty("reports_type", call.param("reports_type"));
        row.addProperty("reports_content", call.param("reports_content"));
        row.addProperty("time", System.currentTimeMillis() / 1000);
        call.store.insert("reports", row);
        return Api.msg("举报成功");
    }

    /** Keeps, once, that the caller shields an article (reports_type 0), a comment (1) or a member. */
    private static Object shield(Call call, String table, String... fields) {
        JsonObject user = call.user();
        if (call.param(fields[0]) == null) throw new Refused(500, "屏蔽的内容不存在");
        JsonObject row = new JsonObject();
        row.addProperty("user_id", user.get("id").getAsInt());
        for (String f : fields) row.addProperty(f, call.param(f));
        if (call.store.where(table, r -> r.entrySet().stream().allMatch(e -> e.getKey().equals("id") || Store.is(r, e.getKey(), text(row, e.getKey())))).isEmpty()) {
            call.store.insert(table, row);
        }
        return Api.msg("屏蔽成功");
    }

    /** The caller's comments, newest first, with what they comment on. */
    private static Object myComments(Call call) {
        JsonObject user = call.user();
        List<JsonObject> rows = call.store.where("comments", c -> Store.is(c, "user_id", id(user)));
        rows.sort(Comparator.comparingInt((JsonObject c) -> c.get("id").getAsInt()).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject c : Api.page(rows, call.page())) {
            JsonObject a = item(call.store, text(c, "article_id"));
            JsonObject out = new JsonObject();
            out.addProperty("id", c.get("id").getAsInt());
            out.addProperty("article_name", a == null ? "" : text(a, "title"));
            out.addProperty("thumb_url", a == null ? "" : img(a));
            out.addProperty("comment_content", text(c, "content"));
            out.addProperty("created_at", date(c, "yyyy-MM-dd HH:mm"));
            data.add(out);
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", rows.size());
        out.add("data", data);
        return out;
    }

    /** The most searched words. */
    private static Object hotSearch(Call call) {
        List<JsonObject> words = call.store.rows("hot_words");
        words.sort(Comparator.comparingInt((JsonObject w) -> w.get("count").getAsInt()).reversed());
        JsonArray hot = new JsonArray();
        for (JsonObject w : Api.page(words, 1)) hot.add(text(w, "word"));
        JsonObject out = new JsonObject();
        out.add("hot_search", hot);
        return out;
    }

    /** Articles and posts whose title or content holds the keyword (one page of each); the word is counted. */
    private static Object search(Call call) {
        String word = call.param("keyword") == null ? "" : call.param("keyword").trim();
        String user = call.param("user_id");
        JsonArray articles = new JsonArray(), posts = new JsonArray();
        if (!word.isEmpty()) {
            JsonObject counted = call.store.find("hot_words", "word", word);
            if (counted == null) {
                counted = new JsonObject();
                counted.addProperty("word", word);
                counted.addProperty("count", 0);
                call.store.insert("hot_words", counted);
            }
            counted.addProperty("count", counted.get("count").getAsInt() + 1);
            for (JsonObject a : Api.page(call.store.where("articles", a -> holds(a, word) && !hidden(call.store, user, a, "0")), 1)) {
                JsonObject out = brief(call.store, a);
                out.addProperty("created_at", date(a, "yyyy-MM-dd HH:mm"));
                articles.add(out);
            }
            for (JsonObject p : Api.page(call.store.where("posts", p -> holds(p, word) && !hidden(call.store, user, p, "0")), 1)) {
                JsonObject out = brief(call.store, p);
                JsonObject author = call.store.find("users", "id", text(p, "user_id"));
                out.addProperty("name", author == null ? "" : text(author, "name"));
                out.addProperty("created_at", date(p, "yyyy-MM-dd HH:mm"));
                posts.add(out);
            }
        }
        JsonObject out = new JsonObject();
        out.add("article_list", new JsonObject());
        out.getAsJsonObject("article_list").add("data", articles);
        out.add("forum_list", new JsonObject());
        out.getAsJsonObject("forum_list").add("data", posts);
        return out;
    }

    private static boolean holds(JsonObject row, String word) {
        return (text(row, "title") + "\n" + text(row, "content")).toLowerCase().contains(word.toLowerCase());
    }

    /** Whether the user shielded the row (as reports_type) or its author. */
    private static boolean hidden(Store store, String user, JsonObject row, String type) {
        if (user == null || user.isEmpty()) return false;
        return !store.where("shields", s -> Store.is(s, "user_id", user) && Store.is(s, "type_id", id(row)) && Store.is(s, "reports_type", type)).isEmpty()
                || !store.where("shield_members", s -> Store.is(s, "user_id", user) && Store.is(s, "be_shield_id", text(row, "user_id"))).isEmpty();
    }

    /** The article with this id, or else the post. */
    private static JsonObject item(Store store, String id) {
        JsonObject a = store.find("articles", "id", id);
        return a != null ? a : store.find("posts", "id", id);
    }

    /** What every list shows of an article or post: id, article_name, cat_name (its category or circle), thumb_url. */
    private static JsonObject brief(Store store, JsonObject a) {
        JsonObject cat = a.has("circle_id") ? store.find("circles", "id", text(a, "circle_id")) : store.find("article_categories", "id", text(a, "category_id"));
        JsonObject out = new JsonObject();
        out.addProperty("id", a.get("id").getAsInt());
        out.addProperty("article_name", text(a, "title"));
        out.addProperty("cat_name", cat == null ? "" : text(cat, cat.has("cat_name") ? "cat_name" : "name"));
        out.addProperty("thumb_url", img(a));
        return out;
    }

    private static JsonObject comment(Store store, JsonObject c) {
        JsonObject user = store.find("users", "id", text(c, "user_id"));
        JsonObject out = new JsonObject();
        for (String f : new String[]{"id", "article_id", "user_id", "parent_id", "reply_id"}) out.addProperty(f, text(c, f));
        out.addProperty("name", user == null ? "" : text(user, "name"));
        out.addProperty("avatar", user == null ? "" : text(user, "headimg"));
        out.addProperty("comment_content", text(c, "content"));
        out.addProperty("created_at", date(c, "yyyy-MM-dd HH:mm"));
        return out;
    }

    /** An article's image, or a post's first. */
    private static String img(JsonObject a) {
        JsonElement images = a.get("images");
        if (images != null && images.isJsonArray()) return images.getAsJsonArray().size() == 0 ? "" : images.getAsJsonArray().get(0).getAsString();
        return text(a, "img");
    }

    private static int hits(JsonObject a) {
        return a.has("hits") ? a.get("hits").getAsInt() : 0;
    }

    private static String id(JsonObject row) {
        return text(row, "id");
    }

    private static String text(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A row's "time": seconds, or a date "yyyy-MM-dd HH:mm[:ss]". */
    private static long seconds(JsonObject row) {
        String time = text(row, "time");
        try {
            return time.matches("\\d+") ? Long.parseLong(time) : new SimpleDateFormat(time.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String date(JsonObject row, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds(row) * 1000));
    }
}
