package com.minerel.android.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's chat server: WebSocket on 127.0.0.2:80, where the hosts file points the chat hosts.
 * Rooms by room_id ("22" + live room id, "11" + match id). "login" {client_name, room_id} joins a room and is answered
 * "login", then "record" with the room's earlier messages (chat_rs, newest first); "say" {content} is kept in the room's
 * record (table chat_messages) and sent to everyone in the room. Who is in which room: table chat_online {room_id, client_name}.
 */
public final class Chat implements Closeable {
    private final ServerSocket server;
    private final Store store;
    /** The chat_online row of each signed-in socket. */
    private final Map<Socket, JsonObject> online = new HashMap<>();

    public Chat(Store store) throws Exception {
        this.store = store;
        server = Http.bind("127.0.0.2", 80, false);
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s));
                    t.setDaemon(true);
                    t.start();
                }
            } catch (IOException closed) {
            }
        }, "chat");
        accept.setDaemon(true);
        accept.start();
    }

    private void serve(Socket s) {
        try (s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            WebSocket.accept(s, in);
            for (String text; (text = WebSocket.read(in)) != null; ) {
                JsonObject msg = new JsonParser().parse(text).getAsJsonObject();
                String type = msg.has("type") ? msg.get("type").getAsString() : "";
                if (type.equals("login")) login(s, msg);
                else if (type.equals("say")) say(s, msg);
            }
        } catch (Exception closed) {
        } finally {
            synchronized (store) {
                JsonObject me = online.remove(s);
                if (me != null) store.delete("chat_online", me);
            }
        }
    }

    private void login(Socket s, JsonObject msg) throws IOException {
        synchronized (store) {
            JsonObject was = online.remove(s);
            if (was != null) store.delete("chat_online", was);
            String room = msg.get("room_id").getAsString();
            JsonObject me = new JsonObject();
            me.addProperty("room_id", room);
            me.addProperty("client_name", msg.get("client_name").getAsString());
            online.put(s, store.insert("chat_online", me));
            JsonObject login = me.deepCopy(), record = new JsonObject();
            login.addProperty("type", "login");
            JsonArray newestFirst = new JsonArray();
            List<JsonObject> said = store.where("chat_messages", m -> Store.is(m, "room_id", room));
            for (int i = said.size() - 1; i >= 0; i--) newestFirst.add(shown(said.get(i)));
            record.addProperty("type", "record");
            record.add("chat_rs", newestFirst);
            WebSocket.send(s, login.toString());
            WebSocket.send(s, record.toString());
        }
    }

    private void say(Socket s, JsonObject msg) {
        synchronized (store) {
            JsonObject me = online.get(s);
            if (me == null || !msg.has("content")) return;
            String name = me.get("client_name").getAsString();
            JsonObject user = store.find("users", "name", name);
            JsonObject row = new JsonObject();
            row.addProperty("room_id", me.get("room_id").getAsString());
            row.addProperty("user_id", user == null ? 0 : user.get("id").getAsInt());
            row.addProperty("from_client_name", name);
            row.addProperty("content", msg.get("content").getAsString());
            row.addProperty("time", now());
            JsonObject out = shown(store.insert("chat_messages", row));
            out.addProperty("type", "say");
            online.forEach((socket, who) -> {
                if (Store.is(who, "room_id", row.get("room_id").getAsString())) try {
                    WebSocket.send(socket, out.toString());
                } catch (IOException gone) {
                }
            });
        }
    }

    /** A message as the app reads it. */
    private static JsonObject shown(JsonObject m) {
        JsonObject out = new JsonObject();
        for (String f : new String[]{"user_id", "from_client_name", "content", "time"}) out.add(f, m.get(f));
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @Override
    public void close() throws IOException {
        server.close();
        synchronized (store) {
            for (Socket s : online.keySet()) s.close();
        }
    }
}
