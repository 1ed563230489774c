package com.minerel.android.server;

/** Part of the stand-in for the app's backend. */
final class MatchApi {
    private MatchApi() {
    }

    static void register(Api api) {
    }
}
