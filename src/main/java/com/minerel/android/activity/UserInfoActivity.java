/*
 * Shows the logged-in user's profile (avatar, name and phone) and lets the user change the avatar,
 * open the name, phone and password editors, or log out. When the view is set up, the profile is
 * fetched with an authenticated POST and written into the views and the userName and mobile
 * fields, which are later passed to the editor screens. An avatar change runs as a chain:
 * permission request, choice dialog, picture picker, onActivityResult, multipart upload to the
 * image host, then an authenticated POST that records the hosted URL and fetches the profile
 * again. The activity registers with EventBus in onCreate so name changes posted elsewhere reach
 * the name view, and it unregisters in onDestroy.
 */
package com.minerel.android.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.minerel.android.R;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.User;
import com.minerel.android.events.UpdateTokenEvent;
import com.minerel.android.events.UpdateUserIdEvent;
import com.minerel.android.events.UpdateUserNameEvent;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {

    private static final String TAG = UserInfoActivity.class.getCanonicalName();

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.root_back_title_bar)
    RelativeLayout rootBackTitleBar;
    @BindView(R.id.user_avatar)
    CircleImageView userAvatar;
    @BindView(R.id.icon_user_avatar)
    RelativeLayout rLIconUserAvatar;
    @BindView(R.id.iv_arrow_avatar)
    ImageView ivArrowAvatar;
    @BindView(R.id.tv_uname)
    TextView tvUname;
    @BindView(R.id.linear_member)
    LinearLayout linearMember;
    @BindView(R.id.tv_uphone)
    TextView tvUphone;
    @BindView(R.id.linear_my_collect)
    LinearLayout linearMyCollect;
    @BindView(R.id.btn_login_out)
    Button btnLoginOut;
    @BindView(R.id.linear_upade_pwd)
    LinearLayout linearUpdatePwd;
    @BindView(R.id.tv_update_pwd)
    TextView tvUpdatePwd;
    /**
     * Both values come from the last successful profile response and stay null until one arrives,
     * so tapping name or phone before that passes a null extra; the name event updates the view
     * and UserLoginManager but not this field.
     */
    private String userName;
    private String mobile;
    /**
     * Replaced on each picker result in onActivityResult; it is not read anywhere else in this
     * activity.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.act_userinfo;
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }

    @Override
    public void initView() {
        tvTitle.setText("个人资料");
        // The profile is fetched here only, so onResume does not reload it; after an avatar change
        // postHeadImg2Server triggers the reload.
        requestUserInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration has to happen before any UpdateUserNameEvent is posted, or that event is
        // not delivered here; onDestroy checks isRegistered before unregistering.
        EventBus.getDefault().register(this);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which is why the text view can be set
     * directly; the new name is also stored in UserLoginManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UpdateUserNameEvent event) {
        tvUname.setText(event.getUserName());
        UserLoginManager.getInstance(this).setUserName(event.getUserName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     *  获取用户信息
     * @method  post
     */
    private void requestUserInfo() {
        // When NetUtil reports no login, no request is sent and no loading dialog is shown.
        if (!NetUtil.checkUserLogin(this)) {
            return;
        }
        String userToken = UserLoginManager.getInstance(this).getUserToken();
        // The stored token is sent with the Bearer scheme; the POST body is empty, so the token
        // alone tells the server whose profile to return.
        String authorization = "Bearer " + userToken;
        OkHttpUtils
                .postString()
                .addHeader("Authorization", authorization)
                .url("https://app.playfield.example/app/User/getuser_info")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoading();
                        try {
                            // The exception message is parsed as JSON, and a "code" of "400" or
                            // "401" is handled as a token problem. When
                            // NetUtil.getNewTokenOr2LoginActivity returns true, the whole request
                            // is sent again by calling this method once more. A message that is
                            // not JSON lands in the catch and is only printed.
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            if ("400".equals(code) || "401".equals(code)){
                                if (NetUtil.getNewTokenOr2LoginActivity(UserInfoActivity.this, call)) {
                                    requestUserInfo();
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
                                // The response maps onto User, and the profile values sit one
                                // level down under getUser(). A parse failure, or a missing inner
                                // user, throws into the catch below, which shows the token_fail
                                // toast.
                                User user = new Gson().fromJson(response, User.class);
                                RequestOptions options = new RequestOptions()
                                        .error(R.drawable.placeholder_tab_touxiang_bisai_default);
                                // When the head image URL fails to load, the error option shows
                                // the default placeholder drawable.
                                Glide.with(UserInfoActivity.this).load(user.getUser().getHeadimg()).apply(options).into(userAvatar);
                                // An UpdateTokenEvent is posted after every successful profile
                                // load, before the name and phone are written.
                                EventBus.getDefault().post(new UpdateTokenEvent());
                                mobile = user.getUser().getMobile();
                                tvUphone.setText(mobile);
                                userName = user.getUser().getName();
                                tvUname.setText(userName);

                            }

                        } catch (Exception e) {
                            ToastUtil.ShowToast(UserInfoActivity.this, getResources().getString(R.string.token_fail));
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
     * 退出登陆
     * @method  post
     */
    private void loginOut() {
        // Unlike the other requests, this one does not check the login state first, so it is sent
        // with whatever token UserLoginManager returns.
        String userToken = UserLoginManager.getInstance(this).getUserToken();
        String authorization = "Bearer " + userToken;
        OkHttpUtils
                .postString()
                .addHeader("Authorization", authorization)
                .url("https://app.playfield.example/app/Logout")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error only the dialog is closed, so the user stays logged
                        // in and remains on this screen.
                        closeLoading();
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

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (response != null && response.length() > 0) {
                                Log.e(TAG, "onResponse: " + response);

                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws when "msg" is absent, and the catch then skips
                                // every local logout step below.
                                String msg = jsonObject.getString("msg");
                                if (msg == null) msg = "";
                                ShowToast(msg);
                                // Order matters here: local login state is cleared first, then an
                                // empty user id and a token update are broadcast, and the screen
                                // closes last. Any non-empty response that contains "msg" leads to
                                // logout, whatever else it holds.
                                UserLoginManager.getInstance(UserInfoActivity.this).loginOut();
                                EventBus.getDefault().post(new UpdateUserIdEvent(""));
                                EventBus.getDefault().post(new UpdateTokenEvent());
                                finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.user_avatar, R.id.icon_user_avatar, R.id.tv_uname,
            R.id.tv_uphone, R.id.btn_login_out, R.id.tv_update_pwd})
    public void onViewClicked(View view) {
        // The avatar image and its row both open the same dialog. The name and phone entries
        // forward the values cached from the last profile load under the extra keys "userName" and
        // "mobile".
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.user_avatar:
                showChangeAvatarDialog();
                break;
            case R.id.icon_user_avatar:
                showChangeAvatarDialog();
                break;
            case R.id.tv_uname:
                Intent updateUserNameIntent = new Intent(UserInfoActivity.this, UpdateUserNameAcitivity.class);
                updateUserNameIntent.putExtra("userName", userName);
                startActivity(updateUserNameIntent);
                break;
            case R.id.tv_uphone:
                Intent intent = new Intent(UserInfoActivity.this, UpdateMobilePhoneActivity.class);
                intent.putExtra("mobile", this.mobile);
                startActivity(intent);
                break;

            case R.id.btn_login_out:
                loginOut();
                break;
            case R.id.tv_update_pwd:
                startActivity(new Intent(UserInfoActivity.this, UpdatePwdActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with CHOOSE_REQUEST is handled. takePhoto and openGallery both use that
        // request code, so this one branch covers both.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case PictureConfig.CHOOSE_REQUEST:
                        selectList = PictureSelector.obtainMultipleResult(data);
                        for (LocalMedia media : selectList) {
                            Log.e("图片-----》", media.getPath());
                            String pictureType = media.getMimeType();
                            String url = "";
                            // The path is chosen from the crop and compress flags. Cropped only
                            // gives the cut path, neither flag gives the original path, and
                            // compressed (cropped or not) gives the compressed path. For example,
                            // an image that was cropped and then compressed uploads its compressed
                            // path.
                            if (media.isCut() && !media.isCompressed()) {
                                // 裁剪过
                                url = media.getCutPath();
                            } else if (!media.isCompressed()) {
                                // 原图地址
                                url = media.getPath();
                            } else {
                                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                                url = media.getCompressPath();
                            }

                            // One upload is started for each selected item; both pickers cap the
                            // selection at one image.
                            requestUploadAvatar(url);


                        }
                        break;
                }
                break;
        }
    }

    /**
     * 修改头像
     * 1.拍照
     * 2.相册
     */
    private void showChangeAvatarDialog() {
        // Camera and both storage permissions are requested together, and onDenied receives the
        // denied ones and lists them in a toast.
        AcpOptions options = new AcpOptions.Builder()
                .setPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .build();
        Acp.getInstance(this).request(options,
                new AcpListener() {
                    @Override
                    public void onGranted() {

                        // The dialog appears only when external storage is mounted; otherwise a
                        // toast is shown instead.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // Single-choice list with nothing preselected (-1); index 0 opens the
                            // camera and index 1 opens the gallery.
                            new AlertDialog.Builder(UserInfoActivity.this)
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setSingleChoiceItems(new String[]{"拍照", "从手机相册选择"}, -1,
                                            new android.content.DialogInterface.OnClickListener() {
                                                // The chosen action runs 500 ms later through
                                                // postDelayed on the avatar row, and the dialog is
                                                // dismissed in that same delayed step, after the
                                                // picker has been launched. An index other than 0 or
                                                // 1 only dismisses the dialog.
                                                public void onClick(final DialogInterface dialog, final int which) {
                                                    /*自动关闭对话*/
                                                    rLIconUserAvatar.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            switch (which) {
                                                                case 0:
                                                                    takePhoto();
                                                                    break;
                                                                case 1:
                                                                    openGallery();
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                            dialog.dismiss();
                                                        }
                                                    }, 500);
                                                }
                                            }).show();
                        } else {
                            ToastUtil.ShowToast(UserInfoActivity.this, "内存不可用");
                        }

                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        ToastUtil.ShowToast(UserInfoActivity.this, permissions.toString() + "权限拒绝");
                    }
                });
    }

    /**
     * Camera capture of one image, cropped inside a fixed circular frame, then compressed when
     * larger than 100 KB. The result returns through onActivityResult with CHOOSE_REQUEST.
     */
    private void takePhoto() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .enableCrop(true)// 是否裁剪
                .compress(true)
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .freeStyleCropEnabled(false)// 是否可拖动裁剪框(固定)
                .circleDimmedLayer(true)// 圆形头像
                .showCropFrame(false)// 是否显示裁剪白线
                .showCropGrid(false)
                .previewEggs(false)//预览时底部蛋 是否显示发送按钮
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Gallery grid with four images per row and a camera button. It crops one image in a draggable
     * frame with the frame and grid shown, compresses synchronously, and leaves images under 100
     * KB uncompressed.
     */
    private void openGallery() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_QQ_style)
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .circleDimmedLayer(true)// 圆形头像
                .showCropFrame(true)// 是否显示裁剪框
                .showCropGrid(true)
                .previewEggs(false)//预览时底部蛋 是否显示发送按钮
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .rotateEnabled(true)
                .scaleEnabled(true)
                .isDragFrame(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Uploads the local file to the image host as multipart field "picture" named "picture.png",
     * whatever its real type. No Authorization header is sent. A missing file only shows a toast,
     * and no request is made.
     */
    private void requestUploadAvatar(String url) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Disposition", "form-data;filename=enctype");
        File file = new File(url);
        if (!file.exists()) {
            ShowToast("文件不存在!");
            return;
        }
        PostFormBuilder builder = OkHttpUtils.post();
        RequestCall call = builder.headers(headers)
                .url("https://image.playfield.example//Home/Index/upload")
                .addFile("picture", "picture.png", file)
                .build();
        // This callback overrides neither onBefore nor onAfter, so the upload shows no loading
        // dialog from this class.
        call.execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "onError: " + e);
                ShowToast(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "onResponse: " + response);
                if (response == null || response.length() <= 0) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The response's "filename" is appended to the image host base to form the
                    // public URL. For example, a filename of "a.png" becomes the base followed by
                    // "a.png". That URL is shown at once and then recorded on the server.
                    String filename = jsonObject.getString("filename");

                    Glide.with(UserInfoActivity.this).load("http://image.playfield.example/" + filename).into(userAvatar);
                    // 提交头像路径到服务器
                    String headImg = "http://image.playfield.example/" + filename;
                    postHeadImg2Server(headImg);
                } catch (Exception e) {
                    // A response without "filename", or one that is not JSON, shows this toast,
                    // and the server-side avatar is left unchanged.
                    ShowToast("修改图片失败");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 提交头像到服务器
     */
    private void postHeadImg2Server(String headImg) {
        // Sends the hosted image URL as the JSON body {"avatar": headImg}. The body is built from
        // a map with Gson.
        if (!NetUtil.checkUserLogin(this)) {
            return;
        }
        String authorization = "Bearer " + UserLoginManager.getInstance(this).getUserToken();
        Map<String, String> params = new HashMap<>();
        params.put("avatar", headImg);
        OkHttpUtils
                .postString()
                .addHeader("Authorization", authorization)
                .url("https://app.playfield.example/app/User/headimg")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))//params是map
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            if ("400".equals(code) || "401".equals(code)){
                                if (NetUtil.getNewTokenOr2LoginActivity(UserInfoActivity.this, call)) {
                                    // The retry reuses the same captured headImg, so a refreshed
                                    // token re-sends the identical avatar URL.
                                    postHeadImg2Server(headImg);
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
                                // The server's "filename" is stored as the header URL, and the
                                // profile is then fetched again so the avatar and name come from
                                // the server's current data.
                                String filename = jsonObject.getString("filename");
                                UserLoginManager.getInstance(UserInfoActivity.this).setUserHeaderUrl(filename);
                                requestUserInfo();
                                ShowToast("修改成功");
                            }
                        } catch (Exception e) {
                            // A response without "filename" throws here, and the toast shows that
                            // exception's message.
                            ToastUtil.ShowToast(UserInfoActivity.this, e.getMessage());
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
}
