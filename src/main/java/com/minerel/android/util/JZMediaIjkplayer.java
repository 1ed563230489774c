/*
 * Implements the JZMediaInterface calls on top of a single MediaPlayer. prepare builds a fresh
 * player for currentDataSource and forwards its prepared, completion and error events to the
 * inherited notify methods, while the playback calls act on that player. release discards it, and
 * the position and duration getters return 0 when no player exists.
 */
package com.minerel.android.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

import cn.jzvd.JZMediaInterface;

/**
 * 播放器内核（Jzvd.setMediaInterface）：直播流地址交给系统的MediaPlayer异步准备，准备好/播完/出错时通知Jzvd
 * （内核用的是android.media.MediaPlayer，不是ijkplayer）
 */
public class JZMediaIjkplayer extends JZMediaInterface {
    private MediaPlayer mediaPlayer;

    @Override
    public void prepare() {
        // Releasing first keeps at most one MediaPlayer per instance, even if prepare is called
        // again.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                notifyPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyCompletion();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                notifyError(what, extra);
                // Returning true marks the error as handled, so MediaPlayer does not also fire the
                // completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(currentDataSource.toString());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in setDataSource or prepareAsync is reported like a runtime error, with
            // both codes set to 0.
            notifyError(0, 0);
        }
    }

    @Override
    public void start() {
        // start, pause and seekTo need a prior prepare, because mediaPlayer is null until then.
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        mediaPlayer.seekTo((int) time);
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }
}
