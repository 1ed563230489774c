package com.minerel.android;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/** Test helper: a minimal WebSocket chat server on 127.0.0.2:80 (the hosts file gives it the chat hosts). */
public class TestChatServer implements AutoCloseable {
    private final ServerSocket server = new ServerSocket();
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<>());
    /** Text frames received from the app, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public TestChatServer() throws Exception {
        server.setReuseAddress(true);
        for (long end = System.currentTimeMillis() + 120000; ; Thread.sleep(200)) { // another run may hold the port
            try {
                server.bind(new InetSocketAddress("127.0.0.2", 80));
                break;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
        new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    new Thread(() -> serve(s)).start();
                }
            } catch (IOException closed) {
            }
        }).start();
    }

    private void serve(Socket s) {
        try (s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            String key = null;
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
            }
            byte[] sha = MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII));
            s.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + Base64.getEncoder().encodeToString(sha) + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            clients.add(s);
            for (int op; (op = in.readUnsignedByte() & 0x0f) != 8; ) { // client frames are masked; 8 = close
                long len = in.readUnsignedByte() & 0x7f;
                len = len == 126 ? in.readUnsignedShort() : len == 127 ? in.readLong() : len;
                byte[] mask = new byte[4], data = new byte[(int) len];
                in.readFully(mask);
                in.readFully(data);
                for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
                if (op == 1) received.add(new String(data, StandardCharsets.UTF_8));
            }
        } catch (Exception closed) {
        } finally {
            clients.remove(s);
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new IOException("closed");
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }

    /** Sends an unmasked text frame (under 64 KB) to every connected client. */
    public void send(String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        byte[] head = data.length < 126 ? new byte[]{(byte) 0x81, (byte) data.length} : new byte[]{(byte) 0x81, 126, (byte) (data.length >> 8), (byte) data.length};
        synchronized (clients) {
            for (Socket s : clients) {
                s.getOutputStream().write(head);
                s.getOutputStream().write(data);
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        synchronized (clients) {
            for (Socket s : clients) s.close();
        }
    }
}
