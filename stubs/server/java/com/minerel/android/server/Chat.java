package com.minerel.android.server;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/** Part of the stand-in for the app's chat server: WebSocket on 127.0.0.2:80, where the hosts file points the chat hosts. */
public final class Chat implements Closeable {
    private final ServerSocket server;

    public Chat(Store store) throws Exception {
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
            }
        } catch (Exception closed) {
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
