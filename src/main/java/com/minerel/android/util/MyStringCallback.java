/*
 * Base callback for OkHttpUtils requests. It turns every non-2xx response into an IOException
 * carrying the body, and it passes the Authorization header of each successful request to NetUtil.
 */
package com.minerel.android.util;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Response;

/**
 * 所有请求用的字符串回调：2xx的回复体交给onResponse；其余状态码的回复体（服务器的 {code,msg} JSON）
 * 作为异常信息交给onError，调用方用 new JSONObject(e.getMessage()) 读取
 */
public abstract class MyStringCallback extends StringCallback {

    @Override
    public boolean validateReponse(Response response, int id) {
        // Accepting every response lets parseNetworkResponse read error bodies itself.
        return true;
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        String body = response.body().string();
        if (!response.isSuccessful()) {
            throw new IOException(body);
        }
        NetUtil.tokenAccepted(response.request().header("Authorization"));
        return body;
    }
}
