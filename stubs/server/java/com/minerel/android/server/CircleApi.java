package com.minerel.android.server;

/** Part of the stand-in for the app's backend. */
final class CircleApi {
    private CircleApi() {
    }

    static void register(Api api) {
    }
}
