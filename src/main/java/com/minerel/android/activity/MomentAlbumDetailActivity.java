/*
 * Shows one moment album passed in through the intent: its name and cover in the header, and its
 * photos fetched from the server and grouped into one section per day in a RecyclerView. initView
 * reads the album, hands albumList to the adapter and starts requestAlbums. The request callback
 * fills albumList in place, notifies the adapter and toggles the empty layout. The iv_share button
 * confirms and then runs delAlbum, which on a reply posts an EventBus event and closes the screen.
 * The activity is registered with EventBus from onCreate to onDestroy, and upload or delete events
 * clear albumList and fetch it again.
 */
package com.minerel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.minerel.android.R;
import com.minerel.android.adapter.AlbumDetailAdapter;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.AlbumDetaiListBean;
import com.minerel.android.bean.MomentAlbumListBean;
import com.minerel.android.events.UpdateMomentAlbumDelEvent;
import com.minerel.android.events.UpdateMomentAlbumListBean;
import com.minerel.android.events.UpdateUploadAlbumsSuccessEvent;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.GlideUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ScreenUtils;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.minerel.android.view.CommenAlertDialog;
import com.minerel.android.view.MyScrollScrollView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态相册详情
 */

public class MomentAlbumDetailActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.fl_upload_pic)
    FrameLayout flUploadPic;
    @BindView(R.id.iv_album_detail_bg)
    ImageView ivAlbumDetailBg;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.scrollView)
    MyScrollScrollView myScrollScrollView;
    @BindView(R.id.rl_nav_root)
    RelativeLayout rlNavRoot;
    @BindView(R.id.tv_var_bg)
    TextView tvVarBg;
    /**
     * Album read from the extra key momentAlbumBean; its id is the only request field of both
     * requestAlbums and delAlbum, and it is forwarded as it is to the upload screen.
     */
    private MomentAlbumListBean momentAlbumBean;
    private static final String TAG = MomentAlbumDetailActivity.class.getName();
    @BindView(R.id.recy_album)
    RecyclerView recyAlbum;
    /**
     * Day sections shown by the adapter; filled by requestAlbums and emptied only by the two event
     * handlers, so a reload must clear it first or the sections appear twice.
     */
    private List<AlbumDetaiListBean> albumList;
    private AlbumDetailAdapter albumDetailAdapter;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;

    /**
     * Makes the status bar transparent and lays the toolbar out below it, leaving the navigation
     * bar alone.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(toolbar, false).transparentBar()
                .navigationBarEnable(false).init();
    }

    @Override
    public void initView() {

        // If the caller omits this extra, the cast yields null and the next line throws
        // NullPointerException, so every launch must put a MomentAlbumListBean under this key.
        momentAlbumBean = (MomentAlbumListBean) getIntent().getSerializableExtra("momentAlbumBean");
        Log.e(TAG, "initView: " + momentAlbumBean.getArticle_name());
        String articlename = momentAlbumBean.getArticle_name();
        tvTitle.setText(articlename);
        GlideUtil.loadTempImage(this, momentAlbumBean.getThumb_url(), ivAlbumDetailBg);
        albumList = new LinkedList<>();

        // The list sits inside the custom scroll view; with nested scrolling off the outer view
        // does the scrolling, which is the offset the listener in setListener reads.
        recyAlbum.setNestedScrollingEnabled(false);
        recyAlbum.setHasFixedSize(true);
        // Keeps the list from taking focus when touched.
        recyAlbum.setFocusableInTouchMode(false);

        // The adapter receives albumList, which is later filled in place and followed by
        // notifyDataSetChanged rather than being replaced.
        albumDetailAdapter = new AlbumDetailAdapter(this, albumList);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyAlbum.setLayoutManager(manager);
        recyAlbum.setAdapter(albumDetailAdapter);

        requestAlbums();
    }

    @Override
    public void setListener() {
        // Shows the tvVarBg strip behind the header once the page has scrolled past 100 dp,
        // converting the pixel offset with ScreenUtils.px2dp first. Example: an offset that
        // converts to 110 dp shows it; exactly 100 dp or less hides it, since the test is strictly
        // greater.
        myScrollScrollView.setOnScrollListener(new MyScrollScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrolHeight) {
                int distance = (int) ScreenUtils.px2dp(MomentAlbumDetailActivity.this, scrolHeight);
                if (distance > 100) {
                    tvVarBg.setVisibility(View.VISIBLE);
                } else {
                    tvVarBg.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_moment_album_detail;
    }

    /**
     * The back icon closes the screen. The iv_share view opens a confirmation for deleting this
     * album, and only its positive button calls delAlbum. fl_upload_pic opens UploadAlbumActivity
     * with the same album; a successful upload comes back as an UpdateUploadAlbumsSuccessEvent
     * that reloads this list.
     */
    @OnClick({R.id.iv_back, R.id.iv_share, R.id.fl_upload_pic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                CommenAlertDialog.getInstance().showAlertDialog(MomentAlbumDetailActivity.this, "确定删除此相册？",
                        new CommenAlertDialog.onClickback() {
                            @Override
                            public void onPosClick() {
                                delAlbum();
                            }
                        });
                break;
            case R.id.fl_upload_pic: //上传动态相片
                Intent intentUpload = new Intent(this, UploadAlbumActivity.class);
                intentUpload.putExtra("momentAlbumBean", momentAlbumBean);
                startActivity(intentUpload);
                break;
        }
    }

    /**
     * 获取相册详情列表
     */
    private void requestAlbums() {
        // Without a login no request is sent, and the list and the empty layout are left as they
        // are.
        if (!NetUtil.checkUserLogin(this)) { //未登录则直接返回
            return;
        }
        String token = UserLoginManager.getInstance(this).getUserToken();
        final String authorization = "Bearer " + token;

        Map<String, Object> params = new HashMap<>();
        params.put("id", momentAlbumBean.getId());

        // Posts the album id as a JSON body with the bearer token; showLoading runs in onBefore,
        // and closeLoading runs in onAfter as well as in onError.
        OkHttpUtils.postString()
                .addHeader("Authorization", authorization)
                .url("https://api.example/app/Anchor/album_show")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoading();
                        try {
                            // Expects the error message to be a JSON object with a code field; any
                            // other message only prints a stack trace.
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            // On 400 or 401 the token is refreshed or the user is sent to log in,
                            // and after a refresh the request is sent once more.
                            if ("400".equals(code) || "401".equals(code)) {
                                if (NetUtil.getNewTokenOr2LoginActivity(MomentAlbumDetailActivity.this, call)) {
                                    requestAlbums();
                                }
                            }
                        } catch (JSONException error) {
                            error.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A null or empty body leaves albumList, the adapter and the empty
                            // layout untouched.
                            if (response != null && response.length() > 0) {
                                Type listType = new TypeToken<List<AlbumDetaiListBean.AlbumDetailBean>>() {
                                }.getType();
                                // The body must be a JSON array of photo objects; anything else
                                // throws into the catch below, which only updates the empty layout
                                // from the current list.
                                List<AlbumDetaiListBean.AlbumDetailBean> list = new Gson().fromJson(response, listType);

                                // Collects each distinct day label from getMMdd once; TreeSet
                                // keeps them in ascending string order, which becomes the section
                                // order on screen.
                                TreeSet<String> days = new TreeSet<>();

                                int len = list.size();
                                for (int i = len - 1; i >= 0; i--) {
                                    String timeStr = CommomUtils.getMMdd("" + list.get(i).getCreated_at());
                                    Log.e(TAG, "onResponseMMdd: " + timeStr);
                                    days.add(timeStr);
                                }
                                // Builds one section per day label, scanning every photo again for
                                // each label. Photos are taken from the last to the first, so
                                // within a day they appear in reverse of the response order.
                                // Example: a response of A on day X, B on day Y and C on day X,
                                // with X sorting before Y, gives section X holding C then A,
                                // followed by section Y holding B.
                                for (String time : days) {
                                    List<AlbumDetaiListBean.AlbumDetailBean> dayPhotos = new ArrayList<>();
                                    AlbumDetaiListBean albumDetaiListBean = new AlbumDetaiListBean();
                                    albumDetaiListBean.setTimeHead(time);

                                    for (int i = len - 1; i >= 0; i--) {
                                        AlbumDetaiListBean.AlbumDetailBean albumDetailBean = list.get(i);
                                        String timeStr = CommomUtils.getMMdd("" + albumDetailBean.getCreated_at());
                                        if (time.equals(timeStr)) {
                                            dayPhotos.add(albumDetailBean);
                                        }
                                    }

                                    albumDetaiListBean.setDetailBeanList(dayPhotos);
                                    albumList.add(albumDetaiListBean);
                                }

                                Log.e(TAG, "onResponse: " + albumList.size());
                                albumDetailAdapter.notifyDataSetChanged();

                                // With at least one section the empty layout is hidden; with none
                                // it is shown.
                                if (albumList.size() > 0) {
                                    showEmptyView(true);
                                } else {
                                    showEmptyView(false);
                                }

                            }

                        } catch (Exception e) {
                            // After a parse failure the same visibility rule is applied to
                            // whatever albumList already holds.
                            if (albumList.size() > 0) {
                                showEmptyView(true);
                            } else {
                                showEmptyView(false);
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        closeLoading();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showLoading();
                    }
                });
    }

    /**
     * 删除相册
     */
    private void delAlbum() {
        if (!NetUtil.checkUserLogin(this)) { //未登录则直接返回
            return;
        }

        String token = UserLoginManager.getInstance(this).getUserToken();
        final String authorization = "Bearer " + token;

        Map<String, Object> params = new HashMap<>();
        params.put("id", momentAlbumBean.getId());

        // Same request shape, loading calls and 400/401 handling as requestAlbums, but sent to the
        // deletion endpoint with the album id as the only field.
        OkHttpUtils.postString()
                .addHeader("Authorization", authorization)
                .url("https://api.example/app/Anchor/add_album_del")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            // On 400 or 401 the token is refreshed or login opened, then deletion
                            // is retried once after a refresh.
                            if ("400".equals(code) || "401".equals(code)) {
                                if (NetUtil.getNewTokenOr2LoginActivity(MomentAlbumDetailActivity.this, call)) {
                                    delAlbum();
                                }
                            }
                        } catch (JSONException error) {
                            error.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Any non-empty body counts as done: the msg field is shown (empty
                            // text if it is absent), the album list elsewhere is told to reload
                            // through UpdateMomentAlbumListBean, and this screen closes. A body
                            // that is not JSON skips all three and toasts the exception message
                            // instead.
                            if (response != null && response.length() > 0) {
                                Log.e(TAG, "onResponseaa: " + response);
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.optString("msg");
                                ShowToast(msg);
                                EventBus.getDefault().post(new UpdateMomentAlbumListBean());
                                finish();
                            }
                        } catch (Exception e) {
                            ToastUtil.ShowToast(MomentAlbumDetailActivity.this, e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        closeLoading();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showLoading();
                    }
                });
    }

    /**
     * 显示或者隐藏空数据布局，show为true时隐藏
     */
    private void showEmptyView(boolean show) {
        if (show)
            llEmpty.setVisibility(View.GONE);
        else
            llEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Pairs with the unregister in onDestroy, so the finished activity stops receiving the reload
     * events.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this); // 绑定
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread and clears the sections before reloading, since requestAlbums only
     * appends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMomentAlbumDelEvent event) {
        albumList.clear();
        requestAlbums();
    }

    /**
     * Fired after an upload succeeds; does the same clear and reload as onEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAlbumsEvent(UpdateUploadAlbumsSuccessEvent event) {
        albumList.clear();
        requestAlbums();
    }


}
