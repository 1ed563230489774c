// Plain stand-in for cn.jzvd (the app's customised JiaoZi video player): which player is the one playing.
package cn.jzvd;

public class JzvdMgr {
    static Jzvd current;

    /** The player that was started last and not released, or null. */
    public static Jzvd getCurrentJzvd() {
        return current;
    }
}
