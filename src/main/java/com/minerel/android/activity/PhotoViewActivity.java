/*
 * Full-screen pager over the photos passed in the intent, with an index title and an optional
 * delete action. initView reads the pics list and the start position, hides delete when
 * photo_not_del holds text, and sets up the pager. Page changes keep the "n/total" title current.
 * Delete asks for confirmation, then posts the current photo's id. On success it broadcasts
 * UpdateMomentAlbumDelEvent, removes the photo locally and refreshes the pager, and it closes once
 * no photos are left. The activity and PhotoPagerAdapter share pics, so each change to it must be
 * followed by notifyDataSetChanged.
 */
package com.minerel.android.activity;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.api.API;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.PhotosBean;
import com.minerel.android.events.UpdateMomentAlbumDelEvent;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.UserLoginManager;
import com.minerel.android.view.CommenAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 大图查看：extras pics（PhotosBean列表）、photo_pos（起始位置）；
 * 没有 photo_not_del 时可删除当前图片（相册照片），删除后发 UpdateMomentAlbumDelEvent
 */
public class PhotoViewActivity extends BaseActivity {

    private static final String TAG = PhotoViewActivity.class.getName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    /**
     * Never null after initView, which falls back to an empty list.
     */
    private ArrayList<PhotosBean> pics;
    private PhotoPagerAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.act_photo_view;
    }

    @Override
    public void initView() {
        pics = getIntent().getParcelableArrayListExtra("pics");
        if (pics == null) {
            pics = new ArrayList<>();
        }
        int pos = getIntent().getIntExtra("photo_pos", 0);
        // Deletion is allowed when photo_not_del is missing or empty.
        boolean canDel = TextUtils.isEmpty(getIntent().getStringExtra("photo_not_del"));
        tvRight.setText("删除");
        tvRight.setVisibility(canDel ? View.VISIBLE : View.GONE);
        adapter = new PhotoPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(pos);
        // ViewPager clamps the requested item to the list, e.g. photo_pos 5 with 3 photos shows
        // "3/3".
        showIndex(viewPager.getCurrentItem());
    }

    @Override
    public void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    private void showIndex(int position) {
        // Turns the 0-based position into a 1-based counter, e.g. position 0 of 4 photos gives
        // "1/4".
        tvTitle.setText((position + 1) + "/" + pics.size());
    }

    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // With no photos shown there is no current photo to delete.
                if (pics.size() == 0) {
                    return;
                }
                CommenAlertDialog.getInstance().showAlertDialog(this, "确定删除这张照片？",
                        new CommenAlertDialog.onClickback() {
                            @Override
                            public void onPosClick() {
                                // Uses the item that is current when the dialog is confirmed, not
                                // when it was opened.
                                delPhoto(viewPager.getCurrentItem());
                            }
                        });
                break;
        }
    }

    /**
     * position is final, so the callbacks and any retry after a token refresh act on the same
     * index.
     */
    private void delPhoto(final int position) {
        if (!NetUtil.checkUserLogin(this)) {
            return;
        }
        String token = "Bearer " + UserLoginManager.getInstance(this).getUserToken();
        Map<String, Object> params = new HashMap<>();
        params.put("id", pics.get(position).getId());
        OkHttpUtils.postString()
                .addHeader("Authorization", token)
                .url(API.DEL_ALBUM_PHOTO)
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
                            if ("400".equals(code) || "401".equals(code)) {
                                // A code of 400 or 401 refreshes the token and retries the same
                                // position when NetUtil returns true; other codes show the
                                // server's msg.
                                if (NetUtil.getNewTokenOr2LoginActivity(PhotoViewActivity.this, call)) {
                                    delPhoto(position);
                                }
                            } else {
                                ShowToast(jsonObject.optString("msg"));
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        try {
                            // The toast needs the reply to be JSON, but the local removal below
                            // happens either way.
                            ShowToast(new JSONObject(response).optString("msg"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Posted on every reply that reaches onResponse, before the local list is
                        // changed.
                        EventBus.getDefault().post(new UpdateMomentAlbumDelEvent());
                        pics.remove(position);
                        // Removing the last photo closes the screen instead of leaving an empty
                        // pager.
                        if (pics.size() == 0) {
                            finish();
                            return;
                        }
                        adapter.notifyDataSetChanged();
                        // After a removal the pager may move to a neighbouring item, so the title
                        // is read from it again. For example, deleting the second of three photos
                        // leaves "2/2".
                        showIndex(viewPager.getCurrentItem());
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
     * Builds one ImageView per photo directly from pics and loads each picture with Glide, so the
     * page count and content follow the activity's list.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(PhotoViewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(PhotoViewActivity.this).load(pics.get(position).getPicPath()).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * Without this, notifyDataSetChanged would keep the old page views, and a removed photo
         * would stay visible in its old slot.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // 删除后重建所有页
            return POSITION_NONE;
        }
    }
}
