package com.minerel.android;

import com.minerel.android.server.Http;
import com.minerel.android.server.WebSocket;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Test helper: a chat server on 127.0.0.2:80 (the hosts file gives it the chat hosts) that keeps what it receives and sends what a test gives it. */
public class TestChatServer implements AutoCloseable {
    private final ServerSocket server = Http.bind("127.0.0.2", 80, false);
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<>());
    /** Text frames received from the app, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public TestChatServer() throws Exception {
        // Accepting runs on its own thread, and each client gets another, so a blocking read never
        // stops new connections.
        new Thread(() -> {
            try {
                // Closing the server socket makes accept throw, which ends this loop silently.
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
            // A socket joins clients only after the handshake, so send() never writes into one
            // that is still mid-handshake.
            WebSocket.accept(s, in);
            clients.add(s);
            // Reads until WebSocket.read returns null; a read that throws also ends here.
            for (String text; (text = WebSocket.read(in)) != null; ) received.add(text);
        } catch (Exception closed) {
        } finally {
            // remove takes the list's lock, so it waits while send or close are iterating.
            clients.remove(s);
        }
    }

    /** Sends a text frame to every connected client. */
    public void send(String text) throws IOException {
        // Iterating a synchronizedList requires holding its lock by hand.
        synchronized (clients) {
            for (Socket s : clients) WebSocket.send(s, text);
        }
    }

    @Override
    public void close() throws IOException {
        // The server closes first so no client joins while the open ones are being closed; closing
        // a client ends its serve loop.
        server.close();
        synchronized (clients) {
            for (Socket s : clients) s.close();
        }
    }
}
