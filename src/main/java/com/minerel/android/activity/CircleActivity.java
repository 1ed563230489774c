/*
 * Shows one forum circle: a header with its avatar, fan and post counts, follow button and manager
 * avatar, a list of pinned posts, and two tabbed pages of posts held in RecentTieziFragment
 * instances keyed by cat_id. initView reads the circle id from the intent, builds the tab pager
 * and the pinned list, and sends the list request. That request's response fills the header, the
 * pinned list and the manager, and updates catName and catFollow. Pull-to-refresh reloads the
 * visible tab's fragment and repeats the request from page 1. The follow button reads catFollow to
 * pick followAction or unFollowAction; each posts with a bearer token, and on success it changes
 * catFollow and the button label.
 */
package com.minerel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.minerel.android.R;
import com.minerel.android.adapter.CircleStickAdapter;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.CircleTieziMainBean;
import com.minerel.android.fragment.RecentTieziFragment;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.Constants;
import com.minerel.android.util.GlideUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ShareDialog;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.minerel.android.view.AppBarStateChangeListener;
import com.minerel.android.view.FullyLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleActivity extends BaseActivity {
    private static final String TAG = CircleActivity.class.getName();

    @BindView(R.id.viewpage_act_circle)
    ViewPager mViewPager;
    @BindView(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_search)
    ImageView ivSearch;

    /**
     * Tab titles in page order. CommonNaviAdapter sizes and labels the indicator from this array,
     * so its length has to match the two pages in fragmentList.
     */
    private static final String[] mHeadTitles = new String[]{
            "最新", "热门"
    };
    private List<Fragment> fragmentList;
    @BindView(R.id.circ_head)
    CircleImageView circleTeamHead;
    @BindView(R.id.tv_circ_name)
    TextView tvCircleName;
    @BindView(R.id.tv_circ_focus)
    TextView tvCircleFocus;
    @BindView(R.id.tv_circ_fans)
    TextView tvCircleFans;
    @BindView(R.id.tv_circ_tiezi)
    TextView tvCircleTieziCount;
    @BindView(R.id.circ_maneger)
    CircleImageView circleManeger;
    @BindView(R.id.recy_stick)
    RecyclerView recyStick;
    /**
     * Page number sent with the list request. onRefresh resets it to 1, and the response handlers
     * stop the refresh animation only while it is 1.
     */
    private int page = 1;
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout refreshlayout;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    private String catId;
    private String catName;
    private CircleStickAdapter circleStickAdapter;
    /**
     * Pinned posts shown by circleStickAdapter. The adapter holds this same list, so the list is
     * cleared and appended in place rather than replaced.
     */
    private List<CircleTieziMainBean.StickListBean> stick_list;
    /**
     * Follow state from the server. 0 means not followed and any other value means followed; the
     * follow button uses it to choose between followAction and unFollowAction.
     */
    private int catFollow;
    private MyAdapter viewPageAdapter;
    private String userId;
    private CommonNaviAdapter commonNaviAdapter;
    private CommonNavigator mCommonNavigator;
    @BindView(R.id.rl_publish)
    RelativeLayout rlPublish;
    /**
     * Manager info from the last list response. It stays null until a response sets it, and the
     * share dialog's feedback action checks for null before using it.
     */
    private CircleTieziMainBean.CheckForumManageBean forumManage;

    @Override
    protected int getLayoutId() {
        return R.layout.act_circle_main;
    }

    @Override
    public void initView() {
        // cat_id keys every request and both fragments. The catName read from the intent is only a
        // starting value until showHeadInfo replaces it with the server's name.
        catId = getIntent().getStringExtra("cat_id");
        catName = getIntent().getStringExtra("catName");
        // Read once here. A null or empty id leaves user_id out of the list request.
        userId = UserLoginManager.getInstance(this).getUserId();
        // The title starts empty; the app bar listener shows catName only after the bar collapses.
        tvTitle.setText("");
        ivShare.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.VISIBLE);
        stick_list = new ArrayList<>();
        fragmentList = new ArrayList<>();
        // Both fragments are built once, up front, and kept in fragmentList. The adapter returns
        // these instances (or puts the ones it restored in their place), and onRefresh casts the
        // current page back to RecentTieziFragment.
        fragmentList.add(RecentTieziFragment.newInstance(catId, 0));
        fragmentList.add(RecentTieziFragment.newInstance(catId, 1));

        viewPageAdapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(viewPageAdapter);
        // With two pages, a limit of one keeps both fragments alive, so switching tabs does not
        // rebuild the other page.
        mViewPager.setOffscreenPageLimit(1);

        //关联
        mCommonNavigator = new CommonNavigator(this);
        commonNaviAdapter = new CommonNaviAdapter();
        mCommonNavigator.setAdapter(commonNaviAdapter);
        mMagicIndicator.setNavigator(mCommonNavigator);
        // Binding the indicator to the pager keeps the tab highlight in step with swipes. Taps
        // work the other way, through the title click listeners.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);

        // The adapter receives the intent's catName at this point. Reassigning the field later in
        // showHeadInfo does not change the reference the adapter already holds.
        circleStickAdapter = new CircleStickAdapter(this, stick_list, catName);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        // With nested scrolling off, drags on the pinned list are not passed to the parent layout
        // as nested scrolls.
        recyStick.setNestedScrollingEnabled(false);
        recyStick.setLayoutManager(manager);
        recyStick.setAdapter(circleStickAdapter);

        // The loading view opened here is closed by closeLoading in the list request's onError and
        // onAfter.
        showLoading();
        requestV2TieziData();
    }

    /**
     * Back, search, share and publish all reach this method through the binder's listeners. Search
     * passes catId and the current catName; publish passes only catId.
     */
    @OnClick({R.id.iv_back, R.id.iv_search,R.id.iv_share, R.id.rl_publish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                Intent intent = new Intent(CircleActivity.this, SearchCircleActivity.class);
                intent.putExtra("catId", catId);
                intent.putExtra("catName", catName);
                startActivity(intent);
                break;
            case R.id.iv_share:
                openShareDialog();
                break;
            case R.id.rl_publish:
                Intent it = new Intent(this, PublishTieziActivity.class);
                it.putExtra("catId", catId);
                startActivity(it);
                break;
        }
    }


    @Override
    public void setListener() {
        //刷新状态更新的监听
        refreshlayout.setEnableLoadMore(false);
        refreshlayout.setRefreshHeader(new MaterialHeader(this));
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The pager's index picks the matching fragment. instantiateItem keeps
                // fragmentList pointing at the live instances, so the cast and refreshData reach
                // the page on screen.
                int currentItem = mViewPager.getCurrentItem();
                RecentTieziFragment tieziFragment = (RecentTieziFragment)fragmentList.get(currentItem);
                tieziFragment.refreshData();
                // Clearing stick_list before the request keeps the response's addAll from doubling
                // the pinned posts. Notifying at once empties the list on screen while the request
                // runs.
                page = 1;
                stick_list.clear();
                circleStickAdapter.notifyDataSetChanged();
                requestV2TieziData();
            }
        });

        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // When the bar is collapsed, the toolbar title shows the circle name. The expanded
                // and in-between states hide it, because the header already shows the name.
                if (state == State.EXPANDED) {
                    tvTitle.setVisibility(View.INVISIBLE);
                } else if (state == State.COLLAPSED) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(catName);
                } else {
                    tvTitle.setVisibility(View.INVISIBLE);
                }
            }
        });

        tvCircleFocus.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // A user who is not logged in stops here before any follow request; both actions
                // repeat the same check.
                if (!NetUtil.checkUserLogin(context)) {
                    return;
                }
                // Example: if showHeadInfo set catFollow to 0, a tap sends a follow request. After
                // that request succeeds and sets catFollow to 1, the next tap sends an unfollow.
                if (catFollow == 0) {
                    followAction();
                } else {
                    unFollowAction();
                }
            }
        });
    }

    /**
     * Loads circle info, pinned posts and manager info in one call for catId and page, with order
     * fixed at "0". The body is the map serialized as a JSON string, and no Authorization header
     * is added.
     */
    private void requestV2TieziData() {
        Map<String, String> map = new HashMap<>();
        map.put("cat_id", catId);
        map.put("page", "" + page);
        map.put("order", "0");
        if (!TextUtils.isEmpty(userId)) {
            map.put("user_id", userId);
        }
        OkHttpUtils.postString()
                .url("https://app.circle.example/app/Forum/list_v2")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoading();
                        // Only page 1 is started by pull-to-refresh, so only then is the refresh
                        // animation stopped.
                        if (page == 1)
                            refreshlayout.finishRefresh();
                        //如果token过期，则重新根据token重新登录，更新token
                        try {
                            // The error message is read as a JSON body with code and msg. If it
                            // does not parse, the catch shows the raw message instead.
                            JSONObject object = new JSONObject(e.getMessage());
                            String errorCode = object.optString("code");
                            String errorMsg = object.optString("msg");
                            // On 400 or 401 the token is renewed, or the login screen is opened.
                            // This request carries no token, so it is not sent again.
                            if ("400".equals(errorCode) || "401".equals(errorCode)) {
                                // If the helper returns true, this same request is sent again with
                                // unchanged parameters.
                                if (NetUtil.getNewTokenOr2LoginActivity(CircleActivity.this, call)) {
                                    requestV2TieziData();
                                }
                            } else
                                ShowToast(errorMsg);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ShowToast(e.getMessage());
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        // Closes the loading view whatever the outcome. onError also closes it, so
                        // a failed request closes it twice.
                        closeLoading();
                        super.onAfter(id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (response != null && response.length() > 0) {
                                // A parse failure, a missing section or a null list throws inside
                                // the try and is only logged. Steps already done stay applied, the
                                // remaining steps are skipped, and the refresh is still finished
                                // below.
                                CircleTieziMainBean circleTieziMainBean = new Gson().fromJson(response, CircleTieziMainBean.class);
                                //圈子基本信息
                                CircleTieziMainBean.ListinfoBean listinfo = circleTieziMainBean.getListinfo();
                                showHeadInfo(listinfo);
                                //置顶贴
                                List<CircleTieziMainBean.StickListBean> stick_list = circleTieziMainBean.getStick_list();
                                // An empty pinned list hides the view with GONE, so it takes no
                                // space in the header.
                                if (stick_list.size() > 0) {
                                    CircleActivity.this.stick_list.addAll(stick_list);
                                    showStickyView(true);
                                } else {
                                    showStickyView(false);
                                }

                                circleStickAdapter.notifyDataSetChanged();
                                //管理员信息
                                forumManage = circleTieziMainBean.getCheck_forum_manage();
                                // forumManage is stored before showManagerInfo runs. If the
                                // response has no manager section, the share dialog sees null
                                // while the avatar call throws into the catch.
                                showManagerInfo(forumManage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (page == 1)
                            refreshlayout.finishRefresh();
                    }
                });
    }

    private void showStickyView(boolean isVisible) {
        recyStick.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads only the manager's avatar; the share dialog reads the manager's user id from
     * forumManage later.
     */
    private void showManagerInfo(CircleTieziMainBean.CheckForumManageBean checkForumManage) {
        GlideUtil.loadHeadImage(this, checkForumManage.getAvatar(), circleManeger);
    }

    private void showHeadInfo(CircleTieziMainBean.ListinfoBean listinfo) {
        GlideUtil.loadHeadImage(this, listinfo.getCat_url(), circleTeamHead);
        tvCircleFans.setText("粉丝：" + listinfo.getCat_fans_num());
        tvCircleTieziCount.setText("帖子：" + listinfo.getCat_fourm_num());
        // Overwrites catName so that the collapsed title and the search screen use the server's
        // name.
        catName = listinfo.getCat_name();
        tvCircleName.setText(catName);
        // The label follows catFollow: 0 gives the follow label and any other value gives the
        // followed label.
        catFollow = listinfo.getCat_follow();
        tvCircleFocus.setText((catFollow == 0) ? "+关注" : "已关注");
    }

    /**
     * Builds the tab strip: one colour-fading title for each entry of mHeadTitles, and a line
     * indicator as wide as the title text.
     */
    class CommonNaviAdapter extends CommonNavigatorAdapter {
        @Override
        public int getCount() {
            return mHeadTitles.length;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
            simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.c_a1a1a1));
            simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.main_title_bg_color));
            simplePagerTitleView.setText(mHeadTitles[index]);
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing false switches the page without the slide animation.
                    mViewPager.setCurrentItem(index, false);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator lpi = new LinePagerIndicator(context);
            lpi.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
            lpi.setColors(context.getResources().getColor(R.color.main_title_bg_color));
            return lpi;
        }
    }

    /**
     * The state adapter may destroy pages and rebuild them from saved state. instantiateItem puts
     * the page it shows, a restored one too, into fragmentList, which onRefresh relies on.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {

        private MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Replacing the entry at this position means that a fragment restored by the
            // FragmentManager, rather than the one built in initView, is the one onRefresh
            // refreshes.
            fragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // The state adapter calls this only when it has no saved fragment for the position; it
            // returns the instance built in initView.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Guards against a null list. initView sets fragmentList before attaching the adapter,
            // so in practice this returns 2.
            return fragmentList != null ? fragmentList.size() : 0;
        }
    }

    /**
     * Opens the dialog with the feedback option. Choosing it opens feedback for the manager's user
     * id, or shows a toast if no manager info has been loaded.
     */
    private void openShareDialog() {
        new ShareDialog(CircleActivity.this, new ShareDialog.onClickback() {
            @Override
            public void onShare(int shareType) {
                switch (shareType) {
                    case Constants.SHARE_FEEDBACK:
                        //跳转到意见反馈
                        if (forumManage != null) {
                            String managerUserId = forumManage.getUser_id();
                            Intent it = new Intent(CircleActivity.this, FeedBackActivity.class);
                            it.putExtra("managerId", managerUserId);
                            startActivity(it);
                        } else {
                            ToastUtil.ShowToast(CircleActivity.this, "未设置管理员");
                        }
                        break;
                }
            }
        }, Constants.SHARE_FEEDBACK).show();
    }

    /**
     * Unfollows catId using a bearer token from UserLoginManager. onBefore shows the loading view
     * and onAfter closes it.
     */
    private void unFollowAction() {
        if (!NetUtil.checkUserLogin(context)) {
            return;
        }
        String token = "Bearer " + UserLoginManager.getInstance(this).getUserToken();
        Map<String, String> map = new HashMap<>();
        map.put("cat_id", catId);
        OkHttpUtils.postString()
                .addHeader("Authorization", token)
                .url("https://app.circle.example/app/Forum/canfollow")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only a successful response changes the label and catFollow, so an error
                        // leaves both as they were.
                        closeLoading();
                        //如果token过期，则重新根据token重新登录，更新token
                        try {
                            JSONObject object = new JSONObject(e.getMessage());
                            String errorCode = object.optString("code");
                            String errorMsg = object.optString("msg");
                            // Same token-expiry handling as the list request: renew or go to
                            // login, then call once more after a renewal.
                            if (errorCode.equals("400") || errorCode.equals("401")) {
                                if (NetUtil.getNewTokenOr2LoginActivity(CircleActivity.this, call)) {
                                    unFollowAction();
                                }
                            } else
                                ShowToast(errorMsg);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "isFollowonResponse: " + response);
                        if (response != null && response.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A missing msg key throws and lands in the catch. The catch shows
                                // the error, keeps catFollow at 1 and leaves the label unchanged.
                                String message = (String) jsonObject.get("msg");
                                ToastUtil.ShowToast(CircleActivity.this, message);
                                tvCircleFocus.setText("+关注");
                                catFollow = 0;
                            } catch (Exception e) {
                                ToastUtil.ShowToast(CircleActivity.this, e.getMessage());
                                catFollow = 1;
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onAfter(int id) {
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

    /**
     * Same steps as unFollowAction against the follow endpoint. On success the label switches to
     * the followed text and catFollow becomes 1.
     */
    private void followAction() {
        if (!NetUtil.checkUserLogin(context)) {
            return;
        }
        String token = "Bearer " + UserLoginManager.getInstance(this).getUserToken();
        Map<String, String> map = new HashMap<>();
        map.put("cat_id", catId);
        OkHttpUtils.postString()
                .addHeader("Authorization", token)
                .url("https://app.circle.example/app/Forum/follow")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //如果token过期，则重新根据token重新登录，更新token
                        try {
                            JSONObject object = new JSONObject(e.getMessage());
                            String errorCode = object.optString("code");
                            String errorMsg = object.optString("msg");
                            if (errorCode.equals("400") || errorCode.equals("401")) {
                                if (NetUtil.getNewTokenOr2LoginActivity(CircleActivity.this, call)) {
                                    followAction();
                                }
                            } else
                                ShowToast(errorMsg);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null && response.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String message = (String) jsonObject.get("msg");
                                ToastUtil.ShowToast(CircleActivity.this, message);
                                tvCircleFocus.setText("已关注");
                                catFollow = 1;
                            } catch (Exception e) {
                                ToastUtil.ShowToast(CircleActivity.this, e.getMessage());
                                catFollow = 0;
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onAfter(int id) {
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
}
