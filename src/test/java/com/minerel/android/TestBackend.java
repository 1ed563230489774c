package com.minerel.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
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

/** Test helper: answers the app's calls on ports 80 and 443 of this machine (the hosts file points the app's hosts here). */
public class TestBackend implements AutoCloseable {
    private HttpServer server;
    private HttpsServer secure;
    private final Map<String, Deque<Object[]>> replies = new HashMap<>();
    /** "PATH Authorization BODY" of each call, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public TestBackend() throws Exception {
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore").replace("truststore", "keystore"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        long end = System.currentTimeMillis() + 120000;
        while (true) { // another test run on this machine may hold the ports for a while
            server = null;
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                break;
            } catch (java.net.BindException e) {
                if (server != null) server.stop(0);
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        HttpHandler handler = exchange -> {
            String path = exchange.getRequestURI().getPath();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            calls.add(path + " " + exchange.getRequestHeaders().getFirst("Authorization") + " " + body.toString("UTF-8"));
            Object[] reply;
            synchronized (replies) {
                Deque<Object[]> queue = replies.get(path);
                reply = queue == null ? new Object[]{404, "{\"code\":\"404\",\"msg\":\"not found\"}"}
                        : queue.size() > 1 ? queue.poll() : queue.peek();
            }
            byte[] bytes = ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders((Integer) reply[0], bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        };
        server.createContext("/", handler);
        secure.createContext("/", handler);
        server.start();
        secure.start();
    }

    /** Queues a reply for a path; the last one queued repeats. */
    public TestBackend reply(String path, int code, String body) {
        synchronized (replies) {
            replies.computeIfAbsent(path, k -> new ArrayDeque<>()).add(new Object[]{code, body});
        }
        return this;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Override
    public void close() {
        server.stop(0);
        secure.stop(0);
    }
}
