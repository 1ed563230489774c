package com.minerel.android.server;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in for the app's backend, which can't be had here: its JSON API (/app/..., /api/...), the image host
 * (upload and the files it serves) and the WebSocket chat. Its data lives in memory, seeded at start from
 * stubs/server/data.json, and every call does its work on it. It listens where stubs/server/hosts points the app's
 * hosts: http on 127.0.0.1:80, https on 127.0.0.1:443 (the certificate of scripts/cert.sh), the chat on 127.0.0.2:80.
 * Started by AppStart before the app; alone (after a build, with the JVM flags of the pom's net.flags):
 * java -cp target/test-classes:gson.jar com.minerel.android.server.StandIn
 */
public final class StandIn implements Closeable {
    public static final Path HOME = Paths.get("stubs/server");

    public final Api api;
    private final List<Closeable> servers = new ArrayList<>();

    public StandIn() throws Exception {
        api = new Api(new Store(HOME.resolve("data.json")), HOME.resolve("files"));
        servers.addAll(serve(api));
        servers.add(new Chat(api.store));
    }

    /** Answers http on 127.0.0.1:80 and https on 127.0.0.1:443 with the handler. */
    public static List<Http> serve(Http.Handler handler) throws Exception {
        List<Http> out = new ArrayList<>();
        out.add(new Http(Http.bind("127.0.0.1", 80, false), handler));
        out.add(new Http(Http.bind("127.0.0.1", 443, true), handler));
        return out;
    }

    @Override
    public void close() throws IOException {
        for (Closeable c : servers) c.close();
    }

    public static void main(String[] args) throws Exception {
        new StandIn();
        System.out.println("Stand-in listening: http 127.0.0.1:80, https 127.0.0.1:443, chat 127.0.0.2:80");
        Thread.currentThread().join();
    }
}
