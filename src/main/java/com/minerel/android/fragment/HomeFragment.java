/*
 * In onCreateView the fragment inflates the layout, binds the views, sizes the status bar spacer,
 * wires the clicks and only then starts the category request. The request callback uses the pager,
 * the indicator and the lists that initView sets up, so that order is needed. A non-empty response
 * fills two parallel lists, data and titleInfos, in one loop, so index i in each refers to the
 * same category. The pager adapter reads data directly and the indicator gets titleInfos. A
 * loading dialog is shown in onBefore and closed when the request ends or fails.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaek.android.widget.CaterpillarIndicator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerel.android.R;
import com.minerel.android.activity.MainActivity;
import com.minerel.android.activity.SearchActivity;
import com.minerel.android.api.API;
import com.minerel.android.bean.HomeNavBean;
import com.minerel.android.events.UpdateSlidingMenuStatusEvent;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.utiljar.slidingmenu.BarUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

import solid.ren.skinlibrary.base.SkinBaseFragment;

/**
 * 首页：从后台取文章分类，每个分类一页 RecentFragment，上方是分类标题栏；
 * 搜索按钮打开搜索页，菜单按钮开关右侧侧滑菜单。
 */
public class HomeFragment extends SkinBaseFragment {
    private static final String TAG = HomeFragment.class.getName();
    private Context context;
    /**
     * Set only in the Activity overload of onAttach, by a cast that throws ClassCastException if
     * the host is not a MainActivity; showStatusBar needs it to reach the window.
     */
    private MainActivity mainActivity;
    private TextView tvStatusBar;
    private CaterpillarIndicator titleBar;
    private ViewPager viewPage;
    private ImageView ivSearch;
    private ImageView ivMenu;
    private List<Fragment> data;
    private List<CaterpillarIndicator.TitleInfo> titleInfos;
    /**
     * Obtained through getInstance rather than created per fragment; this field drives the loading
     * dialog around the category request.
     */
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Both onAttach overloads store context, but only this one sets mainActivity, so showStatusBar
     * depends on this overload having run.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so any layout_ attributes on the layout's root element are
        // ignored.
        View rootView = inflater.inflate(R.layout.frag_home, null);
        initView(rootView);
        // Must follow initView because it resizes tvStatusBar, which initView looks up.
        showStatusBar();
        setListener();
        // Runs each time the view is created, so a recreated view fetches the categories again and
        // rebuilds the pages.
        requestNavDatas();
        return rootView;
    }

    private void initView(View view) {
        tvStatusBar = view.findViewById(R.id.tv_statusbar_main);
        titleBar = view.findViewById(R.id.home_title_bar);
        viewPage = view.findViewById(R.id.home_viewpage);
        ivSearch = view.findViewById(R.id.iv_search);
        ivMenu = view.findViewById(R.id.iv_menu);
        // New empty lists for each view. initNavFragment also clears them, so a later response
        // replaces the pages instead of appending to them.
        data = new ArrayList<>();
        titleInfos = new ArrayList<>();
    }

    /**
     * 4.4以上状态栏透明，占位view设为状态栏高度
     */
    private void showStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // The flag is set on the host activity's window, so the translucent status bar applies
            // to the whole MainActivity and not just this fragment.
            mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The cast assumes the spacer's parent is a LinearLayout; any other parent type would
            // throw ClassCastException here.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tvStatusBar.getLayoutParams();
            linearParams.height = BarUtils.getStatusBarHeight(context);
            tvStatusBar.setLayoutParams(linearParams);
        } else {
            // Below KitKat the translucent flag is not used, so the spacer is removed from the
            // layout instead of sized.
            tvStatusBar.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, SearchActivity.class));
            }
        });
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posted on the default EventBus; nothing happens unless a subscriber for this
                // event type is registered.
                EventBus.getDefault().post(new UpdateSlidingMenuStatusEvent(true));
            }
        });
    }

    private void requestNavDatas() {
        // Sends an empty body, labelled as UTF-8 JSON, to the home categories endpoint and handles
        // the reply in the callback below.
        OkHttpUtils
                .postString()
                .url(API.HOME_INFOS)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        // Shown before the request goes out; onAfter closes it when the request
                        // finishes.
                        loadingDialogUtil.showLoading(context);
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        loadingDialogUtil.closeLoading();
                        super.onAfter(id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Closes the dialog on failure and then shows the exception message as a
                        // toast; no pages are built.
                        loadingDialogUtil.closeLoading();
                        ToastUtil.ShowToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A null or empty body leaves the pager without an adapter, so the screen
                        // stays blank and shows no message.
                        if (response != null && response.length() > 0) {
                            try {
                                // TypeToken keeps the generic List<HomeNavBean> type that a plain
                                // class literal would lose. The body must be a top-level JSON
                                // array; an object or malformed text makes Gson throw, the catch
                                // only prints it, and no pages are built.
                                List<HomeNavBean> navBeans = new Gson().fromJson(response, new TypeToken<List<HomeNavBean>>() {
                                }.getType());
                                initNavFragment(navBeans);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 每个分类一页，标题顺序与页顺序一致
     */
    private void initNavFragment(List<HomeNavBean> navBeans) {
        // Both lists are cleared together so they keep the same length and stay in step.
        data.clear();
        titleInfos.clear();
        for (int i = 0; i < navBeans.size(); i++) {
            HomeNavBean bean = navBeans.get(i);
            // Each page gets only the category id, and its title comes from cat_name in the same
            // iteration. For example, three categories give pages 0 to 2 with titles at the same
            // indices.
            data.add(RecentFragment.newInstance(bean.getId()));
            titleInfos.add(new CaterpillarIndicator.TitleInfo(bean.getCat_name()));
        }
        // An empty category list returns before any adapter is set, so the indicator is never set
        // up with zero titles.
        if (data.size() == 0) {
            return;
        }
        // Keeps one page on each side of the current one alive in the pager.
        viewPage.setOffscreenPageLimit(1);
        // Uses the child fragment manager, so the page fragments belong to this fragment and are
        // removed with it.
        viewPage.setAdapter(new MyAdapter(getChildFragmentManager()));
        // Starts the indicator at index 0 and links it to the pager after setAdapter, so the pager
        // already has its pages when they are linked.
        titleBar.init(0, titleInfos, viewPage);
    }

    /**
     * FragmentStatePagerAdapter may destroy and save off-screen pages. getItem hands back the
     * instance stored in data rather than building a new one.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {
        private MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the same list the titles were built alongside, so it equals the
            // number of titles given to the indicator.
            return data.size();
        }
    }
}
