/*
 * Lets the user pick local photos, upload each one to an image server, then attach the returned
 * upload ids to an album through a second, token-authorized request. initView reads the album
 * passed in the intent and seeds the grid list with a single add placeholder. Tapping the
 * placeholder checks permissions and opens a sheet offering gallery or camera; onActivityResult
 * appends the chosen file paths to the list. initData fetches the user's albums so a picker can
 * switch the target album, storing its id in currentId. Pressing the right title text uploads
 * every non-placeholder entry, each success adds an id to uploadIds, and once that count equals
 * the number of photos postAlbumPhotos submits them and resets the grid.
 */
package com.minerel.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.minerel.android.R;
import com.minerel.android.adapter.UploadAlbumAdapter;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.MomentAlbumListBean;
import com.minerel.android.events.UpdateUploadAlbumsSuccessEvent;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.GlideUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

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
 * 传图上传
 */

public class UploadAlbumActivity extends BaseActivity {
    private static final String TAG = UploadAlbumActivity.class.getName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_choose_album)
    ImageView ivChooseAlbum;
    @BindView(R.id.tv_album_name)
    TextView tvAlbumName;
    @BindView(R.id.iv_album_name)
    ImageView ivAlbumPic;
    @BindView(R.id.recy_upload_album)
    RecyclerView recyUploadAlbum;
    /**
     * Replaced wholesale by each picker result; only the file paths of its items are copied into
     * albumList.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private UploadAlbumAdapter momentAlbumAdapter;
    /**
     * Backing list of the grid adapter; its first entry is the add placeholder, so the photo count
     * is always size minus one.
     */
    private List<MomentAlbumListBean> albumList;
    /**
     * Ids returned by the image server, one per finished upload, in the order the responses arrive
     * rather than grid order.
     */
    private List<String> uploadIds = new ArrayList<>();
    /**
     * Picker labels, filled from the same response and in the same order as albums, so a picker
     * index can be matched back to an album by name.
     */
    private List<String> albumNames;
    private List<MomentAlbumListBean> albums = new ArrayList<>();
    /**
     * Name and id of the album chosen in the picker; both stay null until a choice is made, and
     * postAlbumPhotos then falls back to intentBean's id.
     */
    private String currentAlbum;
    /**
     * Album passed in under the "momentAlbumBean" extra; initView dereferences it directly, so the
     * extra must be present.
     */
    private MomentAlbumListBean intentBean;
    private String currentId;

    @Override
    protected int getLayoutId() {
        return R.layout.act_upload_album;
    }

    @Override
    protected void initData() {
        super.initData();
        albumNames = new ArrayList<>();
        requestAlbumList();
    }

    /**
     * Fetches the user's albums with a bearer token and an empty JSON body, filling albumNames and
     * albums for the picker; returns without a request when checkUserLogin fails.
     */
    private void requestAlbumList() {
        if(!NetUtil.checkUserLogin(context)) return;
        String userToken = UserLoginManager.getInstance(context).getUserToken();
        String token = "Bearer " + userToken;
        OkHttpUtils.postString().addHeader("Authorization", token).url("https://app.albumhost.example/app/Anchor/album_list").mediaType(MediaType.parse("application/json; charset=utf-8")).content("").build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                closeLoading();
                try {
                    // The error message is parsed as JSON with code and msg; a message that is not
                    // JSON falls into the JSONException catch and only prints a trace.
                    JSONObject jsonObject = new JSONObject(e.getMessage());
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");
                    // On 400 or 401, if a fresh token is obtained the whole request is sent again;
                    // any other code shows the server message as a toast.
                    if(code.equals("400") || code.equals("401")) {
                        //Token无效或者过期
                        if (NetUtil.getNewTokenOr2LoginActivity(context, call)) {
                            //获取参数后的重新请求一遍
                            requestAlbumList();
                        }
                    } else {
                        String msgStr = CommomUtils.emojiStrDecode(msg);
                        ToastUtil.ShowToast(context,msgStr);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The body is expected to be a bare JSON array of albums; any parse failure is
                    // caught and printed, leaving both picker lists empty.
                    List<MomentAlbumListBean> listBeans = new Gson().fromJson(
                            response, new TypeToken<List<MomentAlbumListBean>>() {
                            }.getType());
                    for (int i = 0; i < listBeans.size(); i++) {
                        String article_name = listBeans.get(i).getArticle_name();
                        albumNames.add(article_name);
                    }
                    albums.addAll(listBeans);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(int id) {
                // Also called from onError, so the loading view is closed whichever way the
                // request ends.
                closeLoading();
                super.onAfter(id);
            }

            @Override
            public void onBefore(Request request, int id) {
                showLoading();
                super.onBefore(request, id);
            }
        });

    }

    @Override
    public void initView() {
        tvTitle.setText("传照片");
        tvRight.setText("上传");
        tvRight.setVisibility(View.VISIBLE);
        // A missing extra makes getSerializableExtra return null and the next line throw.
        intentBean = (MomentAlbumListBean) getIntent().getSerializableExtra("momentAlbumBean");
        String article_name = intentBean.getArticle_name();
        tvAlbumName.setText(article_name);
        GlideUtil.loadTempRandusImage(this, intentBean.getThumb_url(), ivAlbumPic, 1);

        albumList = new ArrayList<>();
        // The placeholder has isAdd set and an empty thumb; uploadPics2Sever skips it, and a list
        // holding only it counts as empty.
        MomentAlbumListBean momentAlbumListBean = new MomentAlbumListBean();
        momentAlbumListBean.setAdd(true);
        momentAlbumListBean.setArticle_name("");
        momentAlbumListBean.setNum("");
        momentAlbumListBean.setThumb_url("");
        albumList.add(momentAlbumListBean);
        momentAlbumAdapter = new UploadAlbumAdapter(this, albumList);
        // Three cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        recyUploadAlbum.setLayoutManager(gridLayoutManager);
        recyUploadAlbum.setAdapter(momentAlbumAdapter);
    }

    @Override
    public void setListener() {
        // Only taps on the add placeholder do anything here; taps on photo cells are ignored.
        momentAlbumAdapter.setOnAddClickListener(new UploadAlbumAdapter.OnAddClickListener() {
            @Override
            public void onItemClick(int position, boolean isAddPhoto) {
            if (isAddPhoto) {
                showDialog();
            }
            }
        });
    }


    /**
     * Routes the three views bound for clicks.
     */
    @OnClick({R.id.iv_back, R.id.iv_choose_album, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_choose_album:
                ChooseAlbum();
                break;
            case R.id.tv_right:
                uploadPics2Sever();
                break;
        }
    }



    //    弹出PickerView
    private void ChooseAlbum() {
        // Shows a wheel picker over albumNames; options1 is the index into that list, and the
        // other two indexes are unused.
        OptionsPickerView picker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Guards against an empty list while the album request is pending or has failed.
                if (albumNames.isEmpty()) return;
                currentAlbum = albumNames.get(options1);
                // Looks up the id by matching names without breaking, so with duplicate names the
                // last match wins; with albums A (id 5) and B (id 7), picking index 1 sets
                // currentAlbum to B and currentId to 7.
                for (int i = 0; i < albums.size(); i++) {
                    if (albums.get(i).getArticle_name().equals(currentAlbum)) {
                        currentId = albums.get(i).getId();
                    }
                }
                tvAlbumName.setText(currentAlbum);
            }
        }).setSubCalSize(20).setSubmitColor(getResources().getColor(R.color.main_title_bg_color)).setCancelColor(getResources().getColor(R.color.main_title_bg_color)).setTextColorCenter(Color.BLACK).setLineSpacingMultiplier(1.6f).build();

        picker.setPicker(albumNames);
        picker.show();
    }
    /**
     * 打开照片
     */
    private void showDialog() {
        // Requests camera and storage permissions; only when all are granted and external storage
        // is mounted does the source sheet open.
        Acp.getInstance(UploadAlbumActivity.this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {// 检查sd卡是否可用
                            showAlertDialog();
                        } else {
                            ToastUtil.ShowToast(UploadAlbumActivity.this,"内存不可用");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        // The toast lists the names of the denied permissions.
                        ToastUtil.ShowToast(UploadAlbumActivity.this,
                                permissions.toString() + "权限拒绝");
                    }
                });

    }
    /**
     * Reuses a delete-comment layout as a bottom sheet, relabelling its buttons: tv_del becomes
     * the gallery option and tv_del_title the camera option.
     */
    private void showAlertDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);

        View inflate = View.inflate(this, R.layout.dialog_del_mycomments, null);
        TextView cancle = (TextView) inflate.findViewById(R.id.tv_cancle);
        TextView tv_del = (TextView) inflate.findViewById(R.id.tv_del);
        TextView tv_del_title = (TextView) inflate.findViewById(R.id.tv_del_title);
        tv_del.setText("从相册选择");
        tv_del.setTextColor(getResources().getColor((R.color.c_333333)));
        tv_del_title.setText("拍摄");

        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        // Full width, content height, anchored to the bottom of the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Opens the gallery picker; its result returns through onActivityResult under
                // PictureConfig.CHOOSE_REQUEST.
                CommomUtils.openGallery(UploadAlbumActivity.this, 9,  1,false);
                    dialog.dismiss();
            }
        });
        tv_del_title.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                CommomUtils.takePhoto(UploadAlbumActivity.this);
                dialog.dismiss();
            }
        });
    }

    /**
     * Starts one upload per photo; the album submit happens later, from the upload callbacks.
     */
    private void uploadPics2Sever() {
        if(albumList.size() == 1){
            ToastUtil.ShowToast(this,"相册为空");
            return;
        }
        // Clears ids from an earlier press so the completion count in requestUploadPic starts
        // again from zero.
        uploadIds.clear();
        // Each request starts without waiting for the previous one, so responses can finish in any
        // order.
        for (int i = 0; i < albumList.size(); i++) {
            String thumb_url = albumList.get(i).getThumb_url();
            if (!albumList.get(i).isAdd()) {
                requestUploadPic(thumb_url);
            }
        }
    }



    /**
     * Sends one photo as a multipart form field named "picture", always with the file name
     * "picture.png" whatever the real type.
     */
    private void requestUploadPic(String picPath) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Disposition", "form-data;filename=enctype");
        File file = new File(picPath);
        // A missing file shows a toast and sends nothing for that path.
        if(!file.exists()){
            ShowToast("文件不存在!");
            return;
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().headers(headers).url("https://image.albumhost.example//Home/Index/upload");
        postFormBuilder.addFile("picture", "picture.png", file).build().execute(new MyStringCallback() {


            @Override
            public void onError(Call call, Exception e, int id) {
                ShowToast(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    if (response != null && response.length() > 0) {
                        Log.e(TAG, "onResponse: "+response );
                        // getString throws when "filename" is absent, which the catch turns into a
                        // toast; optString yields an empty string for a missing upload_id. The
                        // absolute path is only logged.
                        JSONObject jsonObject = new JSONObject(response);
                        String filename = jsonObject.getString("filename");
                        String upload_id = jsonObject.optString("upload_id");
                        String uploadAbsImgPath = "http://image.albumhost.example/" + filename;
                        Log.e(TAG, "onResponse  uploadAbsImgPath  : " + uploadAbsImgPath);
                        uploadIds.add(upload_id);
                        // 全部图片上传完成后再提交到相册
                        if(uploadIds.size() == (albumList.size()-1)){
                            postAlbumPhotos();
                        }
                    }
                } catch (Exception e) {
                    ShowToast("修改图片失败");
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Submits the collected upload ids to the target album, then on success clears the grid back
     * to the placeholder and notifies listeners.
     */
    private void postAlbumPhotos() {
        if(!NetUtil.checkUserLogin(this)) return;
        // This JSON form is only logged; ids is overwritten below by a comma-joined string.
        String ids = new Gson().toJson(uploadIds);
        Log.e(TAG, "postAlbumPhotos: " + ids);
        StringBuilder stringBuilder = new StringBuilder();
        // Joins every id but the last with a trailing comma, so ["11","12","13"] becomes
        // "11,12,13"; uploadIds must be non-empty or get(-1) throws.
        for (int i = 0; i < uploadIds.size() - 1; i++) {
            stringBuilder.append(uploadIds.get(i)).append(",");
        }
        stringBuilder.append(uploadIds.get(uploadIds.size() - 1));
        ids = stringBuilder.toString();
        String userToken = UserLoginManager.getInstance(this).getUserToken();
        String token = "Bearer " + userToken;
        Map<String, Object> map = new HashMap<>();
        // The picker choice wins; without one the photos go to the album passed in the intent.
        map.put("article_id", currentId == null ? intentBean.getId() : currentId);
        map.put("picture_id", ids);
        Log.e(TAG, "postAlbumPhotos222: " + new Gson().toJson(map));
        OkHttpUtils.postString().addHeader("Authorization", token).url("https://app.albumhost.example/app/Anchor/album_add_photo").mediaType(MediaType.parse("application/json; charset=utf-8")).content(new Gson().toJson(map)).build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                closeLoading();
                try {
                    JSONObject jsonObject = new JSONObject(e.getMessage());
                    String code = jsonObject.optString("code");
                    // Only 400 and 401 are handled, by retrying after a token refresh; other
                    // errors pass silently.
                    if("400".equals(code) || "401".equals(code)) {
                        if (NetUtil.getNewTokenOr2LoginActivity(UploadAlbumActivity.this, call)) {
                            //获取参数后的重新请求一遍
                            postAlbumPhotos();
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
                        JSONObject jsonObject = new JSONObject(response);
                        String msg = jsonObject.optString("msg");
                        ShowToast(msg);
                        // Resets the grid to just the placeholder so the same photos are not sent
                        // twice.
                        albumList.clear();
                        MomentAlbumListBean momentAlbumListBean = new MomentAlbumListBean();
                        momentAlbumListBean.setAdd(true);
                        momentAlbumListBean.setArticle_name("");
                        momentAlbumListBean.setNum("");
                        momentAlbumListBean.setThumb_url("");
                        albumList.add(momentAlbumListBean);
                        momentAlbumAdapter.notifyDataSetChanged();
                        // Lets EventBus subscribers know an upload finished so they can refresh.
                        EventBus.getDefault().post(new UpdateUploadAlbumsSuccessEvent());
                    }
                } catch (Exception e) {
                    ToastUtil.ShowToast(UploadAlbumActivity.this, e.getMessage());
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and request codes other than CHOOSE_REQUEST are ignored.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for(LocalMedia media : selectList){
                        String path;
                        String mimeType = media.getMimeType();
                        // A cropped, uncompressed image uses the crop path; any compressed image
                        // uses the compress path; otherwise the original path is used.
                        if (media.isCut() && !media.isCompressed()) {
                            // 裁剪过
                            path = media.getCutPath();
                        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            path = media.getCompressPath();
                        } else {
                            // 原图
                            path = media.getPath();
                        }
                        Log.e(TAG, "onActivityResult: "+ path);
                        // Entries with an empty path are skipped; each other path becomes a new
                        // grid entry after the placeholder.
                        if(!TextUtils.isEmpty(path)){
                            File file = new File(path);
                            MomentAlbumListBean momentAlbumListBean = new MomentAlbumListBean();
                            momentAlbumListBean.setThumb_url(path);
                            albumList.add(momentAlbumListBean);
                        }
                    }
                    momentAlbumAdapter.notifyDataSetChanged();
                    break;

            }
        }
    }
}
