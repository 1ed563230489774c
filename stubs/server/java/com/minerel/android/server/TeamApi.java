package com.minerel.android.server;

/** Part of the stand-in for the app's backend. */
final class TeamApi {
    private TeamApi() {
    }

    static void register(Api api) {
    }
}
