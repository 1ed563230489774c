package com.minerel.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.minerel.android.server.Api;
import com.minerel.android.server.Http;
import com.minerel.android.server.StandIn;
import com.minerel.android.server.Store;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the stand-in's API, with fresh data, on ports 80 and 443 of this machine (the hosts file points the
 * app's hosts here); a reply queued for a path answers instead of the stand-in (for the error paths).
 */
public class TestBackend implements AutoCloseable {
    private final List<Http> servers;
    /**
     * Keyed by exact path. reply() runs on the test thread and the handler runs on server threads,
     * so both lock the map itself.
     */
    private final Map<String, Deque<Http.Reply>> replies = new HashMap<>();
    /** The stand-in that answers what no queued reply does. */
    public final Api api;
    /** "PATH Authorization BODY" of each call, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /** Paths of the API calls and uploads that came over plain http: close() fails when there are any. */
    private final List<String> cleartext = Collections.synchronizedList(new ArrayList<>());

    public TestBackend() throws Exception {
        // Each TestBackend builds its own Store and Api, so store changes made in one test are
        // held by that instance.
        api = new Api(new Store(StandIn.HOME.resolve("data.json")), StandIn.HOME.resolve("files"));
        Http.Handler handler = request -> {
            // Every call is recorded, including those answered by a queued reply, before the queue
            // is looked at.
            calls.add(request.path + " " + request.headers.get("authorization") + " " + new String(request.body, StandardCharsets.UTF_8));
            synchronized (replies) {
                Deque<Http.Reply> queue = replies.get(request.path);
                // A queue is polled only while it holds more than one reply, so the last one stays
                // and repeats. Queuing A then B answers A, B, B, B.
                if (queue != null) return queue.size() > 1 ? queue.poll() : queue.peek();
            }
            return api.handle(request);
        };
        servers = List.of(new Http(Http.bind("127.0.0.1", 80, false), request -> {
            // The leading "/+" also catches "//app/...". Only app, api and Home paths count as
            // cleartext; other paths over port 80 pass.
            if (request.path.matches("/+(app|api|Home)/.*")) cleartext.add(request.path);
            return handler.handle(request);
        }), new Http(Http.bind("127.0.0.1", 443, true), handler));
    }

    /** Queues a reply for a path; the last one queued repeats. */
    public TestBackend reply(String path, int code, String body) {
        synchronized (replies) {
            // The queue is created on a path's first reply; returning this lets replies chain.
            replies.computeIfAbsent(path, k -> new ArrayDeque<>()).add(Http.Reply.json(code, body));
        }
        return this;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline. Each round advances the main looper 50 ms of fake time, then sleeps
        // 20 ms of real time so server threads can deliver.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition met on the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Override
    public void close() throws Exception {
        // The servers close before the check, so no call can be added to cleartext afterwards.
        for (Http server : servers) server.close();
        assertTrue("sent over http: " + cleartext, cleartext.isEmpty());
    }
}
