/*
 * Runs a screen with a bottom bar of five tabs that swap fragments inside one container, plus a
 * right-side sliding menu that shows grids of followed teams, videos and score entries. onCreate
 * binds the views and registers for EventBus. It then measures the bottom bar, reads the stored
 * user id, builds the menu grids and sizes the status-bar spacers. Next it schedules the update
 * check, selects the home tab, configures the menu and requests the menu data. The current tab is
 * held in showIndex: onViewClicked writes it, and showCurrentIcon and ShowFragment read it. Menu
 * data goes from requestRightData through showRightInfo into lists that the adapters share, and it
 * is fetched again whenever a user-id or team-follow event arrives.
 */
package com.minerel.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.minerel.android.R;
import com.minerel.android.adapter.MyNavDatasAdapter;
import com.minerel.android.adapter.MyNavFollowsAdapter;
import com.minerel.android.adapter.MyNavVideosAdapter;
import com.minerel.android.base.AppManager;
import com.minerel.android.bean.RightNavInfoBean;
import com.minerel.android.bean.UpdateAppBean;
import com.minerel.android.events.UpdateLiveFragmentStatus;
import com.minerel.android.events.UpdateSlidingMenuStatusEvent;
import com.minerel.android.events.UpdateTeamFollowsEvent;
import com.minerel.android.events.UpdateUserIdEvent;
import com.minerel.android.fragment.AiBaFragment;
import com.minerel.android.fragment.HomeFragment;
import com.minerel.android.fragment.LiveFragment;
import com.minerel.android.fragment.MatchFragment;
import com.minerel.android.fragment.MineFragment;
import com.minerel.android.util.LiveUtils;
import com.minerel.android.util.LogUtils;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.minerel.android.utiljar.slidingmenu.BarUtils;
import com.minerel.android.utiljar.slidingmenu.SlidingFragmentActivity;
import com.minerel.android.utiljar.slidingmenu.SlidingMenu;
import com.ycbjie.ycupdatelib.PermissionUtils;
import com.ycbjie.ycupdatelib.UpdateFragment;
import com.ycbjie.ycupdatelib.UpdateUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on the sliding-menu activity base, which supplies getSlidingMenu and setBehindContentView
 * used in onCreate and setSlidiingMenu.
 */
