package com.minerel.android.server;

/** Part of the stand-in for the app's backend. */
final class ArticleApi {
    private ArticleApi() {
    }

    static void register(Api api) {
    }
}
