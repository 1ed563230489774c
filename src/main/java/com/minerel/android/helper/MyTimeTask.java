/*
 * Runs one TimerTask on a java.util.Timer at a fixed period; start creates the timer once, and
 * stop cancels it and drops the reference.
 */
package com.minerel.android.helper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时任务：start 后每隔 time 毫秒执行一次 task（第一次也在 time 之后），stop 后停止
 */
public class MyTimeTask {

    private Timer timer;
    private TimerTask task;
    private long time;

    public MyTimeTask(long time, TimerTask task) {
        this.task = task;
        this.time = time;
    }

    public void start() {
        // The null check makes a second start while running a no-op.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(task, time, time);
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
