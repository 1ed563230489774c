/*
 * Plays one video from the intent's videoUrl in a JzvdStd player. Its title is the decoded
 * videoName, or empty when that extra is absent. Playback starts as soon as the player is set up,
 * and every player is released when the activity pauses.
 */
package com.minerel.android.activity;

import android.view.View;

import butterknife.BindView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.minerel.android.R;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.util.CommomUtils;

/**
 * 播放一个视频：extras videoName（标题）、videoUrl
 */
public class PlayVideoActivity extends BaseActivity {

    @BindView(R.id.videoplayer)
    JzvdStd videoplayer;

    @Override
    public int getLayoutId() {
        return R.layout.act_play_video;
    }

    @Override
    public void initView() {
        String videoName = getIntent().getStringExtra("videoName");
        String videoUrl = getIntent().getStringExtra("videoUrl");
        videoplayer.setUp(videoUrl, videoName == null ? "" : CommomUtils.emojiStrDecode(videoName), Jzvd.SCREEN_WINDOW_NORMAL, false);
        videoplayer.startVideo();
    }

    @Override
    public void setListener() {
        // The player's own back button closes the activity without going through onBackPressed.
        videoplayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 全屏时先退出全屏
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases all players on pause, so playback does not continue behind another
        // screen.
        Jzvd.releaseAllVideos();
    }
}
