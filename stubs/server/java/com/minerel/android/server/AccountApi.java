package com.minerel.android.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;
import java.util.Objects;

/**
 * Part of the stand-in for the app's backend: the account (SMS codes, register, login and its tokens, logout, the
 * profile, name, phone, password and head image changes) and what the start screen asks (version check, the
 * right-hand menu, the copyright and privacy notices). The SMS gateway is stood in for by the console: each code
 * sent is printed there.
 */
final class AccountApi {
    /** How long a sent SMS code can be used. */
    private static final long CODE_LIFE_MS = 10 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void register(Api api) {
        api.on("/app/Sms/appsend", AccountApi::sendCode);
        api.on("/app/Register", AccountApi::signUp);
        api.on("/app/Login", AccountApi::login);
        api.on("/app/Logout", AccountApi::logout);
        api.on("/app/User/getuser_info", AccountApi::userInfo);
        api.on("/app/User/reviseuser", AccountApi::revise);
        api.on("/app/Member/post_reset", AccountApi::changePassword);
        api.on("/app/Member/forget_password", AccountApi::resetPassword);
        api.on("/app/User/headimg", AccountApi::headImage);
        api.on("/app/App/android_version_update", call -> call.store.get("android_version"));
        api.on("/app/Home/get_right_info", AccountApi::rightInfo);
        api.on("/app/Copyright", call -> content(call, "copyright"));
        api.on("/app/Agreement", call -> content(call, "agreement"));
    }

    private static JsonObject msg(String text) {
        JsonObject out = new JsonObject();
        out.addProperty("code", "200");
        out.addProperty("msg", text);
        return out;
    }

    /** A new code for the mobile and purpose (sms_type); the one sent before for them is no longer good. */
    private static Object sendCode(Call call) {
        String mobile = call.need("mobile"), type = Objects.toString(call.param("sms_type"), "");
        for (JsonObject old : codes(call, mobile, type)) call.store.delete("sms_codes", old);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject row = new JsonObject();
        row.addProperty("mobile", mobile);
        row.addProperty("sms_type", type);
        row.addProperty("code", code);
        row.addProperty("time", System.currentTimeMillis());
        call.store.insert("sms_codes", row);
        System.out.println("SMS to " + mobile + " (" + type + "): code " + code);
        return msg("验证码已发送");
    }

    private static List<JsonObject> codes(Call call, String mobile, String type) {
        return call.store.where("sms_codes", r -> Store.is(r, "mobile", mobile) && Store.is(r, "sms_type", type));
    }

    /** Uses up the call's code (with its smstype) for the mobile; a wrong, old or used one is refused. */
    private static void useCode(Call call, String mobile) {
        String type = Objects.toString(call.param("smstype"), ""), code = call.param("code");
        for (JsonObject row : codes(call, mobile, type)) {
            if (Store.is(row, "code", code) && System.currentTimeMillis() - row.get("time").getAsLong() < CODE_LIFE_MS) {
                call.store.delete("sms_codes", row);
                return;
            }
        }
        throw new Refused(422, "验证码错误或已过期");
    }

    /** The new password and its confirmation: refused when empty or not the same. */
    private static String newPassword(Call call) {
        String password = Objects.toString(call.param("password"), "");
        if (password.isEmpty()) throw new Refused(422, "密码不能为空");
        if (!password.equals(call.param("password_confirmation"))) throw new Refused(422, "两次输入的密码不一致");
        return password;
    }

    private static Object token(Call call, JsonObject user) {
        String token = new BigInteger(130, RANDOM).toString(32);
        call.store.tokens.put(token, user.get("id").getAsInt());
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        return out;
    }

