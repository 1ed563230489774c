/*
 * Lets the user write a post, attach up to four photos from the camera or gallery, and publish it
 * to the server. Chosen photos are added to albumList, and the grid adapter holds that same list,
 * so adding to it and notifying the adapter refreshes the grid. On send, each photo is uploaded in
 * its own request, and each successful reply adds an id to uploadIds. When the id count reaches
 * the photo count, publishTrends posts the text with the ids joined by commas. With no photos,
 * publishTrends runs at once, and a successful post sends UpdateMomentTrendsEvent and closes the
 * screen.
 */
package com.minerel.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.minerel.android.R;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.MomentAlbumListBean;
import com.minerel.android.events.UpdateMomentTrendsEvent;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.SoftHideKeyBoardUtil;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:发表动态
 */
public class PublishMomentsActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_trends_content)
    EditText etContent;
    @BindView(R.id.gridview)
    GridView gridView;
    @BindView(R.id.rl_emoji)
    RelativeLayout rlEmoji;
    @BindView(R.id.iv_album)
    ImageView ivAlbum;
    @BindView(R.id.iv_camera)
    ImageView ivCamera;
    @BindView(R.id.iv_emoji)
    ImageView ivEmoji;


    private static final String TAG = PublishMomentsActivity.class.getName();
    /**
     * Request codes passed through checkPermissions to choose between opening the camera and the
     * gallery once permissions are granted.
     */
    private static final int TAKE_PHOTO = 0;
    private static final int OPEN_GALLERY = 1;
    /**
     * Holds the local paths of the chosen photos; gridAdapter is given this same list object, so
     * it must be changed in place and never replaced, or the grid stops following it.
     */
    private List<MomentAlbumListBean> albumList;
    private PublishMomentsGridAdapter gridAdapter;

    //选择的图片的集合
    private List<LocalMedia> selectList = new ArrayList<>();

    //upload_id集合
    private List<String> uploadIds = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.act_publich_moments;
    }


    @Override
    public void initView() {
        SoftHideKeyBoardUtil.assistActivity(this);
        tvTitle.setText("发表动态");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("发表");
        //初始化grideView   相册
        albumList = new ArrayList<>();
        gridAdapter = new PublishMomentsGridAdapter(PublishMomentsActivity.this,albumList);
        gridView.setAdapter(gridAdapter);
    }


    @Override
    public void setListener() {

    }


    /**
     * The listed views get their clicks forwarded from the view binding class; ivEmoji is not
     * listed and has no handler here.
     */
    @OnClick({R.id.iv_back, R.id.tv_right, R.id.iv_album, R.id.iv_camera})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                uploadPics2Sever();
                break;
            case R.id.iv_camera:
                checkPermissions(TAKE_PHOTO);
                break;
            case R.id.iv_album:
                checkPermissions(OPEN_GALLERY);
                break;
        }
    }

    //  提交资料
    private void uploadPics2Sever() {
        // With no photos there is nothing to upload, so the post goes out at once with no
        // picture_id field.
        if (albumList.size() == 0) {
            publishTrends();
            return;
        }
        uploadPictures();
    }

    //上传图片
    private void uploadPictures() {
        // ids from an earlier attempt would keep the count from ever matching
        uploadIds.clear();
        // Each upload is a separate asynchronous request; publishing is started from the reply
        // callback, not after this loop.
        for (int i = 0; i < albumList.size(); i++) {
            String path = albumList.get(i).getThumb_url();
            requestUploadPic(path);
        }
    }


    //网络请求上传图片
    private void requestUploadPic(String pathname) {

        Map<String, String> headers = new HashMap<String, String>();
        // Sent as an extra header on the multipart request, alongside the file part.
        headers.put("Content-Disposition", "form-data;filename=enctype");

        File file = new File(pathname);
        // A path that no longer exists only shows a toast, and nothing is sent for that photo.
        if (!file.exists()) {
            ShowToast("文件不存在!");
            return;
        }
        // The file goes in the multipart field "picture" under a fixed file name, whatever the
        // file on disk is called.
        OkHttpUtils.post()
                .headers(headers)
                .url("https://image.moments.example//Home/Index/upload")
                .addFile("picture", "picture.png", file)
                .build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ShowToast(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (response != null && response.length() > 0) {
                        Log.e(TAG, "onResponse: " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws when "filename" is absent, which lands in the catch
                        // below without recording an id; optString instead returns an empty string
                        // for a missing upload_id, and that empty string is still recorded.
                        String filename = jsonObject.getString("filename");
                        String upload_id = jsonObject.optString("upload_id");
                        // uploadAbsImgPath is only logged.
                        String uploadAbsImgPath = "http://image.moments.example/" + filename;
                        Log.e(TAG, "onResponse" + "  uploadAbsImgPath  : " + uploadAbsImgPath);
                        // Ids are added in the order replies arrive, which need not match
                        // albumList order; the count check starts publishTrends when it reaches
                        // the photo count, e.g. three photos publish on the third successful
                        // reply.
                        uploadIds.add(upload_id);
                        if (uploadIds.size() == albumList.size()) {
                            publishTrends();
                        }
                    }
                } catch (Exception e) {
                    ShowToast("修改图片失败");
                    e.printStackTrace();
                }
            }
        });
    }


    //发表动态
    private void publishTrends() {

        // The text is trimmed, so input made only of whitespace counts as empty and nothing is
        // sent.
        String content =etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.ShowToast(PublishMomentsActivity.this,"内容不能为空");
            return;
        }

        // Without a logged-in user the method stops here.
        if (!NetUtil.checkUserLogin(this)) {
            return;
        }
        // The token is read anew on each call, so a retry from onError sends the token stored at
        // that moment.
        String token = "Bearer " + UserLoginManager.getInstance(this).getUserToken();
        Map<String, String> params = new HashMap<>();
        if (uploadIds.size() > 0) {
            Gson gson = new Gson();
            // The JSON form of the ids is only logged; the request uses the comma-joined string
            // built below.
            String json = gson.toJson(uploadIds);
            Log.e(TAG, "postAlbumPhotos: " + json);
            // Joins the ids with commas and no trailing comma: ids "7","9","12" give "7,9,12",
            // because the loop adds every id but the last with a comma and the last is then added
            // alone.
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < uploadIds.size() - 1; i++) {
                stringBuilder.append(uploadIds.get(i)).append(",");
            }
            stringBuilder.append(uploadIds.get(uploadIds.size() - 1));
            params.put("picture_id", stringBuilder.toString());
        }
        // The content goes through CommomUtils.emojiStrEncode before it is put in the JSON body
        // under article_content.
        params.put("article_content", CommomUtils.emojiStrEncode(content));
        // Sends params as a JSON body with a Bearer token in the Authorization header.
        OkHttpUtils.postString()
                .addHeader("Authorization", token)
                .url("https://app.moments.example/app/Anchor/anchor_add_trends")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build().execute(new MyStringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                closeLoading();
                try {
                    // The error message is parsed as a JSON object to read its code; a message
                    // that is not JSON throws JSONException, which is only printed.
                    String code = new JSONObject(e.getMessage()).optString("code");
                    // On code 400 or 401, NetUtil.getNewTokenOr2LoginActivity is called, and only
                    // a true result repeats publishTrends; the retry reuses the current uploadIds,
                    // so the photos are not uploaded again.
                    if("400".equals(code)|| "401".equals(code)){
                        if (NetUtil.getNewTokenOr2LoginActivity(PublishMomentsActivity.this, call)) {
                            publishTrends();
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (response != null && response.length() > 0) {
                        Log.e(TAG, "onResponse: " + response);
                        // Any non-empty reply is treated as success: its msg is shown, listeners
                        // of UpdateMomentTrendsEvent are told to refresh, and the screen closes. A
                        // reply that is not JSON goes to the catch and keeps the screen open.
                        JSONObject jsonObject = new JSONObject(response);
                        String msg = jsonObject.optString("msg");
                        ShowToast(msg);
                        //发表动态成功后   刷新动态界面
                        EventBus.getDefault().post(new UpdateMomentTrendsEvent());
                        finish();
                    }
                } catch (Exception e) {
                    ToastUtil.ShowToast(PublishMomentsActivity.this, e.getMessage());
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


    public void checkPermissions(final int clickType) {
        // The four-photo limit is checked before permissions are requested, so with four photos
        // chosen neither the camera nor the gallery opens.
        if (albumList.size() >= 4) {
            ToastUtil.ShowToast(PublishMomentsActivity.this, "最多只能上传4张照片");
            return;
        }
        Acp.getInstance(PublishMomentsActivity.this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        // Granted permissions are not enough on their own; external storage must
                        // also be mounted before either picker starts.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断存储卡是否可以用，可用进行存储
                            switch (clickType) {
                                case TAKE_PHOTO:
                                    CommomUtils.takePhoto(PublishMomentsActivity.this);
                                    break;
                                case OPEN_GALLERY:
                                    // 4 - albumList.size() is the room left under the limit, e.g.
                                    // one photo already chosen gives 3.
                                    CommomUtils.openGallery(PublishMomentsActivity.this, 4 - albumList.size(), 1, false);
                                    break;
                            }
                        } else {
                            ToastUtil.ShowToast(PublishMomentsActivity.this, "内存不可用");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        // permissions holds the denied ones and is shown in the toast through its
                        // toString.
                        ToastUtil.ShowToast(PublishMomentsActivity.this, permissions.toString() + "权限拒绝");
                    }
                });
    }


    //PictureSelector  回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful CHOOSE_REQUEST result is handled; cancelled or other results leave
        // albumList unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // selectList is replaced by this batch, while albumList keeps growing across
                    // picks.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        Log.e("图片-----》", media.getPath());
                        String picType = media.getMimeType();
                        String path = "";
                        // Picks one path per item: a cut but uncompressed image gives the cut
                        // path, any compressed image gives the compressed path, and anything else
                        // gives the original path. For example, an image that is both cut and
                        // compressed fails the first test and takes the compressed path.
                        if (media.isCut() && !media.isCompressed()) {
                            //裁剪过
                            path = media.getCutPath();
                        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                            //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            path = media.getCompressPath();
                        } else {
                            //原图
                            path = media.getPath();
                        }
                        MomentAlbumListBean albumSelfBean = new MomentAlbumListBean();
                        albumSelfBean.setThumb_url(path);
                        albumList.add(albumSelfBean);
                    }
                    // Needed because the adapter reads the shared list only when it is asked to
                    // redraw.
                    gridAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
