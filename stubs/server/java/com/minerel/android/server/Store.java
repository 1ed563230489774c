package com.minerel.android.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Predicate;

/**
 * Part of the stand-in for the app's backend: its data, in memory, seeded at start from the data file (stubs/server/data.json).
 * Each table is an array of JSON objects with a numeric "id"; other top-level values are settings.
 */
public final class Store {
    private final JsonObject data = new JsonObject();
    /** Uploaded files by the name that the image host serves them under. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Signed-in tokens and the id of their user. */
    public final Map<String, Integer> tokens = new HashMap<>();

    public Store(Path seed) throws IOException {
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            for (Entry<String, JsonElement> e : new JsonParser().parse(in).getAsJsonObject().entrySet()) data.add(e.getKey(), e.getValue());
        }
    }

    /** A setting (a top-level value that is no table). */
    public JsonElement get(String key) {
        return data.get(key);
    }

    public JsonArray table(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    public List<JsonObject> rows(String table) {
        return where(table, row -> true);
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    /** The first row whose field equals the value (compared as text), or null. */
    public JsonObject find(String table, String field, Object value) {
        List<JsonObject> rows = where(table, row -> is(row, field, value));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Whether the row's field equals the value, compared as text. */
    public static boolean is(JsonObject row, String field, Object value) {
        JsonElement e = row.get(field);
        return e != null && !e.isJsonNull() && value != null && (e.isJsonPrimitive() ? e.getAsString() : e.toString()).equals(String.valueOf(value));
    }

    /** Adds the row with the next id, and gives it back. */
    public JsonObject insert(String table, JsonObject row) {
        int id = 0;
        for (JsonObject r : rows(table)) if (r.has("id")) id = Math.max(id, r.get("id").getAsInt());
        row.addProperty("id", id + 1);
        table(table).add(row);
        return row;
    }

    public void delete(String table, JsonObject row) {
        table(table).remove(row);
    }
}