    private static Object signUp(Call call) {
        String mobile = call.need("mobile");
        String password = newPassword(call);
        if (call.store.find("users", "mobile", mobile) != null) throw new Refused(422, "该手机号已注册");
        useCode(call, mobile);
        JsonObject user = new JsonObject();
        user.addProperty("mobile", mobile);
        user.addProperty("password", password);
        user.addProperty("name", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        user.addProperty("headimg", "");
        user.addProperty("user_type", "1");
        return token(call, call.store.insert("users", user));
    }

    private static Object login(Call call) {
        JsonObject user = call.store.find("users", "mobile", call.need("mobile"));
        if (user == null || !Store.is(user, "password", call.need("password"))) throw new Refused(401, "手机号或密码错误");
        return token(call, user);
    }

    /** Ends the call's token; one already ended is no longer there to end. */
    private static Object logout(Call call) {
        String auth = Objects.toString(call.request.headers.get("authorization"), "");
        call.store.tokens.remove(auth.replaceFirst("(?i)^Bearer\\s*", "").trim());
        return msg("退出成功");
    }

    private static int count(Call call, String table, JsonObject user) {
        return call.store.where(table, r -> Store.is(r, "user_id", user.get("id").getAsString())).size();
    }

    /** The user with the counters of the Mine screen: comments, follows (anchors: what its follow list, /app/Anchor/follow_list, lists), posts. */
    private static Object userInfo(Call call) {
        JsonObject user = call.user(), out = new JsonObject();
        for (String field : new String[]{"id", "name", "mobile", "headimg", "user_type"}) out.add(field, user.get(field));
        out.addProperty("comment", count(call, "comments", user));
        out.addProperty("follow", count(call, "anchor_follows", user));
        out.addProperty("fourm", count(call, "posts", user));
        JsonObject reply = new JsonObject();
        reply.add("user", out);
        return reply;
    }

    /** A new name, or a new mobile with the code sent to it. */
    private static Object revise(Call call) {
        JsonObject user = call.user();
        String name = call.param("name"), mobile = call.param("mobile");
        if (name == null && mobile == null) throw new Refused(422, "没有要修改的资料");
        if (name != null && name.trim().isEmpty()) throw new Refused(422, "用户名不能为空");
        if (mobile != null) {
            JsonObject other = call.store.find("users", "mobile", mobile);
            if (other != null && other != user) throw new Refused(422, "该手机号已被使用");
            useCode(call, mobile);
            user.addProperty("mobile", mobile);
        }
        if (name != null) user.addProperty("name", name.trim());
        return msg("修改成功");
    }

    private static Object changePassword(Call call) {
        JsonObject user = call.user();
        if (!Store.is(user, "password", call.param("old_password"))) throw new Refused(422, "原密码错误");
        user.addProperty("password", newPassword(call));
        return msg("修改成功");
    }

    /** A forgotten password, reset with the code sent to the mobile; the user's tokens end. */
    private static Object resetPassword(Call call) {
        String mobile = call.need("mobile");
        JsonObject user = call.store.find("users", "mobile", mobile);
        if (user == null) throw new Refused(422, "该手机号未注册");
        String password = newPassword(call);
        useCode(call, mobile);
        user.addProperty("password", password);
        call.store.tokens.values().removeIf(id -> id == user.get("id").getAsInt());
        return msg("重置成功");
    }

    /** The head image: the URL of a file the image host took. */
    private static Object headImage(Call call) {
        JsonObject user = call.user();
        String avatar = call.param("avatar");
        if (avatar == null || avatar.isEmpty()) throw new Refused(422, "没有头像");
        user.addProperty("headimg", avatar);
        JsonObject out = msg("修改成功");
        out.addProperty("filename", avatar);
        return out;
    }

    /** The right-hand menu: ranked competitions, the user's followed teams, the video categories. */
    private static Object rightInfo(Call call) {
        Store store = call.store;
        JsonArray score = new JsonArray(), teams = new JsonArray(), videos = new JsonArray();
        for (JsonObject c : store.where("competitions", c -> Store.is(c, "ranked", true))) score.add(c.get("name"));
        String userId = Objects.toString(call.param("user_id"), "");
        for (JsonObject follow : store.where("team_follows", f -> Store.is(f, "user_id", userId))) {
            JsonObject team = store.find("teams", "id", follow.get("team_id").getAsString());
            if (team == null) continue;
            JsonObject t = new JsonObject();
            t.add("cid", team.get("id"));
            t.add("cn_name", team.get("cn_name"));
            t.add("img", team.get("img"));
            teams.add(t);
        }
        for (JsonObject c : store.rows("video_categories")) {
            JsonObject v = new JsonObject();
            v.add("id", c.get("id"));
            v.add("cat_name", c.get("cat_name"));
            videos.add(v);
        }
        JsonObject out = new JsonObject();
        out.add("score", score);
        out.add("follow_team", teams);
        out.add("video_list", videos);
        return out;
    }

    private static Object content(Call call, String key) {
        JsonObject out = new JsonObject();
        out.add("content", call.store.get(key));
        return out;
    }
}
