// Plain stand-in for cn.jzvd (the app's customised JiaoZi video player): the engine a player plays through.
package cn.jzvd;

import android.os.Handler;
import android.os.Looper;

/**
 * A playback engine. Jzvd sets currentDataSource and calls prepare(); the engine opens it without
 * blocking and reports back with notifyPrepared / notifyCompletion / notifyError (from any
 * thread). After notifyPrepared Jzvd calls start(); release() ends everything.
 */
public abstract class JZMediaInterface {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The URL to play. */
    public Object currentDataSource;

    public abstract void start();

    public abstract void prepare();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    protected void notifyPrepared() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Jzvd.onMediaPrepared(JZMediaInterface.this);
            }
        });
    }

    protected void notifyCompletion() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Jzvd.onMediaEnded(JZMediaInterface.this, Jzvd.CURRENT_STATE_AUTO_COMPLETE);
            }
        });
    }

    protected void notifyError(int what, int extra) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Jzvd.onMediaEnded(JZMediaInterface.this, Jzvd.CURRENT_STATE_ERROR);
            }
        });
    }
}
