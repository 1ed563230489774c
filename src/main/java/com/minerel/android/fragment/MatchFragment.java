/*
 * Builds the match tab: a ViewPager of match-list pages under a CaterpillarIndicator title bar,
 * with one page per category that the server returns. onCreateView inflates the layout, finds the
 * views and creates the empty page and title lists, then requests the categories and sets the
 * click listeners. For each category, the response adds a MatchRecommendFragment for its cid and a
 * title, and rebuilds the pager adapter and the indicator each time. The loading dialog is shown
 * in onBefore and closed in onAfter or onError.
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
import android.widget.LinearLayout;

import com.chaek.android.widget.CaterpillarIndicator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerel.android.R;
import com.minerel.android.activity.ChooseMatchActivity;
import com.minerel.android.activity.MainActivity;
import com.minerel.android.bean.MatchNavBean;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import solid.ren.skinlibrary.base.SkinBaseFragment;

public class MatchFragment extends SkinBaseFragment {
    private static final String TAG = MatchFragment.class.getName();
    private Context context;
    private MainActivity mainActivity;
    private CaterpillarIndicator titleBar;
    private ViewPager viewPage;
    /**
     * Parallel to titleInfos: index i of each list belongs to the same category, and MyAdapter
     * reads this list live.
     */
    private List<Fragment> data;
    private MyAdapter adapter;
    private List<CaterpillarIndicator.TitleInfo> titleInfos;
    private LinearLayout llChoseMatch;
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires MainActivity as the host; another activity makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) activity;
        onAttachContext(activity);
    }

    private void onAttachContext(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied; the
        // fragment framework attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.frag_home_match, null);
        initView(rootView);
        // The request is asynchronous, so setListener runs before any response arrives.
        requestNavDatas();
        setListener();
        return rootView;
    }

    private void requestNavDatas() {
        OkHttpUtils
                .postString()
                .url("https://app.matchfeed.example/app/Contest/get_fixed_macth_list")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialogUtil.closeLoading();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        loadingDialogUtil.showLoading(context);
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        loadingDialogUtil.closeLoading();
                        super.onAfter(id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body adds no pages and leaves the pager without an adapter.
                        if (response != null && response.length() > 0) {
                            List<MatchNavBean> matchNavBeans = new Gson().fromJson(response, new TypeToken<List<MatchNavBean>>() {
                            }.getType());
                            // With N categories, initNavFragment runs N times, and the adapter
                            // from the last call holds all N pages.
                            for (int i = 0; i < matchNavBeans.size(); i++) {
                                MatchNavBean bean = matchNavBeans.get(i);
                                initNavFragment(bean);
                            }
                        }
                    }
                });
    }

    private void initNavFragment(MatchNavBean bean) {
        data.add(MatchRecommendFragment.newInstance(bean.getCid()));
        titleInfos.add(new CaterpillarIndicator.TitleInfo(bean.getType_name()));
        // A new adapter is set after every addition, and the indicator is re-initialised on page 0
        // with the titles collected so far.
        adapter = new MyAdapter(getChildFragmentManager());
        // Keeps one page on each side of the current one. With FragmentStatePagerAdapter, pages
        // further away may have their views and state released.
        viewPage.setOffscreenPageLimit(1);
        viewPage.setAdapter(adapter);
        titleBar.init(0, titleInfos, viewPage);
    }

    private void setListener() {
        // Tapping the pager sets the indicator's selected title colour to white.
        viewPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleBar.setTextColorSelected(getResources().getColor(R.color.c_ffffff));
            }
        });
        llChoseMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ChooseMatchActivity from the context stored at attach time.
                Intent intent = new Intent(context, ChooseMatchActivity.class);
                context.startActivity(intent);
            }
        });
    }

    private void initView(View contentView) {
        titleBar = contentView.findViewById(R.id.match_title_bar);
        viewPage = contentView.findViewById(R.id.match_viewpage);
        llChoseMatch = contentView.findViewById(R.id.ll_chose_tab);
        data = new ArrayList<>();
        titleInfos = new ArrayList<>();
    }

    /**
     * getItem returns the fragment created in initNavFragment rather than a new one, so each page
     * keeps its cid argument.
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
            // Guards the count for the case where initView has not yet created the list.
            return data != null ? data.size() : 0;
        }
    }


}
