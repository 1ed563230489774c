// Plain stand-in for cn.jzvd (the app's customised JiaoZi video player): the default engine, android.media.MediaPlayer
// without a surface (sound and timing, no picture).
package cn.jzvd;

import android.media.AudioManager;
import android.media.MediaPlayer;

class JZMediaSystem extends JZMediaInterface {
    private MediaPlayer player;

    @Override
    public void prepare() {
        release();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                notifyPrepared();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyCompletion();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                notifyError(what, extra);
                return true;
            }
        });
        try {
            player.setDataSource(String.valueOf(currentDataSource));
            player.prepareAsync();
        } catch (Exception e) {
            notifyError(0, 0);
        }
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        player.seekTo((int) time);
    }

    @Override
    public void release() {
        if (player != null) player.release();
        player = null;
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }
}
