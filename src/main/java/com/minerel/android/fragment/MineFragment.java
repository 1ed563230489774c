/*
 * Shows the user's profile panel: name, avatar, three counters and a moments entry when signed in,
 * or zeros and a login prompt when signed out. getUserInfo is the refresh path. It runs when the
 * view is created and again on each token or comments-update event. It reads the stored login flag
 * and then either resets the panel or calls requestUserInfo, whose callback fills the views and
 * broadcasts the user id. The isLogin field is shared state: getUserInfo seeds it from
 * UserLoginManager, the response callback sets it to true or false, and onViewClicked reads it to
 * gate the login-only screens.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.activity.ChangeSkinMainActivity;
import com.minerel.android.activity.LoginActivity;
import com.minerel.android.activity.MainActivity;
import com.minerel.android.activity.MomentsActivity;
import com.minerel.android.activity.MyCommentsActivity;
import com.minerel.android.activity.MyFollowsActivity;
import com.minerel.android.activity.MyTrendsActivity;
import com.minerel.android.activity.SettingsActivity;
import com.minerel.android.activity.UserInfoActivity;
import com.minerel.android.bean.User;
import com.minerel.android.events.UpdateMyCommentsEvent;
import com.minerel.android.events.UpdateTokenEvent;
import com.minerel.android.events.UpdateUserIdEvent;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import solid.ren.skinlibrary.base.SkinBaseFragment;

public class MineFragment extends SkinBaseFragment {
    private static final String TAG = "MineFragment";
    @BindView(R.id.user_avatar)
    CircleImageView userAvatar;
    @BindView(R.id.icon_rela)
    RelativeLayout iconRela;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.tv_login_now)
    TextView tvLoginNow;
    @BindView(R.id.rela_user_info)
    LinearLayout relaUserInfo;
    @BindView(R.id.tv_notif_num)
    TextView tvNotifNum;
    @BindView(R.id.linear_my_notif)
    LinearLayout linearMyNotif;
    @BindView(R.id.point_num)
    TextView pointNum;
    @BindView(R.id.linear_point)
    LinearLayout linearPoint;
    @BindView(R.id.my_attention_num)
    TextView myAttentionNum;
    @BindView(R.id.linear_attention)
    LinearLayout linearAttention;
    @BindView(R.id.linear_setting)
    LinearLayout linearSetting;
    @BindView(R.id.tv_trendings)
    TextView tvTrendings;
    @BindView(R.id.tv_focus)
    TextView tvFocus;
    @BindView(R.id.tv_comments)
    TextView tvComments;
    @BindView(R.id.ll_moments)
    LinearLayout llMoments;
    @BindView(R.id.tv_devideline_moments)
    TextView tvDevidelineMoments;
    @BindView(R.id.linear_change_skin)
    LinearLayout linearChangeSkin;
    /**
     * Set by onAttachContext from both onAttach overloads. Used for toasts, login checks, Glide
     * loads and starting activities.
     */
    private Context context;
    /**
     * Click handling reads this cached flag rather than UserLoginManager, so it reflects the
     * outcome of the last refresh.
     */
    private boolean isLogin;
    /**
     * Assigned only in the Activity overload of onAttach, which casts the host. The fragment must
     * therefore sit in a MainActivity or a ClassCastException is thrown. It is the Intent source
     * for the login-label and moments clicks.
     */
    private MainActivity mainActivity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
        onAttachContext(activity);
    }

    private void onAttachContext(Context context) {
        this.context = context;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens in onCreateView, so this guard covers an instance whose view was
        // never created.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_mine, null);
        // Binding must precede initView, because getUserInfo writes to the bound views at once.
        ButterKnife.bind(this, view);
        // Unregistered only in onDestroy, so a second view creation on the same instance finds it
        // registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        return view;
    }


    private void initView() {
        Log.e(TAG, "initView: ");
        getUserInfo();
    }

    /**
     * Delivered on the main thread so the refresh can touch views. A token change re-reads the
     * login flag and, when signed in, fetches the profile again with the new token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UpdateTokenEvent event) {
        getUserInfo();
    }

    /**
     * Comment changes alter the comment counter, so the whole profile, counters included, is
     * fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataCommentsEvent(UpdateMyCommentsEvent updateMyCommentsEvent) {
        getUserInfo();
    }

    private void getUserInfo() {
        // Re-read from storage on every refresh. The request callback below may later overwrite
        // it.
        isLogin = UserLoginManager.getInstance(context).getIsLogin();
        Log.e(TAG, "onResume isLogin: " + isLogin);
        if (isLogin) {
            // The offline toast is only a notice; the request below is still sent.
            if (!NetUtil.isConnected(context)) {
                ToastUtil.ShowToast(context, getResources().getString(R.string.net_error));
            }
            requestUserInfo();
        } else {
            // Signed-out state: the counters go to 0, the avatar to the default image, the moments
            // entry and user name are hidden, and the label switches to its login-prompt text.
            resetThreeTabStatus();
            userName.setVisibility(View.GONE);
            tvLoginNow.setText("立即登录");
        }
    }


    private void requestUserInfo() {
        // NetUtil.checkUserLogin can stop the request before any header is built. The panel then
        // keeps whatever it already shows.
        if (!NetUtil.checkUserLogin(context)) {
            return;
        }
        Log.e(TAG, "requestUserInfo: ");
        String token = UserLoginManager.getInstance(context).getUserToken();
        // For a stored token abc, the header value is Bearer abc. The body is an empty string, so
        // the Authorization header is the only thing that identifies the user.
        String bearerToken = "Bearer " + token;
        OkHttpUtils
                .postString()
                .addHeader("Authorization", bearerToken)

                .url("https://api.appserver.example/app/User/getuser_info")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError: " + e);
                        try {
                            // The callback expects the error message to be a JSON object with code
                            // and msg. Anything else lands in the JSONException catch and is only
                            // printed.
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            // Codes other than 400 and 401 change nothing on screen.
                            jsonObject.optString("msg");
                            // On 400 or 401 a token refresh or login redirect is started and,
                            // after a refresh, the request is sent once more.
                            if ("400".equals(code) || "401".equals(code)) {
                                if (NetUtil.getNewTokenOr2LoginActivity(context, call)) {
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
                            // A null or empty body leaves the views and isLogin exactly as
                            // getUserInfo left them.
                            if (response != null && response.length() > 0) {

                                Log.e(TAG, "onResponse: " + response);
                                isLogin = true;
                                // A parse failure, or a missing nested user object at the getUser
                                // calls below, throws into the catch at the end.
                                User user = new Gson().fromJson(response, User.class);
                                // The numeric id becomes a string by concatenation, e.g. 42
                                // becomes "42". The same string is stored and then broadcast, so
                                // UpdateUserIdEvent subscribers see the stored value.
                                UserLoginManager.getInstance(context).setUserId(user.getUser().getId() + "");
                                EventBus.getDefault().post(new UpdateUserIdEvent(user.getUser().getId() + ""));
                                userName.setText(user.getUser().getName());
                                userName.setVisibility(View.VISIBLE);
                                tvLoginNow.setText("修改资料");
                                // If the head image fails to load, Glide shows this error drawable
                                // in the avatar instead.
                                RequestOptions options = new RequestOptions()
                                        .error(R.drawable.placeholder_tab_touxiang_bisai_default);
                                Glide.with(context)
                                        .load(user.getUser().getHeadimg()).apply(options).into(userAvatar);
                                showThreeTabStatus(user.getUser());
                            }
                        } catch (Exception e) {
                            // On failure the flag drops to false, so login-gated clicks show the
                            // toast, and the counters, avatar and moments entry are reset. The
                            // user name and label keep their previous state.
                            isLogin = false;
                            Log.e(TAG, "onRExceptionnse: " + e.getMessage());
                            resetThreeTabStatus();
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void showThreeTabStatus(User.UserBean userBean) {
        // Counts become text by concatenation, e.g. a comment count of 7 shows as "7". Comments,
        // follows and forum posts fill tvComments, tvFocus and tvTrendings respectively.
        tvComments.setText("" + userBean.getComment());
        tvFocus.setText("" + userBean.getFollow());
        tvTrendings.setText("" + userBean.getFourm());

        String user_type = userBean.getUser_type();

        // only user type "2" has the moments entry
        if (!TextUtils.isEmpty(user_type) && "2".equals(user_type)) {
            llMoments.setVisibility(View.VISIBLE);
            tvDevidelineMoments.setVisibility(View.VISIBLE);
        } else {
            llMoments.setVisibility(View.GONE);
            tvDevidelineMoments.setVisibility(View.GONE);
        }

    }

    private void resetThreeTabStatus() {
        tvComments.setText("0");
        tvFocus.setText("0");
        tvTrendings.setText("0");
        // The reset goes through Glide so that it supersedes any earlier Glide request still
        // targeting the avatar view.
        Glide.with(context)
                .load(getResources().getDrawable(R.drawable.placeholder_tab_touxiang_live_default))
                .into(userAvatar);
        llMoments.setVisibility(View.GONE);
        tvDevidelineMoments.setVisibility(View.GONE);
    }


    @OnClick({R.id.user_avatar, R.id.user_name, R.id.tv_login_now, R.id.linear_my_notif, R.id.linear_point,
            R.id.linear_attention, R.id.linear_setting, R.id.ll_moments, R.id.linear_change_skin})
    public void onViewClicked(View view) {
        Intent intent;
        // The avatar and user name are bound to this handler too but have no case here, so their
        // clicks fall to default and do nothing.
        switch (view.getId()) {
            case R.id.tv_login_now:
                // The same label opens profile editing when signed in and the login screen
                // otherwise, following the cached isLogin.
                if (isLogin) {
                    startActivity(new Intent(mainActivity, UserInfoActivity.class));
                } else {
                    startActivity(new Intent(mainActivity, LoginActivity.class));
                }
                break;
            case R.id.linear_my_notif:
                // The three counter rows are login-gated: when signed out, a toast is shown and no
                // screen opens. linear_my_notif opens follows, linear_point opens comments, and
                // linear_attention opens trends.
                if (!isLogin) {
                    ToastUtil.ShowToast(context, "请登录");
                    return;
                }
                intent = new Intent(context, MyFollowsActivity.class);
                context.startActivity(intent);
                break;
            case R.id.linear_point:
                if (!isLogin) {
                    ToastUtil.ShowToast(context, "请登录");
                    return;
                }
                intent = new Intent(context, MyCommentsActivity.class);
                context.startActivity(intent);
                break;
            case R.id.linear_attention:
                if (!isLogin) {
                    ToastUtil.ShowToast(context, "请登录");
                    return;
                }
                intent = new Intent(context, MyTrendsActivity.class);
                context.startActivity(intent);

                break;
            // Settings, moments and skin change open without any login check.
            case R.id.linear_setting:
                startActivity(new Intent(context, SettingsActivity.class));
                break;
            case R.id.ll_moments:
                startActivity(new Intent(mainActivity, MomentsActivity.class));
                break;
            case R.id.linear_change_skin:
                intent = new Intent(context, ChangeSkinMainActivity.class);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
