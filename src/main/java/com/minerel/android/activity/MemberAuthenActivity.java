/*
 * Shows and submits a member's ID-card verification. On start it fetches the current verification
 * record, uses its type and state to decide whether the form can be edited, and fills in the name,
 * the ID number and the two card images. Tapping a card image records the side in cardFlag, asks
 * for camera and storage permissions, and lets the user take or pick a photo. That photo is
 * uploaded, and the returned filename replaces cardFrontPath or cardBackPath. Submitting validates
 * the fields and posts them with both stored filenames, with a bearer token that may be refreshed
 * before a retry.
 */
package com.minerel.android.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.minerel.android.R;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.MemberInfo;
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

import org.json.JSONObject;

public class MemberAuthenActivity extends BaseActivity {


    private static final String TAG = MemberAuthenActivity.class.getName();

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_fail_result)
    TextView tvFailResult;
    @BindView(R.id.ll_fail_result)
    LinearLayout llFailResult;
    @BindView(R.id.et_card_name)
    EditText etCardName;
    @BindView(R.id.et_card_num)
    EditText etCardNum;
    @BindView(R.id.iv_card_front)
    ImageView ivCardFront;
    @BindView(R.id.iv_card_back)
    ImageView ivCardBack;
    @BindView(R.id.btn_post_card)
    Button btnPostCard;
    @BindView(R.id.ll_header)
    LinearLayout llHeader;
    @BindView(R.id.ll_footer)
    LinearLayout llFooter;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    /**
     * Whether the form accepts input; set from the fetched state in showMemberInfo and then only
     * used to enable or disable the inputs.
     */
    private boolean isEdit;
    /**
     * True while the front side is being replaced and false for the back. It is read only when an
     * upload response arrives, so it routes the result to whichever side was tapped last.
     */
    private boolean cardFlag;
    /**
     * Replaced wholesale by each picker result in onActivityResult.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Image path sent on submission; filled from the fetched record or from an upload response,
     * and it must be non-empty before submitting. cardBackPath follows the same rules for the back
     * side.
     */
    private String cardFrontPath;
    private String cardBackPath;

    @Override
    public int getLayoutId() {
        return R.layout.act_member_authen;
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initView() {

        ivBack.setImageDrawable(getResources().getDrawable(R.drawable.nav_icon_back_default));
        tvTitle.setText("会员认证");

        // Fetches the existing record as soon as the views are bound, so the form shows the server
        // state before the user edits anything.
        requestAuthUserInfo();

    }

    //请求用户的认证信息
    private void requestAuthUserInfo() {
        // Stops here, before any loading indicator or request, when the login check fails.
        if (!NetUtil.checkUserLogin(context)) return;
        // Bearer scheme prefix for the Authorization header; the token is read again on every
        // call, including retries.
        String token = "Bearer " + UserLoginManager.getInstance(this).getUserToken();
        // POST with an empty JSON body; the token header is the only user-specific data sent.
        OkHttpUtils.postString()
                .addHeader("Authorization",token)
                .url("https://app.fitclub.example/app/Uploads/getauthinfo")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoading();
                        // When the helper returns true, the whole request is rebuilt and sent
                        // again; otherwise the failure ends here with the loading indicator
                        // already closed.
                        if (NetUtil.getNewTokenOr2LoginActivity(MemberAuthenActivity.this, call)) {
                            requestAuthUserInfo();
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // Loading is shown before sending and closed in onAfter, and also in
                        // onError.
                        showLoading();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        closeLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A null or empty body is ignored, leaving the form in its layout
                            // defaults.
                            if (response == null || response.length() <= 0) {
                                return;
                            }
                            Log.e(TAG, "获取会员认证信息 : " + response);

                            // A JSON parse failure, or any exception while filling the views, is
                            // caught below and only printed.
                            MemberInfo memberInfo = new Gson().fromJson(response, MemberInfo.class);

                            showMemberInfo(memberInfo);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //根据认证类型和状态设置界面
    private void showMemberInfo(MemberInfo memberInfo) {
        // Types 1 and 2 map each state to the same result. State 0 locks the form, state 1 unlocks
        // it and shows the failure panel, state 2 locks it, hides the footer and shows the header,
        // and any other state unlocks it. Any other type leaves isEdit at its previous value,
        // false unless set earlier. Example: type 2 with state 1 gives isEdit true and a visible
        // failure panel.
        int auth_type = memberInfo.getAuth_type();
        int auth_state = memberInfo.getAuth_state();
        if (auth_type == 1) {
            if (auth_state == 0) {  //认证中
                isEdit = false;
            } else if (auth_state == 1) {  //认证失败
                isEdit = true;
                llFailResult.setVisibility(View.VISIBLE);

            } else if (auth_state == 2) {
                isEdit = false;
                llFooter.setVisibility(View.GONE);
                llHeader.setVisibility(View.VISIBLE);

            } else {
                isEdit = true;
            }

        } else if (auth_type == 2) {
            if (auth_state == 0) {  //认证中
                isEdit = false;
            } else if (auth_state == 1) {  //认证失败
                isEdit = true;
                llFailResult.setVisibility(View.VISIBLE);

            } else if (auth_state == 2) {
                isEdit = false;
                llFooter.setVisibility(View.GONE);
                llHeader.setVisibility(View.VISIBLE);

            } else {
                isEdit = true;

            }
        }
        // The flag is passed explicitly; inside showViewInfo the parameter shadows the field of
        // the same name.
        showViewInfo(memberInfo, isEdit);


    }

    //显示会员认证的具体信息
    private void showViewInfo(MemberInfo memberInfo, boolean isEdit) {
        Log.e(TAG, "showViewInfo: " + memberInfo.toString());
        // A disabled view does not deliver clicks, so while locked, tapping a card image starts no
        // upload and the submit button does nothing.
        etCardName.setEnabled(isEdit);
        etCardNum.setEnabled(isEdit);
        ivCardFront.setEnabled(isEdit);
        ivCardBack.setEnabled(isEdit);
        btnPostCard.setEnabled(isEdit);
        etCardName.setText(memberInfo.getTruename());
        etCardNum.setText(memberInfo.getIdcard());
        // Crops to fill and decodes at 600 by 400 dp converted to pixels, for example 1200 by 800
        // on a density-2 screen.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(ScreenUtils.dip2px(this, 600), ScreenUtils.dip2px(this, 400));
        // The submitted path has any occurrence of the host prefix removed, and a value without it
        // is kept unchanged. Both image fields must be non-null, because replace is called on
        // them.
        cardFrontPath = memberInfo.getIdcard_front().replace("http://app.fitclub.example", "");
        cardBackPath = memberInfo.getIdcard_back().replace("http://app.fitclub.example", "");
        // Display loads use the raw field appended to the image host, not the stripped path.
        Glide.with(this).load("http://image.fitclub.example/" + memberInfo.getIdcard_front()).apply(options).into(ivCardFront);
        Glide.with(this).load("http://image.fitclub.example/" + memberInfo.getIdcard_back()).apply(options).into(ivCardBack);
        // The failure text is set for every state, but it is only visible when state 1 has shown
        // its panel.
        tvFailResult.setText(memberInfo.getMsg());
    }

    @OnClick({R.id.iv_back, R.id.iv_card_front, R.id.iv_card_back, R.id.btn_post_card})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_card_front:
                // The side must be recorded before picking, because the upload callback reads
                // cardFlag to decide which path and image view to update.
                cardFlag = true;
                uploadImage();
                break;
            case R.id.iv_card_back:
                cardFlag = false;
                uploadImage();
                break;
            case R.id.btn_post_card:
                // Checks run in a fixed order, and only the first failure is reported as a toast.
                String card_name = etCardName.getText().toString().trim();
                String card_num = etCardNum.getText().toString().trim();
                if (TextUtils.isEmpty(card_name)) {
                    ShowToast("姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(card_num)) {
                    ShowToast("身份证号不能为空");
                    return;
                }
                // Only the length is checked: exactly 18 characters after trimming. For example,
                // 17 digits followed by X passes, while 17 characters fails.
                if (card_num.length() != 18) {
                    ShowToast("身份证格式错误");
                    return;
                }
                // Only a stored path counts, so a picked image whose upload has not yet answered
                // does not satisfy this check.
                if (TextUtils.isEmpty(cardFrontPath)) {
                    ShowToast("请上传身份证正面照片");
                    return;
                }
                if (TextUtils.isEmpty(cardBackPath)) {
                    ShowToast("请上传身份证反面照片");
                    return;
                }
                user_authenticate(card_name, card_num, cardFrontPath, cardBackPath);
                break;
        }
    }

    private void user_authenticate(String card_name, String card_num, String cardFrontPath, String cardBackPath) {
        if (!NetUtil.checkUserLogin(context)) return;
        Map<String, String> map = new HashMap<>();
        String token = "Bearer " + UserLoginManager.getInstance(this).getUserToken();
        // The request always sends type 1 and an empty desc, whatever type the fetched record had.
        map.put("auth_type", "1");
        map.put("truename", card_name);
        map.put("idcard", card_num);
        map.put("idcard_front", cardFrontPath);
        map.put("idcard_back", cardBackPath);
        map.put("desc", "");
        // Gson writes the map as a flat JSON object of string values.
        String jsonString = new Gson().toJson(map);
        OkHttpUtils.postString()
                .addHeader("Authorization",token)
                .url("https://app.fitclub.example/app/User/authentication")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonString)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoading();
                        if (NetUtil.getNewTokenOr2LoginActivity(MemberAuthenActivity.this, call)) {
                            // The retry rebuilds the request, so it reads the token again and
                            // resends the same fields.
                            user_authenticate(card_name, card_num, cardFrontPath, cardBackPath);
                        }
                    }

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

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (response == null || response.length() <= 0) {
                                return;
                            }
                            Log.e(TAG, "onResponse: " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws when "id" is absent, so such a response ends in the
                            // catch with no toast. A non-empty id only shows the success toast;
                            // the form stays open and unchanged.
                            String authId = jsonObject.getString("id");
                            if(!TextUtils.isEmpty(authId)){
                                ShowToast("申请成功");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker or camera leaves everything as
        // it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，以取压缩路径为准
                    for (LocalMedia media : selectList) {
                        Log.e("图片-----》", media.getPath());

                        String mimeType = media.getMimeType();
                        String path = "";
                        // A cropped image that was not compressed uses the cut path. A compressed
                        // image, cropped or not, uses the compressed path. Anything else uses the
                        // original path.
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
                        File file=new File(path);
                        // Each selected image starts its own upload; with maxSelectNum 1 that
                        // means one upload per pick.
                        requestUploadCard(path,file);


                    }
                    break;
            }
        }

    }

    //选择并上传身份证图片
    private void uploadImage() {
        // Camera and both storage permissions are requested together before any picker is offered.
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        // 需要申请的权限被允许。
                        //外部存储可用时，让用户选择拍照或从相册选择
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            new AlertDialog.Builder(MemberAuthenActivity.this)
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setSingleChoiceItems(new String[]{
                                                    "拍照", "从手机相册选择"},
                                            -1,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(final DialogInterface dialog, final int which) {
                                                    // The picker is launched 500 ms after the tap
                                                    // through the button's message queue, and the dialog
                                                    // is dismissed only after that launch.
                                                    btnPostCard.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            switch (which) {
                                                                case 0:
                                                                    //"拍照"
                                                                    takePhoto();
                                                                    break;
                                                                case 1:
                                                                    //"从手机相册选择"
                                                                    openGallery();
                                                                    break;

                                                            }

                                                            dialog.dismiss();
                                                        }
                                                    }, 500);
                                                }
                                            })
                                    .show();
                        } else {
                            ToastUtil.ShowToast(MemberAuthenActivity.this, "内存不可用");
                        }

                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        // The toast lists the denied permissions, and no picker opens.
                        ToastUtil.ShowToast(MemberAuthenActivity.this, permissions.toString() + "权限拒绝");

                    }

                });

    }

    //从相册中选择图片
    private void openGallery() {
        // Gallery with a camera tile, limited to exactly one image, cropped and compressed. The
        // result returns under CHOOSE_REQUEST to onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_QQ_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .synOrAsy(true)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .previewEggs(false)
                .minimumCompressSize(100)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    //拍照
    private void takePhoto() {
        // The camera uses the same request code as the gallery, so both results go through the
        // same handling in onActivityResult.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .enableCrop(true)
                .compress(true)
                .glideOverride(160, 160)
                .freeStyleCropEnabled(false)// 是否裁剪后可任意缩放拖动
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩边框网格
                .previewEggs(false)
                .minimumCompressSize(100)
                .rotateEnabled(true)
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void requestUploadCard(String path, File file) {
        Map<String, String> headers = new HashMap<>();
        // Custom multipart header sent with the upload; unlike the other requests, this upload
        // carries no Authorization header.
        headers.put("Content-Disposition", "form-data;filename=enctype");

        //判断文件是否存在
        File imageFile = new File(path);
        // A missing file is reported with a toast, and no request is sent.
        if (!imageFile.exists()) {

            ShowToast("文件不存在!");
            return;
        }

        // The form field is "picture" and the file name is always "picture.png", whatever the
        // picked file's format.
        OkHttpUtils.post()
                .headers(headers)
                .url("https://image.fitclub.example//Home/Index/upload")
                .addFile("picture", "picture.png", imageFile)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors are logged and shown raw as a toast; there is no token refresh or
                        // retry here.
                        Log.e(TAG, "onError: " + e);
                        ShowToast(e.toString());

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.e(TAG, "onResponse: " + response);
                        // A null or empty response is ignored, so the previous path and image stay
                        // in place.
                        if (response != null) {
                            try {
                                if (response.length() > 0) {
                                    Log.e(TAG, "onResponse: " + response);
                                    JSONObject jsonObject = new JSONObject(response);
                                    //设置图片下载路径
                                    String filename = jsonObject.getString("filename");
                                    // The stored path and the preview are updated together, so the
                                    // submitted file always matches the image on screen.
                                    if (cardFlag) {
                                        cardFrontPath = filename;
                                        Log.e(TAG, "onResponse: 图片一：：： " + " " + cardFrontPath);
                                        // This preview load applies no size or crop options,
                                        // unlike the loads in showViewInfo.
                                        Glide.with(MemberAuthenActivity.this).load("http://image.fitclub.example/" + filename).into(ivCardFront);
                                    } else {
                                        cardBackPath = filename;
                                        Log.e(TAG, "onResponse: 图片二：：： " + " " + cardBackPath);
                                        Glide.with(MemberAuthenActivity.this).load("http://image.fitclub.example/" + filename).into(ivCardBack);
                                    }
                                }
                            } catch (Exception e) {
                                ShowToast("图片返回失败！");
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

}
