package com.minerel.android.server;

/** Part of the stand-in for the app's backend. */
final class LiveApi {
    private LiveApi() {
    }

    static void register(Api api) {
    }
}
