/*
 * Holds one WebSocket connection to a fixed chat server as a process-wide singleton. init drops
 * any existing socket and opens a new one asynchronously; when the library reports the connection,
 * the inner listener sends a login message built from the name and room id stored by
 * setLoginNameAndRoomId, so those should be set before init. Incoming text frames are posted to
 * the registered onTextChangeListener on the main thread. sendComment writes raw text while a
 * socket exists, and disconnect closes it and drops the reference.
 */
package com.minerel.android.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WsManager {
    private static WsManager mInstance;
    /**
     * Current socket: null before init, after disconnect and after a failed createSocket; message
     * delivery compares against it to drop frames from an old socket.
     */
    private WebSocket ws;
    private WsListener mListener;
    /**
     * 协议地址
     */
    private String url;
    /**
     * 连接超时时间
     */
    private static final int CONNECT_TIMEOUT = 5000;
    /**
     * 设置最大帧的范围
     */
    private static final int FRAME_QUEUE_SIZE = 5;

    private String loginName;
    private String roomId;

    private final String TAG = this.getClass().getSimpleName();

    private WsManager() {
    }

    /**
     * Double-checked creation; the private constructor makes this the only way to obtain an
     * instance.
     */
    public static WsManager getInstance() {
        if (null == mInstance) {
            synchronized (WsManager.class) {
                if (null == mInstance) {
                    mInstance = new WsManager();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        try {
            // Disconnecting first means a repeated init replaces the old socket instead of leaving
            // two connected.
            disconnect();
            url="ws://chat.example";
            // The listener is attached before connectAsynchronously, so the onConnected callback
            // that triggers doAuth cannot be missed.
            ws = new WebSocketFactory()
                    .createSocket(url, CONNECT_TIMEOUT)
                    .setFrameQueueSize(FRAME_QUEUE_SIZE)//设置帧队列最大值为5
                    .setMissingCloseFrameAllowed(false)//设置不允许服务端关闭连接却未发送关闭帧
                    .addListener(mListener = new WsListener())//添加回调监听
                    .connectAsynchronously();//异步连接
            Log.e(TAG, "init: 第一次连接");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setLoginNameAndRoomId(String loginName,String roomId){
        this.loginName=loginName;
        this.roomId=roomId;
    }

    public void sendComment(String text) {
        // Only checks for null; unlike doAuth it does not test isOpen().
        if (ws!=null)
        ws.sendText(text);
    }

    private onTextChangeListener onTextChangeListener;

    public WsManager.onTextChangeListener getOnTextChangeListener() {
        return onTextChangeListener;
    }

    public void setOnTextChangeListener(WsManager.onTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    //发送认证
    public void doAuth() {
        // Does nothing when the socket is absent or not yet open; the JSON carries the keys type,
        // client_name and room_id, with null values if setLoginNameAndRoomId was never called.
        if (ws != null && ws.isOpen()) {
            HashMap<String, String> doAuth = new HashMap<>();
            doAuth.put("type", "login");
            doAuth.put("client_name", loginName);
            doAuth.put("room_id", roomId);
            ws.sendText(new Gson().toJson(doAuth));
            Log.e(TAG, "doAuth: " + new Gson().toJson(doAuth));
        }
    }

    /**
     * 主动断开连接
     */
    public void disconnect() {
        if (ws != null) {
            ws.disconnect();
            // Nulling the field makes any already-posted message from this socket fail the
            // identity check in onTextMessage.
            ws = null;
        }
        Log.e(TAG, "disconnect:  ");
    }


    /**
     * websocket实现
     */
    class WsListener extends WebSocketAdapter {

        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            super.onTextMessage(websocket, text);
            if (onTextChangeListener!=null){
                // The listener is copied to a local before posting, so the Runnable calls the
                // listener registered when the frame arrived, even if it is replaced before the
                // main thread runs.
                final WsManager.onTextChangeListener listener = onTextChangeListener;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // a socket that was disconnected or replaced meanwhile delivers nothing
                        if (websocket == ws) listener.onTextChange(text);
                    }
                });
            }
        }

        /**
         * 连接成功
         */
        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            Log.e(TAG, "onConnected: 连接成功");
            // doAuth checks the field ws, not the websocket argument, before sending the login
            // message.
            doAuth();
        }

        /**
         * 连接失败
         */
        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            super.onConnectError(websocket, exception);
            Log.e(TAG, "onConnectError: 连接错误");
        }

        /**
         * 关闭连接
         */
        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            Log.e(TAG, "onDisconnected: 断开连接");
        }
    }

    /**
     * Callback receiving each text frame on the main thread.
     */
    public interface onTextChangeListener{
        void onTextChange(String text);
    }
}
