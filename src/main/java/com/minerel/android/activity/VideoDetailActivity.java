/*
 * Plays one video in a JzvdStd player above a two-tab pager and offers share and copy-link
 * actions. initView takes the video from the "videoBean" intent extra or, failing that, from four
 * preference keys, then writes the values back to those keys. An UpdateVideosEvent received on the
 * main thread swaps the playing video in place. The "playSmallWindow" preference, read once in
 * onCreate, decides whether leaving hands a playing video to LiveUtils or releases the player.
 * While LiveUtils.isShow is set in that mode, onResume, onPause and onDestroy leave the player
 * alone.
 */
package com.minerel.android.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.chaek.android.widget.CaterpillarIndicator;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.minerel.android.R;
import com.minerel.android.base.BaseFragmentActivity;
import com.minerel.android.bean.VideoListBean;
import com.minerel.android.events.CloseInputMethodManagerEvent;
import com.minerel.android.events.UpdateVideosEvent;
import com.minerel.android.fragment.VideoDetailFragment;
import com.minerel.android.fragment.VideoListFragment;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.LiveUtils;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.ShareDialog;
import com.minerel.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoDetailActivity extends BaseFragmentActivity {

    private static final String TAG = VideoDetailActivity.class.getName();
    @BindView(R.id.videoplayer)
    JzvdStd jzvdStd;
    /**
     * Read once in onCreate from "playSmallWindow", default false; nothing shown here changes it
     * afterwards.
     */
    private boolean isShowWindow;
    private String videoUrl;
    private String videoTitle;
    private VideoListBean.DataBean videoBean;
    private String shortPic;
    private String id;
    /**
     * Default link for sharing and copying; initView replaces it only when an intent bean exists,
     * and Event resets it.
     */
    private String shareUrl = "http://www.videoshare.example/";

    @BindView(R.id.video_detail_title)
    CaterpillarIndicator titleBar;
    @BindView(R.id.viewpage)
    ViewPager viewpage;
    /**
     * Filled in initView before setAdapter, because MyAdapter reads it by index and for its count.
     */
    private List<Fragment> data;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        isShowWindow = SPUtils.getInstance().getBoolean("playSmallWindow", false);
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .keyboardEnable(true)
                .statusBarColor(R.color.c_000)
                .navigationBarEnable(false)
                .statusBarAlpha(0.12f)
                .fullScreen(true)
                .init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_video_detail;
    }

    @Override
    public void initView() {
        // Null when the activity was started without this extra.
        videoBean = (VideoListBean.DataBean) getIntent().getSerializableExtra("videoBean");
        LiveUtils.remove();
        // Without an intent extra, fall back to the last video stored in preferences
        if (videoBean == null) {
            videoUrl = SPUtils.getInstance().getString("videoBean_url", null);
            shortPic = SPUtils.getInstance().getString("videoBean_pic", null);
            id = SPUtils.getInstance().getString("videoBean_id", null);
            videoTitle = SPUtils.getInstance().getString("videoBean_title", null);
        } else {
            videoUrl = videoBean.getVideo_url();
            shortPic = videoBean.getThumb_url();
            // Concatenating with "" gives id as a String, the type the fragments and preferences
            // use here.
            id = videoBean.getId() + "";
            videoTitle = videoBean.getArticle_name();
        }
        // With the preference fallback the bean is null, so shareUrl keeps its default.
        if (videoBean != null) {
            shareUrl = videoBean.getWeb_url();
        }
        // Every value is written back, null included, so a later launch without the extra replays
        // this same video.
        SPUtils.getInstance().put("videoBean_url", videoUrl);
        SPUtils.getInstance().put("videoBean_pic", shortPic);
        SPUtils.getInstance().put("videoBean_id", id);
        SPUtils.getInstance().put("videoBean_title", videoTitle);
        // A null title becomes "" before setUp; the URL is passed as it is, even if null.
        jzvdStd.setUp(videoUrl, videoTitle==null?"":videoTitle, Jzvd.SCREEN_WINDOW_NORMAL, false);
        Glide.with(this).load(shortPic).into(jzvdStd.thumbImageView);
        jzvdStd.startVideo();
        jzvdStd.totalTimeTextView.setVisibility(View.VISIBLE);
        // The listener is set through a static Jzvd method rather than on jzvdStd. In small-window
        // mode, pressing start removes the floating window.
        Jzvd.setOnmStartButtonClcickListener(new Jzvd.OnmStartButtonClcickListener() {
            @Override
            public void onClick() {
                if (isShowWindow) {
                    LiveUtils.remove();
                }
            }
        });
        // Index 0 is the detail fragment and index 1 the related list, matching the two titles
        // added to list below. titleBar.init(0, ...) starts on index 0.
        data = new ArrayList<>();
        data.add(VideoDetailFragment.getInstance(id));
        data.add(VideoListFragment.getInstance(id));
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        viewpage.setAdapter(adapter);
        viewpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBar.setTextColorSelected(getResources().getColor(R.color.c_ffffff));
            }
        });
        List<CaterpillarIndicator.TitleInfo> list = new ArrayList<>();
        list.add(new CaterpillarIndicator.TitleInfo("视频详情"));
        list.add(new CaterpillarIndicator.TitleInfo("相关视频"));
        titleBar.init(0, list, viewpage);
    }

    @Override
    public void setListener() {
        jzvdStd.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the small window enabled, a playing video continues in the floating window
                if (isShowWindow) {
                    // An error leaves nothing to continue, so the floating window is removed. A
                    // playing video hands its URL to the floating window. Any other state just
                    // finishes.
                    if (jzvdStd.currentState == Jzvd.CURRENT_STATE_ERROR) {
                        LiveUtils.remove();
                    } else if (jzvdStd.currentState == Jzvd.CURRENT_STATE_PLAYING) {
                        LiveUtils.initLive(videoUrl, 2);
                    }
                } else {
                    // Playback is released unless the player is in full screen.
                    if (jzvdStd.getCurrentScreen() != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
                finish();
            }
        });
        // The share icon opens showShareDialog through onMultiClick.
        ivShare.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                showShareDialog();
            }
        });
    }

    /**
     * Replaces all four video fields but does not save them to preferences. A later launch without
     * the extra therefore restores the video from initView, not this one. The jzvdStd null check
     * skips the player when no view is bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UpdateVideosEvent event) {
        id = event.getId();
        videoUrl = event.getVideoUrl();
        shortPic = event.getShortPic();
        videoTitle = event.getVideoName();
        // The event carries no web link, so sharing falls back to the site's, as without a bean.
        shareUrl = "http://www.videoshare.example/";
        if (jzvdStd != null) {
            jzvdStd.setUp(videoUrl, videoTitle==null?"":videoTitle, Jzvd.SCREEN_WINDOW_NORMAL, false);
            Glide.with(this).load(shortPic).into(jzvdStd.thumbImageView);
            jzvdStd.startVideo();
        }
    }

    /**
     * Hides the soft keyboard whenever a CloseInputMethodManagerEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCloseInputMethodMangeEvent(CloseInputMethodManagerEvent event) {
        hideSoftKeyBoard();
    }

    /**
     * Unlike the back button, a playing video is handed to LiveUtils only when LiveUtils.isShow is
     * false. Without small-window mode the player is released whatever its screen state.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In full screen the key only takes the player out of it, as onBackPressed does.
            if (Jzvd.backPress()) {
                return true;
            }
            if (isShowWindow) {
                if (jzvdStd.currentState == Jzvd.CURRENT_STATE_ERROR) {
                    LiveUtils.remove();
                } else if (!LiveUtils.isShow && jzvdStd.currentState == Jzvd.CURRENT_STATE_PLAYING) {
                    LiveUtils.initLive(videoUrl, 2);
                }
            } else {
                Jzvd.releaseAllVideos();
            }
            // Outside full screen the key event still goes to super after finish(), so the back
            // press is also delivered to onBackPressed.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Taken together, the two checks release the player unless small-window mode is on and
     * LiveUtils.isShow is true. In that case the floating window keeps the player. EventBus
     * unregistration is guarded so it runs only when registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (!isShowWindow) {
            Jzvd.releaseAllVideos();
        }
        if (isShowWindow) {
            if (!LiveUtils.isShow) {
                Jzvd.releaseAllVideos();
            }
        }
    }

    /**
     * Resumes the player unless small-window mode is on and LiveUtils.isShow is true.
     * LiveUtils.isShow is read once into show before the checks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean show = LiveUtils.isShow;
        if (!isShowWindow) {
            Jzvd.goOnPlayOnResume();
        }
        if (isShowWindow) {
            if (!show) {
                Jzvd.goOnPlayOnResume();
            }
        }
    }

    /**
     * Mirrors onResume: the player is paused except when small-window mode is on and
     * LiveUtils.isShow is true.
     */
    @Override
    protected void onPause() {
        super.onPause();
        boolean show = LiveUtils.isShow;
        Log.e(TAG, "onPause: " + show + "   " + isShowWindow);
        if (!isShowWindow) {
            Jzvd.goOnPlayOnPause();
        }
        if (isShowWindow) {
            if (!show) {
                Jzvd.goOnPlayOnPause();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A true result from Jzvd.backPress() consumes the press and keeps the activity open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * onStart shows the loading dialog, and each of onResult, onError and onCancel closes it.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
            Log.e(TAG, "onStart: ");
            loadingDialogUtil.showLoading(VideoDetailActivity.this, true);
        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            Log.e(TAG, "onResult: ");
            loadingDialogUtil.closeLoading();
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            Log.e(TAG, "onError: ");
            loadingDialogUtil.closeLoading();
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            Log.e(TAG, "onCancel: ");
            loadingDialogUtil.closeLoading();
        }
    };

    /**
     * The dialog is given the codes 21, 22, 24 and 23. In its callback, 21, 22 and 24 go to
     * share2WeChat and 23 copies shareUrl to the clipboard. Any other code does nothing.
     */
    private void showShareDialog() {
        ShareDialog dialog = new ShareDialog(this, new ShareDialog.onClickback() {
            @Override
            public void onShare(int position) {
                switch (position) {
                    case 21:
                        share2WeChat(21);
                        break;
                    case 22:
                        share2WeChat(22);
                        break;
                    case 24:
                        share2WeChat(24);
                        break;
                    case 23:
                        // A failed copy is only logged, and the toast after this block is shown
                        // either way.
                        try {
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData mClipData = ClipData.newPlainText("Label", shareUrl);
                            cm.setPrimaryClip(mClipData);
                        } catch (Exception e) {
                            Log.e(TAG, "onShare: " + e.getMessage());
                        }
                        ToastUtil.ShowToast(VideoDetailActivity.this, "已复制到粘贴板");
                        break;
                }
            }
        }, 21, 22, 24, 23);
        dialog.show();
    }

    /**
     * Maps the code to a SHARE_MEDIA constant: 21 to WEIXIN, 22 to WEIXIN_CIRCLE and 24 to SINA.
     * Each branch checks UMShareAPI.isInstall and returns after a toast when the client is
     * missing. showShareDialog passes only these three codes.
     */
    private void share2WeChat(int where) {
        SHARE_MEDIA platform = null;
        if (where == 21) {
            platform = SHARE_MEDIA.WEIXIN;
            UMShareAPI api = UMShareAPI.get(this);
            boolean install = api.isInstall(this, SHARE_MEDIA.WEIXIN);
            if (!install) {
                ToastUtil.ShowToast(this, "未安装微信");
                return;
            }
        } else if (where == 22) {
            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
            UMShareAPI api = UMShareAPI.get(this);
            boolean install = api.isInstall(this, SHARE_MEDIA.WEIXIN_CIRCLE);
            if (!install) {
                ToastUtil.ShowToast(this, "未安装微信");
                return;
            }
        } else if (where == 24) {
            platform = SHARE_MEDIA.SINA;
            UMShareAPI api = UMShareAPI.get(this);
            boolean install = api.isInstall(this, SHARE_MEDIA.SINA);
            if (!install) {
                ToastUtil.ShowToast(this, "未安装新浪微博");
                return;
            }
        }

        // The thumbnail is the app's logo drawable, not the video's shortPic.
        UMImage thumb = new UMImage(this, R.drawable.ic_white_logo);
        // The name of the video playing: the bean's, or the one an event switched to.
        String desc = videoTitle;
        // Title and description are both videoTitle and may be null; the link is shareUrl as set
        // by initView or Event.
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(desc);
        web.setThumb(thumb);
        web.setDescription(desc);
        new ShareAction(this).setPlatform(platform).withMedia(web).setCallback(umShareListener).share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to UMShareAPI after the default handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Serves the prebuilt fragments from data by position, so the page count is data.size(), two
     * after initView.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {
        private MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }
    }
}
