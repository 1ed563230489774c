/*
 * Shows the user's albums in a three-column grid whose first cell is an add-album entry.
 * setContentView names the layout, init builds the grid from rootView, and lazyLoad starts
 * requestAlbumList. Album-list, upload-success and photo-delete events also request the list
 * again. Each successful response rebuilds the list held by the adapter in place, re-inserting the
 * add entry first, and then notifies the adapter. A loading dialog is shown around each request.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerel.android.R;
import com.minerel.android.activity.MomentsActivity;
import com.minerel.android.adapter.MomentAlbumAdapter;
import com.minerel.android.bean.MomentAlbumListBean;
import com.minerel.android.events.UpdateMomentAlbumDelEvent;
import com.minerel.android.events.UpdateMomentAlbumListBean;
import com.minerel.android.events.UpdateUploadAlbumsSuccessEvent;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentsAlbumFragment extends LazyloadFragment {


    /**
     * Both onAttach paths cast the host, so this fragment must be attached to a MomentsActivity or
     * a ClassCastException is thrown.
     */
    private MomentsActivity mainActivity;
    private Context context;
    private RecyclerView recyAlbum;
    /**
     * Handed to the adapter in init and afterwards only changed in place, through clear and add
     * calls.
     */
    private List<MomentAlbumListBean> albumList;
    private MomentAlbumAdapter momentAlbumAdapter;
    /**
     * Shared dialog helper: shown in onBefore, closed in onAfter, and also closed in onError.
     */
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MomentsActivity) activity;
        onAttachContext(activity);
    }

    private void onAttachContext(Context context) {
        mainActivity = (MomentsActivity) context;
        this.context = context;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription spans onCreate to onDestroy, so events can trigger a fetch whenever the
        // fragment object exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.frag_moments_album;
    }

    @Override
    protected void init() {
        recyAlbum = rootView.findViewById(R.id.recy_album);
        albumList = new ArrayList<>();
        // the first cell is the "add album" entry
        MomentAlbumListBean bean = new MomentAlbumListBean();
        bean.setAdd(true);
        bean.setArticle_name("");
        bean.setNum("");
        bean.setThumb_url("");
        albumList.add(bean);

        momentAlbumAdapter = new MomentAlbumAdapter(context, albumList);
        // With three columns, the add cell plus five albums make six cells, which fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyAlbum.setLayoutManager(layoutManager);
        recyAlbum.setAdapter(momentAlbumAdapter);
    }

    @Override
    protected void lazyLoad() {
        requestAlbumList();
    }


    private void requestAlbumList() {
        // Returns without a request when NetUtil.checkUserLogin rejects it, leaving the grid as it
        // is.
        if (!NetUtil.checkUserLogin(context)) {
            return;
        }

        String token = UserLoginManager.getInstance(context).getUserToken();
        String bearerToken = "Bearer " + token;
        OkHttpUtils
                .postString()
                .addHeader("Authorization", bearerToken)
                .url("https://api.appserver.example/app/Anchor/album_list")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Closed here as well as in onAfter, so the error path dismisses the
                        // dialog before a retry's onBefore shows it again.
                        loadingDialogUtil.closeLoading();
                        try {
                            // The error message must be a JSON object with code and msg. Otherwise
                            // the JSONException is only printed and no toast appears.
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            // On 400 or 401 the token is refreshed or the login screen opened, and
                            // after a refresh the list is requested once more; other codes show
                            // the decoded server message.
                            if (code.equals("400") || code.equals("401")) {
                                if (NetUtil.getNewTokenOr2LoginActivity(context, call)) {
                                    requestAlbumList();
                                }
                            } else {
                                String result = CommomUtils.emojiStrDecode(msg);
                                ToastUtil.ShowToast(context, result);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Parsing happens before clear, so a response whose parsing throws
                            // leaves the current grid untouched.
                            List<MomentAlbumListBean> remoteAlbumList = new Gson().fromJson(response, new TypeToken<List<MomentAlbumListBean>>() {
                            }.getType());
                            albumList.clear();
                            // The add entry is rebuilt and put first each time because clear
                            // removed it. For example, three remote albums give four cells with
                            // the add entry at position 0.
                            MomentAlbumListBean bean = new MomentAlbumListBean();
                            bean.setAdd(true);
                            bean.setArticle_name("");
                            bean.setNum("");
                            bean.setThumb_url("");
                            albumList.add(bean);
                            albumList.addAll(remoteAlbumList);
                            // A full data-set notification, since every item was replaced.
                            momentAlbumAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        loadingDialogUtil.showLoading(context);
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        loadingDialogUtil.closeLoading();
                        super.onAfter(id);
                    }
                });
    }

    /**
     * Each of these three events triggers a full re-fetch rather than a local edit of the list, so
     * a burst of events sends one request per event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMomentAlbumListBean albumListBean) {
        requestAlbumList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAlbumsEvent(UpdateUploadAlbumsSuccessEvent uploadAlbumsSuccessEvent) {
        requestAlbumList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoDelEvent(UpdateMomentAlbumDelEvent event) {
        requestAlbumList();
    }

}
