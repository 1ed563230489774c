package com.minerel.android.server;

/** Part of the stand-in for the app's backend. */
final class MomentApi {
    private MomentApi() {
    }

    static void register(Api api) {
    }
}
