/*
 * Lets the user create an album by choosing or shooting one cover image, uploading it, typing a
 * name, and then posting the name and cover URL to the server. Choosing a cover goes through a
 * permission request, a bottom dialog and the picture library, whose result comes back in
 * onActivityResult; each chosen file is uploaded, and the returned filename becomes imgUrl. The
 * finish button is enabled only while both the trimmed name and imgUrl are non-empty, and that
 * check runs after each text change and after each upload. A successful add posts an
 * UpdateMomentAlbumListBean event and closes the screen, while a 400 or 401 error can lead to a
 * token refresh and a fresh call of the same method.
 */
package com.minerel.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.minerel.android.events.UpdateMomentAlbumListBean;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.GlideUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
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

public class MomentAddAlbumActivity extends BaseActivity {


    /**
     * Used only as the log tag for the add-album response.
     */
    private static final String TAG = MomentAddAlbumActivity.class.getName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_add_album)
    ImageView ivAddAlbum;
    @BindView(R.id.et_album_name)
    EditText etAlbumName;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    /**
     * Replaced by each picker result, so it holds only the latest selection.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Public URL of the uploaded cover. It is null until an upload succeeds, and both the
     * finish-button gate and postImg2AddAlbum require it to be non-empty.
     */
    private String imgUrl;

    @Override
    public void initView() {
        tvTitle.setText("新建相册");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_add_album;
    }


    @Override
    public void setListener() {
        // Only afterTextChanged does any work. Because imgUrl may be set after the user has typed,
        // the upload callback repeats the same enable check.
        etAlbumName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(etAlbumName.getText().toString().trim()) && !TextUtils
                        .isEmpty(imgUrl)) {
                    btnFinish.setEnabled(true);
                } else {
                    btnFinish.setEnabled(false);
                }
            }
        });
    }

    /**
     * The generated binding routes clicks here. The finish case validates everything again inside
     * postImg2AddAlbum, so it does not rely on the button's enabled state.
     */
    @OnClick({R.id.iv_back, R.id.iv_add_album, R.id.btn_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add_album:
                showAddAlbumDialog();
                break;
            case R.id.btn_finish:
                postImg2AddAlbum();
                break;
        }
    }

    /**
     * The camera and storage permissions are requested before any dialog appears. On grant, the
     * dialog opens only if external storage is mounted; otherwise a toast reports that storage is
     * unavailable. On denial, the toast shows the list of permission names it received.
     */
    private void showAddAlbumDialog() {
        Acp.getInstance(this).request(new AcpOptions.Builder()
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .build(), new AcpListener() {
            @Override
            public void onGranted() {
                if (Environment.getExternalStorageState().equals(Environment
                        .MEDIA_MOUNTED)) {
                    showAlertDialog();
                } else {
                    ToastUtil.ShowToast(MomentAddAlbumActivity.this, "内存不可用");
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                ToastUtil.ShowToast(MomentAddAlbumActivity.this, permissions.toString() + "权限拒绝");
            }
        });

    }

    /**
     * Reuses a layout built for deleting comments as a full-width dialog anchored at the bottom.
     * tv_del is relabelled "pick from album" and tvDelTitle is relabelled "shoot", so these view
     * names do not match their roles. Tapping outside the dialog or tapping cancel closes it, and
     * each option launches its picker and then dismisses the dialog.
     */
    private void showAlertDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View inflate = View.inflate(this, R.layout.dialog_del_mycomments, null);
        TextView tv_cancle = (TextView) inflate.findViewById(R.id.tv_cancle);
        TextView tv_del = (TextView) inflate.findViewById(R.id.tv_del);
        TextView tvDelTitle = (TextView) inflate.findViewById(R.id.tv_del_title);
        tv_del.setText("从相册选择");
        tv_del.setTextColor(getResources().getColor(R.color.c_333333));
        tvDelTitle.setText("拍摄");
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);//添加动画
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommomUtils.openGallery(MomentAddAlbumActivity.this, 1, 1, false);
                dialog.dismiss();
            }
        });
        tvDelTitle.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                CommomUtils.takePhoto(MomentAddAlbumActivity.this);
                dialog.dismiss();
            }
        });
    }

    /**
     * Only RESULT_OK results with PictureConfig.CHOOSE_REQUEST are handled; anything else goes
     * only to super. Each selected item is uploaded on its own, so when there are several,
     * whichever upload response arrives last sets imgUrl.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                selectList = PictureSelector.obtainMultipleResult(data);
                // LocalMedia 里面返回三种path
                // 1.media.getPath(); 为原图path
                // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                // 如果裁剪并压缩了，以压缩路径为准
                for (LocalMedia media : selectList) {
                    String pictureType = media.getMimeType();
                    String path = "";
                    // A cut but uncompressed item uses the cut path. A compressed item always uses
                    // the compressed path, whether or not it was cut. For example, isCut=false and
                    // isCompressed=false fail the first test and pass the second, so the original
                    // path is used; isCut=true and isCompressed=true fail both tests and fall
                    // through to getCompressPath.
                    if (media.isCut() && !media.isCompressed()) {
                        // 裁剪过
                        path = media.getCutPath();
                    } else if (!media.isCompressed() && (!media.isCut() || !media.isCompressed())) {
                        //未压缩
                        path = media.getPath();
                    } else {
                        path = media.getCompressPath();
                    }
                    requestUploadPic(path);
                }
            }

        }
    }

    /**
     * Uploads the file as a multipart part named "picture" with the fixed file name picture.png,
     * whatever its real type. The JSON "filename" in the response is appended to the image host
     * base to form imgUrl, and the image is then shown in ivAddAlbum.
     */
    private void requestUploadPic(String path) {

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Disposition", "form-data;filename=enctype");
        File file = new File(path);
        // A missing file stops here with a toast, and no request is sent.
        if (!file.exists()) {
            ShowToast("文件不存在!");
            return;
        }
        OkHttpUtils.post()
                .headers(headers)
                .url("https://image.appserver.example//Home/Index/upload")
                .addFile("picture", "picture.png", file)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only the exception text is shown, and imgUrl is left unchanged, so any
                        // earlier cover stays in place.
                        ShowToast(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // An empty response does nothing. If the "filename" key is missing,
                            // getString throws before imgUrl is assigned, and the catch below
                            // shows a failure toast.
                            if (response != null && response.length() > 0) {
                                JSONObject jsonObject = new JSONObject(response);
                                String filename = jsonObject.getString("filename");
                                imgUrl = "http://image.appserver.example/" + filename;
                                GlideUtil.loadTempRandusImage(MomentAddAlbumActivity.this, imgUrl, ivAddAlbum, 2);
                                // Repeats the text watcher's check, because the name may have been
                                // typed before this upload finished.
                                if (!TextUtils.isEmpty(etAlbumName.getText().toString().trim()) && !TextUtils
                                        .isEmpty(imgUrl)) {
                                    btnFinish.setEnabled(true);
                                } else {
                                    btnFinish.setEnabled(false);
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
     * 添加相册
     */
    private void postImg2AddAlbum() {
        // The name is checked first, then the cover, and the method stops with a toast at the
        // first one that is empty. If the login check fails, the method returns without sending
        // anything.
        String albumName = etAlbumName.getText().toString().trim();
        if (TextUtils.isEmpty(albumName)) {
            ShowToast("相册名不能为空");
            return;
        }
        if (TextUtils.isEmpty(imgUrl)) {
            ShowToast("封面不能为空");
            return;
        }
        if (!NetUtil.checkUserLogin(this)) {
            return;
        }
        // Sends a JSON body whose keys are article_name and thumb_url, with the user token as a
        // Bearer Authorization header.
        String authorization = "Bearer " + UserLoginManager.getInstance(this).getUserToken();
        Map<String, String> params = new HashMap<>();
        params.put("article_name", albumName);
        params.put("thumb_url", imgUrl);
        OkHttpUtils.postString()
                .addHeader("Authorization", authorization)
                .url("https://app.appserver.example/app/Anchor/add_album")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build()
                .execute(new MyStringCallback() {
                    // onBefore and onAfter wrap the request in the loading indicator.
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showLoading();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        closeLoading();
                    }

                    // The error message is parsed as JSON to read "code". For 400 or 401, if the
                    // token helper returns true, the whole method runs again, including
                    // validation. A message that is not JSON is only printed, and the screen stays
                    // open.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            if ("400".equals(code) || "401".equals(code)) {
                                if (NetUtil.getNewTokenOr2LoginActivity(MomentAddAlbumActivity.this, call)) {
                                    postImg2AddAlbum();
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // Any non-empty response counts as success. It toasts "msg" (an empty string
                    // if the key is absent), posts UpdateMomentAlbumListBean on the default
                    // EventBus and finishes. A body that cannot be parsed instead toasts the
                    // exception message and keeps the screen open.
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (response != null && response.length() > 0) {
                                Log.e(TAG, "onRespossnse: " + response);
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.optString("msg");
                                ShowToast(msg);
                                EventBus.getDefault().post(new UpdateMomentAlbumListBean());
                                finish();
                            }
                        } catch (Exception e) {
                            ToastUtil.ShowToast(MomentAddAlbumActivity.this, e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }

}
