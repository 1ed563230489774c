package com.minerel.android.server;

/** Part of the stand-in for the app's backend: a refused call, answered with this status and {"code","msg"}. */
public final class Refused extends RuntimeException {
    public final int status;

    public Refused(int status, String msg) {
        super(msg);
        this.status = status;
    }
}