public class MainActivity extends SlidingFragmentActivity {
    private static final String TAG = MainActivity.class.getName();
    /**
     * Passed to UpdateFragment.showFragment as both its fourth and its sixth argument.
     */
    private static final String apkName = "com.minerel.android";
    /**
     * 2秒内退出应用程序
     */
    private long mExitTime = 0;
    /**
     * Status-bar spacers found in initView and resized in boolVersion, so initView must run before
     * boolVersion.
     */
    private TextView tv_statusBar_slide;
    private TextView tv_statusBar_mian;
    private HomeFragment fragmentHome;
    private MatchFragment fragmentMatch;
    private LiveFragment fragmentLive;
    private AiBaFragment fragmentCircle;
    private MineFragment fragmentMine;
    /**
     * Selected tab: 1 home, 2 match, 3 live, 4 aiba, 5 mine. Any other value hides every fragment
     * and leaves no tab icon selected.
     */
    private int showIndex = 1;
    @BindView(R.id.ll_home)
    LinearLayout llHome;
    @BindView(R.id.iv_home)
    ImageView ivHome;
    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.ll_match)
    LinearLayout llMatch;
    @BindView(R.id.iv_match)
    ImageView ivMatch;
    @BindView(R.id.tv_match)
    TextView tvMatch;
    @BindView(R.id.ll_live)
    LinearLayout llLive;
    @BindView(R.id.iv_live)
    ImageView ivLive;
    @BindView(R.id.tv_live)
    TextView tvLive;
    @BindView(R.id.ll_aiba)
    LinearLayout llAiba;
    @BindView(R.id.iv_aiba)
    ImageView ivAiba;
    @BindView(R.id.tv_aiba)
    TextView tvAiba;
    @BindView(R.id.ll_mine)
    LinearLayout llMine;
    @BindView(R.id.iv_mine)
    ImageView ivMine;
    @BindView(R.id.tv_mine)
    TextView tvMine;
    @BindView(R.id.ll_main_bottom)
    LinearLayout llMainBottm;
    private SlidingMenu slidingMenu;
    /**
     * Height of the bottom bar in pixels. It stays 0 until the bar's first layout pass, and it is
     * copied into fragment arguments only when the Live or AiBa fragment is first created.
     */
    private int bottomHeight;
    private ImageView ivFootBar;
    private ImageView ivGame;
    private ImageView ivAdd;
    private RecyclerView recyFollows;
    private RecyclerView recyVideos;
    private RecyclerView recyDatas;
    private MyNavVideosAdapter videosAdapter;
    private List<RightNavInfoBean.VideoListBean> mVideos;
    private List<String> mDatas;
    private List<RightNavInfoBean.FollowTeamBean> mFollows;
    private MyNavFollowsAdapter followsAdapter;
    private MyNavDatasAdapter datasAdapter;
    /**
     * An empty value is sent to the server as an empty user_id, the same as null.
     */
    private String userId = "";
    /**
     * Read only when LiveFragment is created. After that, an existing fragment learns of a change
     * only through the UpdateLiveFragmentStatus event.
     */
    private boolean isFootBar = true;
    private Unbinder unbinder;
    /**
     * Parsed from the server's isForceUpdate field; a value of 1 makes the update dialog forced.
     */
    private int isForsce = 0;

    /**
     * Returns the same layout that onCreate sets directly with setContentView.
     */
    public int getLayoutId() {
        return R.layout.act_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        setBehindContentView(R.layout.act_main_behind);
        // Both the front and the behind layouts must be inflated before binding, because the bound
        // views and the click handlers are looked up in them.
        unbinder = ButterKnife.bind(this);
        // Registered before any request starts so that events posted during startup are received;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        // Uses the bound bottom bar, so it has to follow ButterKnife.bind.
        getMainBottomHeight();
        userId = UserLoginManager.getInstance(this).getUserId();
        initView();
        // Runs after initView, because it resizes the spacer views that initView looks up.
        boolVersion();
        //请求升级更新；
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler was created on the UI thread, so the update check and any dialog it
                // shows start there about 500 ms after onCreate.
                checkAppVersion();
            }
        }, 500);

        // Selects the home tab at startup. The menu buttons call slidingMenu.toggle only when
        // tapped, and by then setSlidiingMenu has stored the field.
        setListener();
        setSlidiingMenu();
        // Must follow initView, because the response fills the lists and adapters created there.
        requestRightData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the immersion settings again after a configuration change such as rotation.
        if (isImmersionBarEnabled())
            ImmersionBar.with(this).init();
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected void initImmersionBar() {
        // Draws full screen under a colored status bar and leaves the navigation bar unstyled; the
        // spacer views make room for the status bar.
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimaryDark)
                .navigationBarEnable(false)
                .fullScreen(true)
                .supportActionBar(false)
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings and then unregisters from EventBus only if still
        // registered, so a second call cannot fail.
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (isImmersionBarEnabled()) {
            ImmersionBar.with(this).destroy();
        }
    }

    public void boolVersion() {
        // On API 19 and above, makes the status bar translucent and sets both spacers to the
        // status-bar height, but hides the main one. Below API 19 both spacers are hidden. The
        // casts require the slide spacer's parent to be a LinearLayout and the main spacer's
        // parent to be a RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//若在4.4以上，才把tv_statusBar_slide显示，否则隐藏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = BarUtils.getStatusBarHeight(this);
            //获取tv_statusBar_slide在布局中的参数
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv_statusBar_slide.getLayoutParams();
            linearParams.height = statusBarHeight;//设置当前控件布局的高度
            tv_statusBar_slide.setLayoutParams(linearParams);//将设置的布局参数应用到侧滑菜单占位上

            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
            relativeParams.height = statusBarHeight;//设置当前控件布局的高度
            tv_statusBar_mian.setLayoutParams(relativeParams);//将设置的布局参数应用到主界面占位上
            tv_statusBar_mian.setVisibility(View.GONE);//隐藏切换主界面时产生的view占位

        } else {
            tv_statusBar_mian.setVisibility(View.GONE);
            tv_statusBar_slide.setVisibility(View.GONE);
        }
    }

    public void setSlidiingMenu() {
        slidingMenu = getSlidingMenu();
        // The menu opens from the right, and TOUCHMODE_MARGIN lets a swipe open it only from the
        // screen edge.
        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu);
        // Fade and offset fade are fractions from 0 to 1 that control how much the content dims
        // and moves while the menu slides.
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setOffsetFadeDegree(0.4f);
    }

    /**
     * Each of the three grids has four columns. Every adapter keeps the same list instance that is
     * created here, so later clear and addAll calls followed by a notify update the grids without
     * creating new adapters.
     */
    public void initView() {
        //侧滑状态条
        tv_statusBar_slide = (TextView) findViewById(R.id.tv_statusBar_slide);
        tv_statusBar_mian = (TextView) findViewById(R.id.tv_statusBar_mian);
        ivFootBar = (ImageView) findViewById(R.id.iv_footbar);
        ivGame = (ImageView) findViewById(R.id.iv_game);
        ivAdd = (ImageView) findViewById(R.id.iv_add);

        recyFollows = (RecyclerView) findViewById(R.id.recy_myfollows);
        recyVideos = (RecyclerView) findViewById(R.id.recy_videos);
        recyDatas = (RecyclerView) findViewById(R.id.recy_datas);

        // These lists must never be reassigned, or the adapters would keep showing the old
        // instances.
        mFollows = new LinkedList<>();
        mDatas = new ArrayList<>();
        mVideos = new ArrayList<>();

        //关注球队
        followsAdapter = new MyNavFollowsAdapter(this, mFollows);
        GridLayoutManager followsManager = new GridLayoutManager(this, 4);
        recyFollows.setLayoutManager(followsManager);
        recyFollows.setAdapter(followsAdapter);

        //视频
        videosAdapter = new MyNavVideosAdapter(this, mVideos);
        GridLayoutManager videosManager = new GridLayoutManager(this, 4);
        recyVideos.setLayoutManager(videosManager);
        recyVideos.setAdapter(videosAdapter);

        //比分
        datasAdapter = new MyNavDatasAdapter(this, mDatas);
        GridLayoutManager rightManager = new GridLayoutManager(this, 4);
        recyDatas.setLayoutManager(rightManager);
        recyDatas.setAdapter(datasAdapter);

    }

    @OnClick({R.id.ll_home, R.id.ll_match, R.id.ll_live, R.id.ll_aiba, R.id.ll_mine})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_home:
                showIndex = 1;
                break;
            case R.id.ll_match:
                showIndex = 2;
                break;
            case R.id.ll_live:
                showIndex = 3;
                break;
            case R.id.ll_aiba:
                showIndex = 4;
                break;
            case R.id.ll_mine:
                showIndex = 5;
                break;
        }
        showCurrentIcon();
        ShowFragment();
    }

    public void setListener() {
        // Fires the ButterKnife click handler, so the home tab is selected and its fragment added
        // at startup; this needs the views to be bound first.
        llHome.performClick();

        ivGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event reaches a LiveFragment that already exists, while isFootBar covers one
                // that the click below creates. The toggle then closes the menu, which is open
                // whenever its buttons are tapped.
                EventBus.getDefault().post(new UpdateLiveFragmentStatus(false));
                isFootBar = false;
                llLive.performClick();
                slidingMenu.toggle();
            }
        });
        ivFootBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new UpdateLiveFragmentStatus(true));
                isFootBar = true;
                llLive.performClick();
                slidingMenu.toggle();
            }
        });
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens FollowsActivity and closes the menu.
                Intent intent = new Intent(MainActivity.this, FollowsActivity.class);
                startActivity(intent);
                slidingMenu.toggle();
            }
        });
    }

    private void ShowFragment() {
        // Hides every fragment that has been created and is visible, then creates the selected one
        // on first use and shows it, all in one transaction. Fragments are kept, not replaced, so
        // each keeps its state between tab switches. Example: with home showing, the first tap on
        // Live hides home, creates LiveFragment with the height and isFootBar arguments, adds it
        // and shows it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragmentHome != null && !fragmentHome.isHidden()) {
            ft.hide(fragmentHome);
        }
        if (fragmentMatch != null && !fragmentMatch.isHidden()) {
            ft.hide(fragmentMatch);
        }
        if (fragmentLive != null && !fragmentLive.isHidden()) {
            ft.hide(fragmentLive);
        }
        if (fragmentCircle != null && !fragmentCircle.isHidden()) {
            ft.hide(fragmentCircle);
        }
        if (fragmentMine != null && !fragmentMine.isHidden()) {
            ft.hide(fragmentMine);
        }
        switch (showIndex) {
            case 1:
                if (fragmentHome == null) {
                    fragmentHome = new HomeFragment();
                    ft.add(R.id.fragment_continer, fragmentHome);
                }
                ft.show(fragmentHome);
                break;
            case 2:
                if (fragmentMatch == null) {
                    fragmentMatch = new MatchFragment();
                    ft.add(R.id.fragment_continer, fragmentMatch);
                }
                ft.show(fragmentMatch);
                break;
            case 3:
                if (fragmentLive == null) {
                    fragmentLive = new LiveFragment();
                    Bundle bundle = new Bundle();
                    // Arguments are set only on creation and take the values these fields hold at
                    // that moment.
                    bundle.putInt("height", bottomHeight);
                    bundle.putBoolean("isFootBar", isFootBar);
                    fragmentLive.setArguments(bundle);
                    ft.add(R.id.fragment_continer, fragmentLive);
                }
                ft.show(fragmentLive);
                break;

            case 4:
                if (fragmentCircle == null) {
                    fragmentCircle = new AiBaFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("height", bottomHeight);
                    fragmentCircle.setArguments(bundle);
                    ft.add(R.id.fragment_continer, fragmentCircle);
                }
                ft.show(fragmentCircle);
                break;
            case 5:
                if (fragmentMine == null) {
                    fragmentMine = new MineFragment();
                    ft.add(R.id.fragment_continer, fragmentMine);
                }
                ft.show(fragmentMine);
                break;
        }
        // Commits even if the activity state has already been saved, accepting that the
        // transaction may be lost on restore instead of throwing.
        ft.commitAllowingStateLoss();
    }

    private void showCurrentIcon() {
        // Clears the selected state of every tab icon and label, then selects only the pair that
        // matches showIndex.
        ivHome.setSelected(false);
        tvHome.setSelected(false);

        ivMatch.setSelected(false);
        tvMatch.setSelected(false);
        ivLive.setSelected(false);
        tvLive.setSelected(false);
        ivAiba.setSelected(false);
        tvAiba.setSelected(false);
        ivMine.setSelected(false);
        tvMine.setSelected(false);
        switch (showIndex) {
            case 1:
                ivHome.setSelected(true);
                tvHome.setSelected(true);
                break;
            case 2:
                ivMatch.setSelected(true);
                tvMatch.setSelected(true);
                break;
            case 3:
                ivLive.setSelected(true);
                tvLive.setSelected(true);
                break;
            case 4:
                ivAiba.setSelected(true);
                tvAiba.setSelected(true);
                break;
            case 5:
                ivMine.setSelected(true);
                tvMine.setSelected(true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long nowTime = System.currentTimeMillis();
            // A back press shows the hint and records the time. Another press within 2000 ms
            // removes the floating live view if it is shown and exits the app. Because mExitTime
            // starts at 0, the first press always shows the hint. Example: a hint at t=10000
            // followed by a press at 11500 (difference 1500) exits, while a press at 12500
            // (difference 2500) shows the hint again.
            if (nowTime - mExitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                if (LiveUtils.isShow) {
                    LiveUtils.remove();
                }
                AppManager.getAppManager().AppExit(this);
            }
            // Consumes every back press so the default finish never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void getMainBottomHeight() {
        // The listener removes itself on the first global layout, so the height is read only once,
        // after the bar has been measured.
        llMainBottm.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                llMainBottm.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                bottomHeight = llMainBottm.getHeight();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UpdateSlidingMenuStatusEvent event) {
        // Any UpdateSlidingMenuStatusEvent opens or closes the menu on the main thread.
        slidingMenu.toggle();
    }

    private static final String SHARE_APP_TAG = "first_enter";

    private void resetAdapterStatus() {
        // Refreshes all three grids in full after their lists have been refilled.
        datasAdapter.notifyDataSetChanged();
        followsAdapter.notifyDataSetChanged();
        videosAdapter.notifyDataSetChanged();
    }

    private void clearAllAdapterDatas() {
        // Clears without notifying, so callers must refill the lists and then call
        // resetAdapterStatus.
        mFollows.clear();
        mVideos.clear();
        mDatas.clear();
        ivAdd.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateRightData(UpdateUserIdEvent event) {
        // Stores the new user id and fetches the menu data again for it.
        userId = event.getUserId();
        requestRightData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateTeamFollows(UpdateTeamFollowsEvent event) {
        // Fetches the menu data again after the followed teams have changed.
        requestRightData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
    }

    private void checkAppVersion() {
        // Delegates to requestAppVersion.
        requestAppVersion();
    }

    private void requestAppVersion() {
        // Posts an empty JSON body and receives the latest version info as JSON text.
        OkHttpUtils
                .postString()
                .url("https://app.sportsapp.example/app/App/android_version_update")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows the exception message as a toast and then tries to parse it as
                        // JSON; a message that is not JSON only prints a JSONException.
                        ToastUtil.ShowToast(MainActivity.this, e.getMessage());
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // An empty or null response is ignored. Any exception while handling
                            // it, including parse errors, is caught below, so no dialog appears.
                            if (response != null && response.length() > 0) {
                                UpdateAppBean bean = new Gson().fromJson(response, UpdateAppBean.class);
                                Log.e(TAG, "onResponse: " + bean.getVersionName());
                                if (bean != null) {
                                    String downurl = bean.getDownurl();
                                    String updateLog = bean.getUpdateLog();
                                    String isForceUpdate = bean.getIsForceUpdate();
                                    // isForceUpdate must be an integer string; anything else
                                    // throws NumberFormatException and ends the handling through
                                    // the catch.
                                    isForsce = Integer.parseInt(isForceUpdate);
                                    String versionName = bean.getVersionName();
                                    String versionSelf = AppUtils.getAppVersionName();
                                    // Stores the server's version name in SPUtils under
                                    // "versionName" whether or not an update follows.
                                    SPUtils.getInstance().put("versionName", versionName);
                                    //版本不一致时更新
                                    if (!versionSelf.equals(versionName)) {
                                        PermissionUtils.init(MainActivity.this);
                                        // Storage permission is requested only if it is missing.
                                        // The request runs asynchronously, so the update dialog
                                        // below is shown without waiting for the user's answer.
                                        if (!PermissionUtils.isGranted(mPermission)) {
                                            PermissionUtils permission = PermissionUtils.permission(mPermission);
                                            permission.callback(new PermissionUtils.SimpleCallback() {
                                                @Override
                                                public void onGranted() {

                                                }

                                                @Override
                                                public void onDenied() {
                                                    //用户拒绝权限
                                                    PermissionUtils.openAppSettings();
                                                    Toast.makeText(MainActivity.this, "请允许权限", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            permission.request();
                                        }
                                        // Sets the download folder and clears earlier downloads
                                        // before the dialog is shown.
                                        UpdateUtils.APP_UPDATE_DOWN_APK_PATH = "minerel" + File.separator + "downApk";
                                        UpdateUtils.clearDownload();
                                        // A value of 1 shows the dialog as a forced update.
                                        UpdateFragment.showFragment(MainActivity.this, isForsce == 1, downurl, apkName, updateLog, apkName);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }
                });
    }

    /**
     * 存储权限
     */
    private static final String mPermission[] = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private void requestRightData() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Both null and empty ids are sent as an empty string, so the body is always {"user_id":
        // ...} with a non-null value.
        if (TextUtils.isEmpty(userId)) {
            hashMap.put("user_id", "");
        } else {
            hashMap.put("user_id", userId);
        }
        Log.e(TAG, "requestRightData: "+userId);
        OkHttpUtils
                .postString()
                .url("https://app.sportsapp.example/app/Home/get_right_info")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(hashMap))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "MainActivityonError: " + e.getMessage());
                        // Logs and toasts the error message, then tries to read a code from it if
                        // the message is JSON.
                        ToastUtil.ShowToast(MainActivity.this, e.getMessage());
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            Log.e(TAG, "MainActivityonError: " + code);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Parse failures are caught here, so the menu lists keep their
                            // previous contents.
                            if (response != null && response.length() > 0) {
                                LogUtils.e(response);
                                RightNavInfoBean bean = new Gson().fromJson(response, RightNavInfoBean.class);
                                showRightInfo(bean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }
                });
    }

    private void showRightInfo(RightNavInfoBean bean) {
        // Rebuilds all three lists from scratch. Scores and videos are added only when present.
        // The follows list always ends with one placeholder item whose image is "default_add.png".
        // Example: 3 followed teams give 4 items, one full row of the 4-column grid, and a null
        // list gives only the placeholder.
        clearAllAdapterDatas();
        if (bean.getScore() != null) mDatas.addAll(bean.getScore());
        List<RightNavInfoBean.FollowTeamBean> follow_team = bean.getFollow_team();
        ivAdd.setVisibility(View.GONE);
        if (follow_team == null) {
            RightNavInfoBean.FollowTeamBean followTeamBean = new RightNavInfoBean.FollowTeamBean();
            followTeamBean.setImg("default_add.png");
            mFollows.add(followTeamBean);
        } else {
            mFollows.addAll(follow_team);
            RightNavInfoBean.FollowTeamBean followTeamBean = new RightNavInfoBean.FollowTeamBean();
            followTeamBean.setImg("default_add.png");
            mFollows.add(followTeamBean);
        }
        if (bean.getVideo_list() != null) mVideos.addAll(bean.getVideo_list());
        // Notifies after all lists are filled, so each grid is redrawn once with its final
        // contents.
        resetAdapterStatus();
    }

}
