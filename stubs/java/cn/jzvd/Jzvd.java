// Plain stand-in for cn.jzvd (the app's customised JiaoZi video player): the player's state machine and the
// static calls the app makes; one player plays at a time, through the current JZMediaInterface.
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class Jzvd extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    public static final int SCREEN_WINDOW_NORMAL = 0;
    public static final int SCREEN_WINDOW_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;
    public static int FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public static int NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /** Told whenever a player's start button is tapped, before the player acts on it. */
    public interface OnmStartButtonClcickListener {
        void onClick();
    }

    static OnmStartButtonClcickListener startButtonListener;
    static JZMediaInterface mediaInterface = new JZMediaSystem();

    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen = SCREEN_WINDOW_NORMAL;
    Object url;
    boolean isLive;
    private boolean prepared;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;
    private int normalScreen;

    public Jzvd(Context context) {
        super(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Redraws the controls for currentState / currentScreen. */
    abstract void onStateChanged();

    public static void setOnmStartButtonClcickListener(OnmStartButtonClcickListener listener) {
        startButtonListener = listener;
    }

    public static void setMediaInterface(JZMediaInterface media) {
        releaseAllVideos();
        mediaInterface = media;
    }

    public void setUp(String url, String title, int screen, boolean isLive) {
        if (this == JzvdMgr.current && !String.valueOf(url).equals(String.valueOf(this.url))) releaseAllVideos();
        this.url = url;
        this.isLive = isLive;
        if (currentScreen != SCREEN_WINDOW_FULLSCREEN) currentScreen = screen;
        if (this != JzvdMgr.current) currentState = CURRENT_STATE_NORMAL;
        onStateChanged();
    }

    public void startVideo() {
        releaseAllVideos();
        JzvdMgr.current = this;
        prepared = false;
        mediaInterface.currentDataSource = url;
        setState(CURRENT_STATE_PREPARING);
        mediaInterface.prepare();
    }

    public Object getCurrentUrl() {
        return url;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /** The start button: play, pause, or go on. */
    void onStartClick() {
        if (startButtonListener != null) startButtonListener.onClick();
        if (currentState == CURRENT_STATE_PLAYING) {
            mediaInterface.pause();
            setState(CURRENT_STATE_PAUSE);
        } else if (currentState == CURRENT_STATE_PAUSE && this == JzvdMgr.current) {
            resume();
        } else if (currentState != CURRENT_STATE_PREPARING) {
            startVideo();
        }
    }

    private void resume() {
        if (prepared) {
            mediaInterface.start();
            setState(CURRENT_STATE_PLAYING);
        } else {
            setState(CURRENT_STATE_PREPARING);
        }
    }

    private void setState(int state) {
        currentState = state;
        setKeepScreenOn(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PREPARING);
        onStateChanged();
    }

    static void onMediaPrepared(JZMediaInterface media) {
        Jzvd jzvd = JzvdMgr.current;
        if (media != mediaInterface || jzvd == null) return;
        jzvd.prepared = true;
        // paused while preparing: it waits for goOnPlayOnResume or the start button
        if (jzvd.currentState == CURRENT_STATE_PREPARING) jzvd.resume();
    }

    static void onMediaEnded(JZMediaInterface media, int state) {
        Jzvd jzvd = JzvdMgr.current;
        if (media != mediaInterface || jzvd == null) return;
        media.release();
        jzvd.setState(state);
    }

    public static void releaseAllVideos() {
        Jzvd jzvd = JzvdMgr.current;
        if (jzvd == null) return;
        if (jzvd.currentScreen == SCREEN_WINDOW_FULLSCREEN) jzvd.exitFullscreen();
        JzvdMgr.current = null;
        mediaInterface.release();
        jzvd.setState(CURRENT_STATE_NORMAL);
    }

    /** Leaves full screen if the playing player is in it; true when the back press was used so. */
    public static boolean backPress() {
        Jzvd jzvd = JzvdMgr.current;
        if (jzvd == null || jzvd.currentScreen != SCREEN_WINDOW_FULLSCREEN) return false;
        jzvd.exitFullscreen();
        return true;
    }

    public static void goOnPlayOnPause() {
        Jzvd jzvd = JzvdMgr.current;
        if (jzvd == null) return;
        if (jzvd.currentState == CURRENT_STATE_PLAYING) mediaInterface.pause();
        if (jzvd.currentState == CURRENT_STATE_PLAYING || jzvd.currentState == CURRENT_STATE_PREPARING) {
            jzvd.setState(CURRENT_STATE_PAUSE);
        }
    }

    public static void goOnPlayOnResume() {
        Jzvd jzvd = JzvdMgr.current;
        if (jzvd != null && jzvd.currentState == CURRENT_STATE_PAUSE) jzvd.resume();
    }

    /** This player has no floating copy to bring back into a re-attached row. */
    public static void onChildViewAttachedToWindow(View view, int jzvdId) {
    }

    /** A list row scrolled away with the playing player in it: playback stops. */
    public static void onChildViewDetachedFromWindow(View view) {
        Jzvd jzvd = JzvdMgr.current;
        if (jzvd == null || jzvd.currentScreen == SCREEN_WINDOW_FULLSCREEN) return;
        for (View v = jzvd; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == view) {
                releaseAllVideos();
                return;
            }
        }
    }

    /** Moves this view over the whole window, in FULLSCREEN_ORIENTATION. */
    void enterFullscreen() {
        Activity activity = activity();
        if (activity == null || currentScreen == SCREEN_WINDOW_FULLSCREEN) return;
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalScreen = currentScreen;
        normalParent.removeView(this);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        activity.setRequestedOrientation(FULLSCREEN_ORIENTATION);
        currentScreen = SCREEN_WINDOW_FULLSCREEN;
        onStateChanged();
    }

    /** Puts this view back where it was, in NORMAL_ORIENTATION. */
    void exitFullscreen() {
        Activity activity = activity();
        if (currentScreen != SCREEN_WINDOW_FULLSCREEN) return;
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalParams);
        if (activity != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            activity.setRequestedOrientation(NORMAL_ORIENTATION);
        }
        currentScreen = normalScreen;
        onStateChanged();
    }

    private Activity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }
}
