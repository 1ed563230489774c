/*
 * 主播认证界面：拉取并显示当前认证状态，上传身份证正反面照片，再提交认证申请。 initView requests the stored auth info, and
 * showMemberInfo decides whether the form is locked; showViewInfo then fills it. Tapping a card
 * image records which side was tapped in isFrontCard and opens a permission-checked camera/gallery
 * chooser. The picked file returns through onActivityResult and is uploaded by requestUploadCard,
 * whose response stores the server filename in cardFrontPath or cardBackPath. The submit button
 * validates the fields and posts them as JSON. Both JSON requests retry themselves after a
 * successful token refresh on a 400 or 401 error code.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.minerel.android.R;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.MemberInfo;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播认证（直播认证）
 */
public class LiveProgramActivity extends BaseActivity {
    /**
     * Log tag, the fully qualified class name.
     */
    private static final String TAG = LiveProgramActivity.class.getName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.root_back_title_bar)
    RelativeLayout rootBackTitleBar;
    @BindView(R.id.et_card_name)
    EditText etCardName;
    @BindView(R.id.et_card_num)
    EditText etCardNum;
    @BindView(R.id.iv_card_front)
    ImageView ivCardFront;
    @BindView(R.id.iv_card_back)
    ImageView ivCardBack;
    @BindView(R.id.et_live_program_desc)
    EditText etLiveProgramDesc;
    @BindView(R.id.btn_post_card)
    Button btnPostCard;
    @BindView(R.id.tv_fail_result)
    TextView tvFailResult;
    @BindView(R.id.ll_fail_result)
    LinearLayout llFailResult;
    @BindView(R.id.ll_footer)
    LinearLayout llFooter;
    @BindView(R.id.ll_header)
    LinearLayout llHeader;
    @BindView(R.id.ll_desc_root)
    LinearLayout llDescRoot;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    /**
     * Replaced with each new picker result. It only exists to be iterated in onActivityResult.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    //是否可编辑
    private boolean isEdit = true;

    /**
     * Set by the card-image tap before the picker opens and read only when the upload response
     * arrives, so the upload fills whichever side was tapped last.
     */
    private boolean isFrontCard;

    /**
     * Photo references sent on submit. They come either from showViewInfo, with a host prefix
     * stripped, or from an upload response's filename. An empty value blocks submission.
     */
    private String cardFrontPath;
    private String cardBackPath;

    @Override
    public int getLayoutId() {
        return R.layout.act_live_programer;
    }

    @Override
    public void initView() {
        // Sets up the title bar, then immediately fetches the existing auth info so the form shows
        // prior data.
        ivBack.setImageDrawable(getResources().getDrawable(R.drawable.nav_icon_back_default));
        tvTitle.setText("直播认证");
        // Runs on every screen creation, so a reopened screen always reflects the server's current
        // review state.
        requestAuthUserInfo();
    }

    @Override
    public void setListener() {

    }

    /**
     * 获取会员认证信息
     */
    private void requestAuthUserInfo() {
        // Nothing is requested when NetUtil.checkUserLogin returns false.
        if (!NetUtil.checkUserLogin(context)) {
            return;
        }
        // Bearer token header; the same format is used for the submit request.
        String token = "Bearer " + UserLoginManager.getInstance(this).getUserToken();
        // Posts an empty JSON body. The server identifies the user from the Authorization header
        // alone.
        OkHttpUtils
                .postString()
                .addHeader("Authorization", token)
                .url("https://app.sportsite.example/app/Uploads/getauthinfo")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new MyStringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoading();
                        try {
                            // The error message is parsed as JSON with code and msg keys. A
                            // non-JSON message lands in the catch and only prints a stack trace,
                            // with no toast.
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            // Codes 400 and 401 are treated as token problems. If
                            // getNewTokenOr2LoginActivity reports success, the whole request is
                            // issued again recursively; otherwise no further retry happens here.
                            if (code.equals("400") || code.equals("401")) {
                                if (NetUtil.getNewTokenOr2LoginActivity(LiveProgramActivity.this, call)) {
                                    requestAuthUserInfo();
                                }
                            } else {
                                // Server messages may carry encoded emoji, so they are decoded
                                // before display.
                                msg = CommomUtils.emojiStrDecode(msg);
                                ShowToast(msg);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The spinner opens before sending and is closed in onAfter, as well as in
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
                            if (response != null && response.length() > 0) {
                                Log.e(TAG, "获取会员认证信息 : " + response);
                                Gson gson = new Gson();
                                // Gson maps the whole response onto MemberInfo. Any exception from
                                // parsing or from filling the views is caught and only printed,
                                // leaving the form as it was.
                                MemberInfo memberInfo = gson.fromJson(response, MemberInfo.class);
                                showMemberInfo(memberInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 判断 可不可以编辑
     */
    private void showMemberInfo(MemberInfo bean) {
        // Only auth_type 2 (the same value submit sends) changes isEdit. Any other type keeps the
        // current value, true on first load. For type 2, state 0 (pending) locks the form; state 1
        // (rejected) unlocks it and shows the reason; state 2 (approved) locks it and swaps footer
        // and button for header and description. Any other state unlocks it.
        int authType = bean.getAuth_type();
        int authState = bean.getAuth_state();
        if (authType == 2) {
            //已经申请
            if (authState == 0) {
                //待审核
                isEdit = false;
            } else if (authState == 1) {
                //审核失败
                isEdit = true;
                llFailResult.setVisibility(View.VISIBLE);
            } else if (authState == 2) {
                //审核成功
                isEdit = false;
                llFooter.setVisibility(View.GONE);
                llHeader.setVisibility(View.VISIBLE);
                llDescRoot.setVisibility(View.VISIBLE);
                btnPostCard.setVisibility(View.GONE);
            } else {
                isEdit = true;
            }
        }

        // Runs for every auth type, so the fields are filled from the response even when no
        // application exists.
        showViewInfo(bean, isEdit);

    }

    /**
     * 为控件设置值
     */
    private void showViewInfo(MemberInfo memberInfo, boolean isEditable) {
        Log.e(TAG, "showViewInfo: " + memberInfo.toString());
        // Disabling the card images also stops their taps from reaching onViewClicked, so a locked
        // form cannot upload new photos.
        etCardName.setEnabled(isEditable);
        etCardNum.setEnabled(isEditable);
        ivCardFront.setEnabled(isEditable);
        ivCardBack.setEnabled(isEditable);
        btnPostCard.setEnabled(isEditable);
        etLiveProgramDesc.setEnabled(isEditable);


        etCardName.setText(memberInfo.getTruename());
        String idCard = memberInfo.getIdcard();
        // When locked, the ID number is masked by keeping the first 7 characters and everything
        // from index 13. For example, "ABCDEFGHIJKLMNOPQR" becomes "ABCDEFG*******NOPQR": six
        // hidden characters are replaced by seven asterisks.
        String text = isEditable ? idCard : idCard.substring(0, 7) + "*******" + idCard.substring(13);

        etCardNum.setText(text);
        //设置证件照显示
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(ScreenUtils.dip2px(this, 600), ScreenUtils.dip2px(this, 400));
        // A fixed host prefix is removed from the stored front and back values, so a later
        // resubmission sends only the remaining path.
        cardFrontPath = memberInfo.getIdcard_front().replace("http://app.sportsite.example", "");
        Log.e(TAG, "showViewInfo: " + cardFrontPath);
        cardBackPath = memberInfo.getIdcard_back().replace("http://app.sportsite.example", "");
        // Display uses the unstripped value appended to the image host, cropped and resized by the
        // options above.
        Glide.with(this).load("http://image.sportsite.example/" + memberInfo.getIdcard_front()).apply(options).into(ivCardFront);
        Glide.with(this).load("http://image.sportsite.example/" + memberInfo.getIdcard_back()).apply(options).into(ivCardBack);
        // An empty description is shown as a single space. After trim on submit it counts as empty
        // and fails the length check.
        String desc = TextUtils.isEmpty(memberInfo.getDesc()) ? " " : memberInfo.getDesc();
        etLiveProgramDesc.setText(desc);
        // The failure reason is always filled in but is only visible when the rejected state made
        // llFailResult visible.
        tvFailResult.setText(memberInfo.getMsg());
    }


    /**
     * One handler for all four views; the view id selects the action.
     */
    @OnClick({R.id.iv_back, R.id.iv_card_front, R.id.iv_card_back, R.id.btn_post_card})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_card_front:
                // The side is chosen before the picker opens because the upload callback later
                // reads this flag to decide which path and image to update.
                isFrontCard = true;
                uploadImage();
                break;
            case R.id.iv_card_back:
                isFrontCard = false;
                uploadImage();
                break;
            case R.id.btn_post_card:
                //提交信息判断
                String cardName = etCardName.getText().toString().trim();
                String cardNumber = etCardNum.getText().toString().trim();
                String desc = etLiveProgramDesc.getText().toString().trim();
                // The checks run in order and stop at the first failure with its own toast.
                // Nothing is sent until all pass.
                if (TextUtils.isEmpty(cardName)) {
                    ShowToast("姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(cardNumber)) {
                    ShowToast("身份证号不能为空");
                    return;
                }
                // Only the length is checked: exactly 18 characters after trimming, with no check
                // on the characters themselves.
                if (cardNumber.length() != 18) {
                    ShowToast("身份证格式错误");
                    return;
                }
                if (TextUtils.isEmpty(cardFrontPath)) {
                    ShowToast("请上传身份证正面照片");
                    return;
                }
                if (TextUtils.isEmpty(cardBackPath)) {
                    ShowToast("请上传身份证反面照片");
                    return;
                }
                // The trimmed description must be 10 to 200 characters inclusive. For example, 9
                // characters is rejected and 10 is accepted.
                if (TextUtils.isEmpty(desc) || desc.length() < 10 || desc.length() > 200) {
                    ShowToast("介绍字数范围在10-200之间");
                    return;
                }
                user_authenticate(cardName, cardNumber, cardFrontPath, cardBackPath, desc);
                break;
        }
    }

    /**
     * 提交认证信息
     */
    private void user_authenticate(String cardName, String cardNum, String cardFrontPath, String cardBackPath, String etDesc) {
        if (!NetUtil.checkUserLogin(context)) {
            return;
        }

        // The fields are collected into a map and serialized by Gson into the JSON body. auth_type
        // "2" matches the type showMemberInfo checks for.
        HashMap<String, String> map = new HashMap<>();
        String token = "Bearer " + UserLoginManager.getInstance(this).getUserToken();
        map.put("auth_type", "2");
        map.put("truename", cardName);
        map.put("idcard", cardNum);
        map.put("idcard_front", cardFrontPath);
        map.put("idcard_back", cardBackPath);
        map.put("desc", etDesc);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        OkHttpUtils
                .postString()
                .addHeader("Authorization", token)
                .url("https://app.sportsite.example/app/User/authentication")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new MyStringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError: " + e.toString());
                        closeLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            // Same token-refresh rule as the info request. On success the
                            // identical submission is resent with the captured arguments.
                            if (code.equals("400") || code.equals("401")) {
                                if (NetUtil.getNewTokenOr2LoginActivity(LiveProgramActivity.this, call)) {
                                    user_authenticate(cardName, cardNum, cardFrontPath, cardBackPath, etDesc);
                                }
                            } else {
                                msg = CommomUtils.emojiStrDecode(msg);
                                ShowToast(msg);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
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
                            if (response != null && response.length() > 0) {
                                Log.e(TAG, "onResponse: " + response);
                                JSONObject jsonObject = new JSONObject(response);
                                // Success requires an "id" key in the response. If it is missing,
                                // getString throws and the catch shows the failure toast; an empty
                                // id leaves the screen open with no message.
                                String idJson = jsonObject.getString("id");
                                if (!TextUtils.isEmpty(idJson)) {
                                    ShowToast("申请成功");

                                    // Closing the screen means the next visit reloads the
                                    // now-pending state through initView.
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            ShowToast("申请失败，请稍后重试");
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, and only the picker's request code is handled.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片、视频、音频选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                    for (LocalMedia media : selectList) {
                        Log.e("图片-----》", media.getPath());
                        String mimeType = media.getMimeType();
                        String imagePath = "";
                        // Path choice: cropped but not compressed uses the crop path; any
                        // compressed result uses the compress path, since compression runs after
                        // cropping; otherwise the original path is used.
                        if (media.isCut() && !media.isCompressed()) {
                            // 裁剪过
                            imagePath = media.getCutPath();
                        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            imagePath = media.getCompressPath();
                        } else {
                            // 原图
                            imagePath = media.getPath();
                        }
                        // Each selected item starts its own upload. Every response writes into the
                        // same side chosen by isFrontCard, so with several items the last response
                        // to arrive wins.
                        requestUploadCard(imagePath);
                    }
                    break;
            }
        }
    }

    /**
     * 申请权限后拍照或从相册选择身份证照片
     */
    private void uploadImage() {
        // Camera and both storage permissions must be granted before the chooser appears; a denial
        // only shows a toast.
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .build(),
                new AcpListener() {

                    @Override
                    public void onGranted() {
                        //判断sd是否可用
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // The chooser is only offered when external storage is mounted;
                            // otherwise a toast reports it as unavailable.
                            AlertDialog dialog = new AlertDialog.Builder(LiveProgramActivity.this)
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setSingleChoiceItems(new String[]{"拍照", "从手机相册选择"}, -1, new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            // The chosen action runs 500 ms later, posted through
                                            // the submit button's view, and the dialog is
                                            // dismissed after it. Option 0 opens the camera, and
                                            // option 1 opens the gallery in single-select mode
                                            // limited to one image.
                                            btnPostCard.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    switch (which) {
                                                        case 0:
                                                            CommomUtils.takePhoto(LiveProgramActivity.this);
                                                            break;
                                                        case 1:
                                                            CommomUtils.openGallery(LiveProgramActivity.this, PictureConfig.SINGLE, 1, false);
                                                            break;
                                                        default:

                                                            break;
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }, 500);

                                        }
                                    }).create();
                            dialog.show();
                        } else {//Sd不可用
                            ToastUtil.ShowToast(LiveProgramActivity.this, "内存不可用");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        // Lists the denied permission names in the toast.
                        ToastUtil.ShowToast(LiveProgramActivity.this, permissions.toString() + "权限拒绝");
                    }
                });
    }

    /**
     * 上传身份证照片
     */
    private void requestUploadCard(String filePath) {
        Map<String, String> map = new HashMap<String, String>();
        // A fixed Content-Disposition header is sent with the multipart request.
        map.put("Content-Disposition", "form-data;filename=enctype");


        //互联网上传文件
        File file = new File(filePath);

        // A path that no longer exists on disk stops the upload with a toast, before any request
        // is made.
        if (!file.exists()) {
            ShowToast("文件不存在!");
            return;
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().headers(map).url("https://image.sportsite.example//Home/Index/upload");
        // The file goes in form field "picture" under the fixed name "picture.png", whatever its
        // actual format.
        PostFormBuilder builder = postFormBuilder.addFile("picture", "picture.png", file);
        RequestCall build = builder.build();
        build.execute(new MyStringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "onError: " + e);
                // Upload failures show the raw exception text; the stored paths are left
                // unchanged.
                ShowToast(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "onResponse: " + response);
                if (response != null) {
                    try {
                        if (response.length() > 0) {
                            Log.e(TAG, "onResponse: " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // The server's "filename" becomes the stored path for submit and,
                            // appended to the image host, the preview source. If the key is
                            // missing, the catch shows the failure toast.
                            String filename = jsonObject.getString("filename");
                            // The flag is read when the response arrives, not when the upload
                            // started.
                            if (isFrontCard) {
                                cardFrontPath = filename;
                                Log.e(TAG, "onResponse: 图片一：：：  " + cardFrontPath);
                                Glide.with(LiveProgramActivity.this).load("http://image.sportsite.example/" + filename).into(ivCardFront);
                            } else {
                                cardBackPath = filename;
                                Log.e(TAG, "onResponse: 图片二：：：  " + cardBackPath);
                                Glide.with(LiveProgramActivity.this).load("http://image.sportsite.example/" + filename).into(ivCardBack);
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
