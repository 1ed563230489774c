/*
 * Fragment that POSTs the current video's id to the related-videos endpoint and shows the returned
 * list in a vertical RecyclerView, or an empty-state layout when there is nothing to show.
 * getInstance puts the id in the arguments, init reads it and wires the adapter to the shared
 * mDatas list, and lazyLoad triggers the request. Both response callbacks end in showEmptyView, so
 * the visible view matches whether mDatas has items.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerel.android.R;
import com.minerel.android.activity.VideoDetailActivity;
import com.minerel.android.adapter.VideoListAdapter;
import com.minerel.android.api.API;
import com.minerel.android.bean.VideoRelationListBean;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 视频详情页的“相关视频”：点击一项由 VideoListAdapter 发 UpdateVideosEvent 切换播放
 */
public class VideoListFragment extends LazyloadFragment {
    private static final String TAG = VideoListFragment.class.getName();
    private Context context;
    private VideoDetailActivity activity;
    private String id;
    private RecyclerView recy;
    private LinearLayout llEmpty;
    /**
     * The adapter holds this same list, so it is changed in place and the adapter picks up new
     * items after notifyDataSetChanged.
     */
    private List<VideoRelationListBean> mDatas;
    private VideoListAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The cast assumes the host is VideoDetailActivity; any other host throws ClassCastException
     * here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (VideoDetailActivity) activity;
        this.context = activity;
    }

    public static VideoListFragment getInstance(String id) {
        VideoListFragment videoListFragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        // Keeping the id in the arguments Bundle lets init read it again, including after the
        // framework recreates the fragment.
        bundle.putString("id", id);
        videoListFragment.setArguments(bundle);
        return videoListFragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.frag_video_list;
    }

    @Override
    protected void init() {
        // getArguments is assumed non-null, so the fragment should be created through getInstance.
        id = getArguments().getString("id");
        recy = rootView.findViewById(R.id.recy);
        llEmpty = rootView.findViewById(R.id.ll_empty);
        mDatas = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recy.setLayoutManager(manager);
        adapter = new VideoListAdapter(context, mDatas);
        recy.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        requestData();
    }

    private void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        OkHttpUtils.postString().url(API.RELATION_VIDEO)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // A failed request keeps any earlier list on screen, and the toast shows the
                // exception text, which MyStringCallback sets to the server's reply body for
                // non-2xx status codes.
                showEmptyView(mDatas.size() > 0);
                ToastUtil.ShowToast(context, e.getMessage());
            }

            @Override
            public void onResponse(String response, int i) {
                try {
                    // An empty body leaves the current items untouched rather than clearing them.
                    if (response != null && response.length() > 0) {
                        List<VideoRelationListBean> list = new Gson().fromJson(response, new TypeToken<List<VideoRelationListBean>>() {
                        }.getType());
                        mDatas.clear();
                        mDatas.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, and the empty-view check below still runs with
                    // whatever mDatas holds.
                    e.printStackTrace();
                }
                showEmptyView(mDatas.size() > 0);
            }
        });
    }

    private void showEmptyView(boolean hasData) {
        llEmpty.setVisibility(hasData ? View.GONE : View.VISIBLE);
        recy.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }
}
