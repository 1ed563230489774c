/*
 * Shows a paged, pull-to-refresh list of videos for one category and manages the shared Jzvd
 * player around it. initView resolves the title and category from the intent or from the last
 * values saved in SPUtils, binds the adapter to the videos list and fetches page 1. requestData
 * posts the page and category as JSON and appends each returned page to that same list. Refresh
 * goes back to page 1 and load-more moves to the next page, while an idle scroll on Wi-Fi can
 * start the first fully visible player. The back paths, pause, resume and destroy all branch on
 * isShowWindow and LiveUtils.isShow to decide whether the player is handled here or its URL is
 * passed to LiveUtils.
 */
package com.minerel.android.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.minerel.android.R;
import com.minerel.android.adapter.VideosAdapter;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.VideoListBean;
import com.minerel.android.util.LiveUtils;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class VideoActivity extends BaseActivity {
    private static final String TAG = VideoActivity.class.getName();
    /**
     * Category sent as cat_id with every page request; it is also saved so that a launch without
     * extras reuses it.
     */
    private String catId;
    /**
     * Read once in initView; when true, a scroll that comes to rest on a Wi-Fi connection calls
     * autoPlayVideo.
     */
    private boolean autoPlayInWifi;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Page numbers start at 1: load-more raises this before requesting, refresh resets it to 1,
     * and a failed request above page 1 lowers it again.
     */
    private int page = 1;
    private VideosAdapter adapter;
    /**
     * Backing list shared with VideosAdapter; pages are appended in place and notifyDataSetChanged
     * redraws, so each change here is paired with a notify.
     */
    private List<VideoListBean.DataBean> videos;
    private LinearLayoutManager layoutManager;
    private ImageView ivBack;
    private LinearLayout llEmptyView;


    /**
     * Updated on every scroll; visibleCount is last minus first, so positions 3 to 6 give 3, and
     * autoPlayVideo uses it as its child loop bound.
     */
    public int firstVisibleItem;
    public int visibleCount;
    public int lastVisibleItem;
    private String currentUrl;
    private boolean isItemClickPlay;
    /**
     * Small-window preference read in initView; together with LiveUtils.isShow it decides what
     * back, pause, resume and destroy do to the player.
     */
    private boolean isShowWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        autoPlayInWifi = SPUtils.getInstance().getBoolean("auto_play_in_wifi_env", false);
        isShowWindow = SPUtils.getInstance().getBoolean("playSmallWindow", false);
        String video_name = getIntent().getStringExtra("video_name");
        catId = getIntent().getStringExtra("catId");
        // If either extra is missing, both fall back to the saved pair, so title and category stay
        // matched; the resulting pair is then saved for the next launch.
        if (TextUtils.isEmpty(video_name) || TextUtils.isEmpty(catId)) {
            video_name = SPUtils.getInstance().getString("videos_act_video_name");
            catId = SPUtils.getInstance().getString("videos_act_cat_id");
        }
        SPUtils.getInstance().put("videos_act_video_name", video_name);
        SPUtils.getInstance().put("videos_act_cat_id", catId);


        refreshLayout = findViewById(R.id.refreshlayout);
        recyclerView = findViewById(R.id.recy_video_list);
        TextView tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_back);
        llEmptyView = findViewById(R.id.ll_empty);

        tvTitle.setText(video_name);
        videos = new ArrayList<>();

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideosAdapter(this, videos);
        recyclerView.setAdapter(adapter);
        // The loading view is shown only for this first request; the request callbacks close it.
        showLoading();
        requestData();
    }

    private void requestData() {
        Map<String, String> map = new HashMap<>();
        // The body is a JSON object of strings, so page 2 of category 7 becomes
        // {"page":"2","cat_id":"7"}, with key order following the HashMap.
        map.put("page", page + "");
        map.put("cat_id", catId);
        OkHttpUtils.postString().url("https://app.example/app/Video/list")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onResponse: " + e.getMessage());
                        ToastUtil.ShowToast(VideoActivity.this, e.getMessage());
                        closeLoading();
                        // A failed page is asked for again on the next pull.
                        if (page > 1) page--;
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }
                    @Override
                    public void onAfter(int id) {
                        // Closes the loading view once the request has finished, alongside the
                        // close done in onError.
                        closeLoading();
                        super.onAfter(id);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        if (response != null) {
                            try {
                                if (response.length() > 0) {
                                    // A parse failure drops into the catch below and leaves the
                                    // list and the empty view as they were.
                                    VideoListBean videoListBean = new Gson().fromJson(response, VideoListBean.class);
                                    List<VideoListBean.DataBean> data = videoListBean.getData();
                                    // An empty or missing page adds nothing, so rows from earlier
                                    // pages stay.
                                    if(data != null && data.size() > 0){
                                        videos.addAll(data);
                                        adapter.notifyDataSetChanged();
                                    }
                                    // The empty view follows the whole accumulated list, not this
                                    // page: an empty page 3 after two full pages still keeps it
                                    // hidden.
                                    if(videos.size() == 0){
                                        showEmptyView(false);
                                    } else {
                                        showEmptyView(true);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the small-window setting, every player is released before the activity
                // finishes.
                if (!isShowWindow){
                    JzvdStd.releaseAllVideos();
                }
                // With the setting on, a video that is playing while LiveUtils.isShow is false has
                // its URL passed to LiveUtils.initLive in the playing state instead of being
                // released.
                if (isShowWindow && !LiveUtils.isShow && JzvdStd.getCurrentStatus() == Jzvd.CURRENT_STATE_PLAYING){
                    String currentUrl = (String) JzvdMgr.getCurrentJzvd().getCurrentUrl();
                    Log.e(TAG, "onKeyDown11: " + currentUrl);
                    if(!TextUtils.isEmpty(currentUrl)){
                        LiveUtils.initLive(currentUrl, Jzvd.CURRENT_STATE_PLAYING);
                    }
                }
                VideoActivity.this.finish();
            }
        });

        // A finish duration of 0 closes header and footer with no delay.
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setEnableLastTime(true).setFinishDuration(0));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setFinishDuration(0));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is raised before the call so requestData sends the next page; onError
                // lowers it again if the call fails.
                page++;
                requestData();
                // The footer is closed as soon as the request is queued, not when the response
                // arrives.
                refreshLayout.finishLoadMore();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is emptied and redrawn first, so page 1 replaces the old rows instead
                // of being added after them.
                videos.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                // An open LiveUtils window is removed and all players are released, so no earlier
                // video keeps playing over the reloaded list.
                if (isShowWindow && LiveUtils.isShow ){
                    LiveUtils.remove();
                }
                JzvdStd.releaseAllVideos();
                requestData();
                refreshLayout.finishRefresh();
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

                // Passes each attached row and the player id to Jzvd, and each detached row below,
                // so the library can react as rows enter and leave the screen.
                Jzvd.onChildViewAttachedToWindow(view, R.id.videoplayer);


            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Jzvd.onChildViewDetachedFromWindow(view);

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Records the visible range while scrolling and, once scrolling stops, may start a video.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean scrollState;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        scrollState = false;
                        Log.e(TAG, "onScrollStateChanged: " + autoPlayInWifi + "    " + NetUtil.isWifi(VideoActivity.this));
                        // Auto-play needs both the saved setting and a Wi-Fi connection at the
                        // moment the scroll comes to rest.
                        if (autoPlayInWifi) {
                            if (NetUtil.isWifi(VideoActivity.this)) autoPlayVideo(recyclerView);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        scrollState = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        scrollState = true;
                        break;

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                visibleCount = lastVisibleItem - firstVisibleItem;

            }
        });
        adapter.setmOnItemStatusListener(new VideosAdapter.onItemStatusListener() {
            @Override
            public void onItemStatus(boolean isFullScreen, String url, JzvdStd jzvdStd) {

                Jzvd.setOnmStartButtonClcickListener(new Jzvd.OnmStartButtonClcickListener() {
                    @Override
                    public void onClick() {

                    }

                });
            }
        });
        adapter.setmOnItemStatusListener(new VideosAdapter.onItemStatusListener() {
            @Override
            public void onItemStatus(boolean isFullScreen, String url, JzvdStd jzvdStd) {

            }
        });

    }

    /**
     * true hides the empty view; false shows it.
     */
    private void showEmptyView(boolean hasData) {
        if (hasData) {
            llEmptyView.setVisibility(View.GONE);
        } else {
            llEmptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Walks the first visibleCount attached children, indexed from the top of the screen rather
     * than by adapter position, and acts on the first whose root layout is fully visible; if none
     * qualifies, all players are released.
     */
    private void autoPlayVideo(RecyclerView view) {
        for (int i = 0; i < visibleCount; i++) {
            if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.videoplayer) != null) {
                JzvdStd videoItem = null;
                videoItem = view.getChildAt(i).findViewById(R.id.videoplayer);
                LinearLayout linearlayout = view.getChildAt(i).findViewById(R.id.linear_root);

                Rect rect = new Rect();
                videoItem.getLocalVisibleRect(rect);
                // This call overwrites rect, so the full-visibility test below uses the root
                // layout's visible area.
                linearlayout.getLocalVisibleRect(rect);
                int height = linearlayout.getHeight();
                int height1 = videoItem.getHeight();
                // start the first item that is fully visible
                if (rect.top == 0 && rect.bottom == height) {

                    // Only an idle or failed player is started; one in any other state is left
                    // alone, but the method still returns, so later rows are not examined.
                    if (videoItem.currentState == Jzvd.CURRENT_STATE_NORMAL || videoItem.currentState == Jzvd.CURRENT_STATE_ERROR) {
                        videoItem.startVideo();
                        String currentJzvdUrl = (String) videoItem.getCurrentUrl();
                        int currentStatus = JzvdStd.getCurrentStatus();
                        if (currentStatus == Jzvd.CURRENT_STATE_PLAYING) {
                            Log.e(TAG, "autoPlayVideoaa: " + currentStatus);
                        }
                        Log.e(TAG, "autoPlayVideo: " + currentJzvdUrl);

                    }
                    return;
                } else {
                    if (videoItem.currentState == Jzvd.CURRENT_STATE_PLAYING) {
                        String currentJzvdUrl = (String) videoItem.getCurrentUrl();
                        Log.e(TAG, "autoPlaycurrentUrlVideo: " + currentJzvdUrl);
                    }
                }
            }

        }
        // Reached when no checked row is fully visible, for example one cut off at the top, so no
        // player is left running out of view.
        JzvdStd.releaseAllVideos();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This repeats the back-icon logic for the hardware back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In full screen the key only takes the player out of it, as onBackPressed does.
            if (JzvdStd.backPress()) {
                return true;
            }
            if (!isShowWindow){
                JzvdStd.releaseAllVideos();
            }
            if (isShowWindow && !LiveUtils.isShow && JzvdStd.getCurrentStatus() == Jzvd.CURRENT_STATE_PLAYING){
                String currentUrl = (String) JzvdMgr.getCurrentJzvd().getCurrentUrl();
                Log.e(TAG, "onKeyDown11: " + currentUrl);
                if(!TextUtils.isEmpty(currentUrl)){
                    LiveUtils.initLive(currentUrl, Jzvd.CURRENT_STATE_PLAYING);
                }
            }
            // Outside full screen, finish() runs before the superclass handles the key.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: ");
        // This branch and the next together cover every case except small-window mode with the
        // LiveUtils window showing; in those cases the static orientations are reset to landscape
        // for full screen and portrait for normal, and players are released.
        if (!isShowWindow){
            JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            JzvdStd.releaseAllVideos();
        }
        boolean show = LiveUtils.isShow;
        if (isShowWindow && !show){
            JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            JzvdStd.releaseAllVideos();
        }

    }

    @Override
    protected void onResume() {
        // Status and isShow are read before super.onResume and are only logged.
        int currentStatus = JzvdStd.getCurrentStatus();
        boolean show = LiveUtils.isShow;
        Log.e(TAG, "onResume: " + show + "   " +isShowWindow + "  currentStatus  " + currentStatus);
        super.onResume();
        // Playback resumes unless small-window mode is on and LiveUtils is showing; the two
        // conditions cannot both hold, so it runs at most once.
        if (!isShowWindow){
            JzvdStd.goOnPlayOnResume();
        }
        if (isShowWindow && !show){
            JzvdStd.goOnPlayOnResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        boolean show = LiveUtils.isShow;
        Log.e(TAG, "onPause: " + show + "   " +isShowWindow);
        // Same split as onResume: the player is paused unless small-window mode is on and the
        // LiveUtils window is showing.
        if (!isShowWindow){
            JzvdStd.goOnPlayOnPause();
        }
        if (isShowWindow && !show){
            JzvdStd.goOnPlayOnPause();
        }

    }

    @Override
    public void onBackPressed() {
        // A true result from JzvdStd.backPress consumes the press, so the activity stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_video_list;
    }
}
