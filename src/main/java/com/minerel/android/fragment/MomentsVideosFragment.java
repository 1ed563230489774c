/*
 * Shows the signed-in user's videos as a vertical list grouped under day headings. When the
 * fragment first lazily loads, one POST carrying a bearer token fetches the videos. The callback
 * parses them with Gson, groups them by the getMMdd key of each created_at into
 * MomentsVideoListBean entries, appends those to videosBeans and notifies the adapter.
 * Pull-to-refresh and load-more are switched off, so this request and its token retry are the only
 * source of data. init must run before lazyLoad, because the callback writes to the list and
 * adapter that init creates.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.minerel.android.R;
import com.minerel.android.activity.MomentsActivity;
import com.minerel.android.adapter.TrendsVideosAdapter;
import com.minerel.android.bean.MomentsVideoListBean;
import com.minerel.android.bean.MomentsVideoListBean.MomentsVideoBean;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentsVideosFragment extends LazyloadFragment {

    private static final String TAG = MomentsVideosFragment.class.getName();
    private MomentsActivity mainActivity;
    private Context context;
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    private int page;
    private TrendsVideosAdapter videosAdapter;
    /**
     * Holds one entry per day heading, each with that day's videos; the callback only appends to
     * it and then notifies videosAdapter, which received this list in init.
     */
    private List<MomentsVideoListBean> videosBeans;
    private SmartRefreshLayout refreshLayout;
    /**
     * Shown when no groups were built or the response could not be parsed, and hidden otherwise.
     */
    private LinearLayout llEmptyView;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mainActivity = (MomentsActivity) activity;
        onAttachContext(activity);
    }

    /**
     * Both onAttach overloads end here, and the cast ties the fragment to a MomentsActivity host;
     * any other host throws ClassCastException.
     */
    private void onAttachContext(Context context) {
        mainActivity = (MomentsActivity) context;
        this.context = context;
    }

    @Override
    protected void init() {
        RecyclerView recyVideo = rootView.findViewById(R.id.recy_video);
        refreshLayout = rootView.findViewById(R.id.refreshlayout);
        llEmptyView = rootView.findViewById(R.id.ll_empty);
        refreshLayout.setRefreshHeader(new ClassicsHeader(context).setEnableLastTime(true).setFinishDuration(0));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context).setFinishDuration(0));
        // With both gestures disabled, the header and footer set above never start a request on
        // their own.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyVideo.setLayoutManager(manager);
        // Nested scrolling is off, so the RecyclerView does not take part in its parent's
        // nested-scroll handling.
        recyVideo.setNestedScrollingEnabled(false);
        videosBeans = new ArrayList<>();
        videosAdapter = new TrendsVideosAdapter(context, videosBeans);
        // Stable ids require TrendsVideosAdapter to give each item a fixed id.
        videosAdapter.setHasStableIds(true);
        recyVideo.setAdapter(videosAdapter);
    }

    @Override
    protected void lazyLoad() {
        requestVideos();
        setListener();
    }

    private void requestVideos() {
        // When NetUtil.checkUserLogin returns false, no request is sent and the list stays empty.
        if (!NetUtil.checkUserLogin(context)) {
            return;
        }
        String userToken = UserLoginManager.getInstance(context).getUserToken();
        String authHeader = "Bearer " + userToken;
        // The body is an empty string, so the server identifies the user only through the
        // Authorization header built from the stored token.
        String params = "";
        OkHttpUtils.postString().addHeader("Authorization", authHeader).url("https://api.backend.example/app/Anchor/anchor_video").mediaType(MediaType.parse("application/json; charset=utf-8")).content(params).build().execute(new MyStringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                loadingDialogUtil.closeLoading();
                super.onAfter(id);
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialogUtil.closeLoading();
                try {
                    // The exception message is expected to be JSON with code and msg fields; a
                    // message that is not JSON falls into the JSONException catch, which prints a
                    // stack trace and shows no toast.
                    JSONObject jsonObject = new JSONObject(e.getMessage());
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("msg");
                    // Codes 400 and 401 fetch a new token or open login and then retry once; a
                    // retry that fails the same way is not retried again.
                    if (code.equals("400") || code.equals("401")) {
                        if (NetUtil.getNewTokenOr2LoginActivity(context, call)) {
                            requestVideos();
                        }
                    } else {
                        // Any other code passes msg through CommomUtils.emojiStrDecode before it
                        // is shown as a toast.
                        message = CommomUtils.emojiStrDecode(message);
                        ToastUtil.ShowToast(context, message);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.e(TAG, "onResponse: " + response);
                    Gson gson = new Gson();
                    // Gson reads the body as a JSON array of MomentsVideoBean. A body of another
                    // shape either throws or yields null, which then fails at list.size(); in both
                    // cases the catch shows the empty view.
                    List<MomentsVideoBean> list = gson.fromJson(response, new TypeToken<List<MomentsVideoBean>>() {
                    }.getType());
                    // The TreeSet drops duplicate day keys and sorts the rest by String
                    // comparison, so groups appear in ascending key order; for example, keys
                    // "03-02", "03-01", "03-02" give the set {"03-01", "03-02"} and two groups.
                    TreeSet<String> treeSet = new TreeSet<>();
                    for (int i = 0; i < list.size(); i++) {
                        MomentsVideoBean momentsVideoBean = list.get(i);
                        String date = momentsVideoBean.getCreated_at() + "";
                        String finalDate = CommomUtils.getMMdd(date);
                        Log.e(TAG, "onResponseMMdd: " + finalDate);
                        treeSet.add(finalDate);
                    }
                    for (String data : treeSet) {
                        List<MomentsVideoBean> innerList = new ArrayList<>();
                        MomentsVideoListBean listBean = new MomentsVideoListBean();
                        listBean.setTimeHead(data);
                        // This loop walks the list backwards, so within a group the videos run in
                        // reverse response order; with the keys above, group "03-02" holds item 2
                        // and then item 0.
                        for (int j = list.size() - 1; j >= 0; j--) {
                            MomentsVideoBean momentsVideoBean = list.get(j);
                            if (data.equals(CommomUtils.getMMdd(momentsVideoBean.getCreated_at() + ""))) {
                                innerList.add(momentsVideoBean);
                            }
                        }
                        listBean.setDetailBeanList(innerList);
                        // Groups are added after any existing entries; nothing in videosBeans is
                        // replaced.
                        videosBeans.add(listBean);
                    }
                    videosAdapter.notifyDataSetChanged();
                    // The list is empty only when the response produced no groups and nothing had
                    // been added before.
                    if (videosBeans.size() == 0) {
                        showEmptyView(false);
                    } else {
                        showEmptyView(true);
                        videosAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onResponsess: " + e.getMessage());
                    e.printStackTrace();
                    showEmptyView(false);
                }
            }
        });
    }

    /**
     * Passing true hides the empty view; passing false shows it.
     */
    private void showEmptyView(boolean hasData) {
        if (hasData) {
            llEmptyView.setVisibility(View.GONE);
        } else {
            llEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
    }

    @Override
    protected int setContentView() {
        return R.layout.frag_moments_videos;
    }
}
