package com.minerel.android.server;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Part of the stand-in for the app's backend: a small HTTP/1.1 server on plain (or TLS) sockets. The JDK's
 * HttpServer refuses the app's upload request line "POST //Home/Index/upload", so this one reads requests itself.
 */
public final class Http implements Closeable {
    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method, path, query;
        /** Header names in lower case. */
        public final Map<String, String> headers;
        public final byte[] body;

        public Request(String method, String path, String query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final ServerSocket socket;
    /** Open connections: closed with the server, so that a client's kept-alive connection can't reach it afterwards. */
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();

    public Http(ServerSocket socket, Handler handler) {
        this.socket = socket;
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket s = socket.accept();
                    open.add(s);
                    Thread t = new Thread(() -> serve(s, handler));
                    t.setDaemon(true);
                    t.start();
                }
            } catch (IOException closed) {
            }
        }, "http " + socket.getLocalSocketAddress());
        accept.setDaemon(true);
        accept.start();
    }

    private void serve(Socket s, Handler handler) {
        try (s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            for (String line; (line = readLine(in)) != null && !line.isEmpty(); ) {
                String[] parts = line.split(" ");
                Map<String, String> headers = readHeaders(in);
                byte[] body = readBody(in, headers);
                String target = parts[1];
                int q = target.indexOf('?');
                if (target.startsWith("http://") || target.startsWith("https://")) { // sent through a proxy
                    target = target.substring(target.indexOf('/', target.indexOf("//") + 2));
                    q = target.indexOf('?');
                }
                Request request = new Request(parts[0], q < 0 ? target : target.substring(0, q), q < 0 ? "" : target.substring(q + 1), headers, body);
                Reply reply;
                try {
                    reply = handler.handle(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = Reply.json(500, "{\"code\":\"500\",\"msg\":\"" + e + "\"}");
                }
                out.write(("HTTP/1.1 " + reply.status + " " + (reply.status < 400 ? "OK" : "Error") + "\r\nContent-Type: " + reply.type
                        + "\r\nContent-Length: " + reply.body.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(reply.body);
                out.flush();
            }
        } catch (IOException closed) {
        } finally {
            open.remove(s);
        }
    }

    /** A line up to CRLF, or null at the end of the stream. */
    public static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.length() == 0 ? null : b.toString();
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }

    public static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        for (String line; (line = readLine(in)) != null && !line.isEmpty(); ) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        return headers;
    }

    private static byte[] readBody(DataInputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                byte[] chunk = new byte[size];
                in.readFully(chunk);
                body.write(chunk);
            }
            readLine(in);
            return body.toByteArray();
        }
        byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
        in.readFully(body);
        return body;
    }

    /** Binds host:port, over TLS with the stand-in's certificate when asked; waits while another run holds the port. */
    public static ServerSocket bind(String host, int port, boolean tls) throws Exception {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            ServerSocket socket = tls ? tls().getServerSocketFactory().createServerSocket() : new ServerSocket();
            socket.setReuseAddress(true);
            try {
                socket.bind(new InetSocketAddress(host, port));
                return socket;
            } catch (BindException e) {
                socket.close();
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
    }

    /** TLS with the self-signed certificate that scripts/cert.sh made beside the truststore that the JVM is given. */
    private static SSLContext tls() throws Exception {
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore").replace("truststore", "keystore"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    @Override
    public void close() throws IOException {
        socket.close();
        for (Socket s : open) s.close();
    }
}
