/*
 * Network helpers built around the stored login: checking for a usable session, renewing an
 * expired token by logging in again with the saved phone and password, and querying connectivity.
 * renewedToken links getNewTokenOr2LoginActivity and tokenAccepted. It is set on a renewal and
 * cleared once MyStringCallback sees a request with that token succeed, and while it is set it
 * blocks a second renewal for that token.
 */
package com.minerel.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.minerel.android.activity.LoginActivity;
import com.minerel.android.api.API;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetUtil {
    /**
     * One client is shared by every renewal instead of being built per request.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 是否有可用的登录（已登录且有token）；不弹任何界面
     */
    public static boolean checkUserLogin(Context context) {
        UserLoginManager manager = UserLoginManager.getInstance(context);
        return manager.getIsLogin() && !TextUtils.isEmpty(manager.getUserToken());
    }

    /** 上次重新登录拿到的token，直到带着它的请求成功（MyStringCallback）为止 */
    private static volatile String renewedToken;

    /**
     * token无效或过期时调用：用保存的账号密码重新登录拿新token（等登录结束才返回），返回true时调用方重发一次，用的就是新token；
     * call不带token时重发还是同一个请求，返回false；
     * call带着的是重新登录刚拿到、还没成功用过的token时不再重新登录，返回false（拒绝的原因不在token）；
     * 登录不成功则退出登录并打开登录页，返回false
     */
    public static boolean getNewTokenOr2LoginActivity(Context context, Call call) {
        final UserLoginManager manager = UserLoginManager.getInstance(context);
        // Example: a request with Bearer abc fails, and renewal stores xyz and returns true. If
        // the retry with Bearer xyz also fails, this check returns false instead of logging in
        // again.
        if (renewedToken != null && ("Bearer " + renewedToken).equals(call.request().header("Authorization"))) {
            return false;
        }
        final String account = manager.getUserPhone();
        final String password = manager.getPassword();
        // A one-element array lets the worker thread's anonymous Runnable hand the token back.
        final String[] token = new String[1];
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            // 网络请求不能在主线程，放到子线程里并等它结束
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", account);
                    params.put("password", password);
                    Request request = new Request.Builder().url(API.LOGIN)
                            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params)))
                            .build();
                    try (Response response = client.newCall(request).execute()) {
                        if (response.isSuccessful()) {
                            token[0] = new JSONObject(response.body().string()).optString("token");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
            try {
                // join blocks the calling thread until the login request has finished or failed.
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(token[0])) {
            // The new token is saved for later requests and remembered as unconfirmed in
            // renewedToken.
            manager.setUserToken(renewedToken = token[0]);
            // A retry only helps if the original request carried an Authorization header.
            return call.request().header("Authorization") != null;
        } else {
            manager.loginOut();
            Intent intent = new Intent(context, LoginActivity.class);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return false;
        }
    }

    /** 带着authorization的请求成功了：重新登录拿到的token以后被拒绝时可以再重新登录 */
    public static void tokenAccepted(String authorization) {
        // Only the unconfirmed renewed token is cleared; other successful requests leave it alone.
        if (authorization != null && authorization.equals("Bearer " + renewedToken)) {
            renewedToken = null;
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only for a connected network of type WIFI, whereas isConnected accepts any type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
