package com.minerel.android.server;

/** Part of the stand-in for the app's backend. */
final class AccountApi {
    private AccountApi() {
    }

    static void register(Api api) {
    }
}
