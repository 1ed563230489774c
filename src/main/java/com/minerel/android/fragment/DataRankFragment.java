/*
 * Shows ranking tables for one competition, whose name comes in the fragment arguments. There are
 * three tabs: points, top scorers and assists. init finds the views, sets the heading for the
 * competition and attaches the points adapter, and lazyLoad fetches the points table first. Each
 * tab change calls tabChoose to restyle the tabs and swap panels, then POSTs {"competion": name}
 * to that tab's endpoint. Scorers and assists share one list, panel and RecyclerView, and their
 * adapter is rebuilt with a rank type on each reply. The loading dialog is a shared singleton:
 * onBefore shows it, and onAfter and onError close it.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.minerel.android.R;
import com.minerel.android.activity.DataRankActivity;
import com.minerel.android.adapter.JifenRankAdapter;
import com.minerel.android.adapter.SheShouAdapter;
import com.minerel.android.bean.JifenRankBean;
import com.minerel.android.bean.SheShouRankBean;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class DataRankFragment extends LazyloadFragment {
    private RecyclerView recyJifen;
    private RecyclerView recySheshou;
    private JifenRankAdapter mAdapter;
    private RadioGroup rbGroup;
    private RadioButton rbJifen;
    private List<Fragment> fragmentList;
    private DataRankActivity activity;
    private RadioButton rbSheShou;
    private RadioButton rbZhuGong;
    /**
     * A singleton, so overlapping requests from both tables show and close the same dialog.
     */
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    private Context context;
    private String competionName;
    private static final String TAG = DataRankFragment.class.getName();
    private RelativeLayout rlRootSheshou;
    private RelativeLayout rlRootJifen;
    private List<JifenRankBean> jifenRankBeanList;
    private List<SheShouRankBean> sheShouRankBeanList;
    /**
     * Indices used by tabChoose. They are separate from the RadioButton ids the listener switches
     * on.
     */
    private static final int JIFEN_RANK = 0;
    private static final int SHESHOU_RANK = 1;
    private static final int ZHUGONG_RANK = 2;
    private TextView tvGroupName;
    private SheShouAdapter mSheShouAdaper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a DataRankActivity, or the cast throws.
        onAttachContext((DataRankActivity) activity);
    }

    private void onAttachContext(Context context) {
        this.context = context;
    }

    /**
     * Stores the name under the "name" key that init reads back. A fragment built another way has
     * no arguments, and init would fail.
     */
    public static DataRankFragment newInstance(String competionName) {
        DataRankFragment fragment = new DataRankFragment();
        Bundle args = new Bundle();
        args.putString("name", competionName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        competionName = getArguments().getString("name");
        recyJifen = (RecyclerView) rootView.findViewById(R.id.recy_data_rank);
        recySheshou = (RecyclerView) rootView.findViewById(R.id.recy_sheshou_rank);
        rbGroup = (RadioGroup) rootView.findViewById(R.id.rg_teaminfo);
        rbJifen = (RadioButton) rootView.findViewById(R.id.rb_jifen_rank);
        rbSheShou = (RadioButton) rootView.findViewById(R.id.rb_sheshou_rank);
        rbZhuGong = (RadioButton) rootView.findViewById(R.id.rb_zhugong_rank);
        rlRootSheshou = (RelativeLayout) rootView.findViewById(R.id.rl_root_sheshou);
        rlRootJifen = (RelativeLayout) rootView.findViewById(R.id.rl_root_jifen);
        tvGroupName = (TextView) rootView.findViewById(R.id.tv_competion_group);
        // These three cups get a group heading in the title colour. Every other competition gets a
        // plain ranking heading in grey.
        if ("欧冠".equals(competionName) || "欧联".equals(competionName) || "K联赛".equals(competionName)) {
            tvGroupName.setText("A组");
            tvGroupName.setTextColor(context.getResources().getColor(R.color.main_title_bg_color));
        } else {
            tvGroupName.setText("排名");
            tvGroupName.setTextColor(context.getResources().getColor(R.color.c_666666));
        }
        // Both lists are created once. The points adapter keeps a reference to jifenRankBeanList,
        // so the callbacks must refill it in place.
        jifenRankBeanList = new ArrayList<>();
        sheShouRankBeanList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyJifen.setLayoutManager(manager);
        mAdapter = new JifenRankAdapter(context, jifenRankBeanList, competionName);
        recyJifen.setAdapter(mAdapter);
        // The scorer list gets only its layout manager here. Its adapter is first set when a
        // scorer or assist reply arrives.
        LinearLayoutManager managerSheshou = new LinearLayoutManager(context);
        managerSheshou.setOrientation(LinearLayoutManager.VERTICAL);
        recySheshou.setLayoutManager(managerSheshou);
        setListener();
    }

    private void setListener() {
        // Every tab change fetches again; no earlier result is kept.
        rbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_jifen_rank:
                        tabChoose(JIFEN_RANK);
                        requestJifenData();
                        break;
                    case R.id.rb_sheshou_rank:
                        tabChoose(SHESHOU_RANK);
                        // Scorers and assists use the same request code. The last argument (1 or
                        // 2) tells SheShouAdapter which ranking it shows.
                        requestSheShouData("https://app.matchday.example/app/Score/get_shooter_list", 1);
                        break;
                    case R.id.rb_zhugong_rank:
                        tabChoose(ZHUGONG_RANK);
                        requestSheShouData("https://app.matchday.example/app/Score/get_attack_list", 2);
                        break;
                }
            }
        });
    }


    @Override
    protected int setContentView() {
        return R.layout.frag_data;
    }

    @Override
    protected void lazyLoad() {
        requestJifenData();
    }

    /**
     * All three labels are reset to grey and both panels hidden, and then only the chosen tab is
     * turned white and its panel shown.
     */
    private void tabChoose(int index) {
        rbJifen.setTextColor(context.getResources().getColor(R.color.c_666666));
        rbSheShou.setTextColor(context.getResources().getColor(R.color.c_666666));
        rbZhuGong.setTextColor(context.getResources().getColor(R.color.c_666666));
        rlRootJifen.setVisibility(View.GONE);
        rlRootSheshou.setVisibility(View.GONE);
        switch (index) {
            case JIFEN_RANK:
                rbJifen.setChecked(true);
                rbSheShou.setChecked(false);
                rbZhuGong.setChecked(false);
                rbJifen.setTextColor(context.getResources().getColor(R.color.c_ffffff));
                rlRootJifen.setVisibility(View.VISIBLE);
                break;
            case SHESHOU_RANK:
                rbSheShou.setChecked(true);
                rbJifen.setChecked(false);
                rbZhuGong.setChecked(false);
                rbSheShou.setTextColor(context.getResources().getColor(R.color.c_ffffff));
                rlRootSheshou.setVisibility(View.VISIBLE);
                break;
            case ZHUGONG_RANK:
                rbZhuGong.setChecked(true);
                rbJifen.setChecked(false);
                rbSheShou.setChecked(false);
                rbZhuGong.setTextColor(context.getResources().getColor(R.color.c_ffffff));
                // Assists reuse the scorer panel, since both use recySheshou.
                rlRootSheshou.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void requestJifenData() {
        // Request body {"competion": competionName}; the key is spelled the way the server's field
        // is.
        Map<String, String> map = new HashMap<>();
        map.put("competion", competionName);
        OkHttpUtils.postString().url("https://app.matchday.example/app/Score/get_score_list").mediaType(MediaType.parse("application/json; charset=utf-8")).
                content(new Gson().toJson(map)).build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.e(TAG, "onResponse: " + e.getMessage());
                // onError also closes the dialog, so the loading dialog is closed on both the
                // error path and in onAfter.
                loadingDialogUtil.closeLoading();
            }

            @Override
            public void onBefore(Request request, int i) {
                // Shown before the request goes out and closed again in onAfter.
                loadingDialogUtil.showLoading(context);
                super.onBefore(request, i);
            }

            @Override
            public void onAfter(int i) {
                loadingDialogUtil.closeLoading();
                super.onAfter(i);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "onResponse: " + response);
                // A null or empty reply leaves the previous table on screen.
                if (response != null && response.length() > 0) {
                    try {
                        List<JifenRankBean> list = new Gson().fromJson(response, new TypeToken<List<JifenRankBean>>() {
                        }.getType());
                        // Clearing and refilling the same list, rather than assigning a new one,
                        // keeps the adapter set in init pointing at live data.
                        if (jifenRankBeanList.size() > 0) {
                            jifenRankBeanList.clear();
                        }
                        // A JSON body of null gives no list, and the table is left empty.
                        if (list != null) {
                            jifenRankBeanList.addAll(list);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (JsonSyntaxException e) {
                        Log.e(TAG, "onResponse: " + e.getMessage());
                    }
                }
            }
        });
    }

    private void requestSheShouData(String url, int rankType) {
        Map<String, String> map = new HashMap<>();
        map.put("competion", competionName);
        OkHttpUtils.postString().url(url).mediaType(MediaType.parse("application/json; charset=utf-8")).
                content(new Gson().toJson(map)).build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.e(TAG, "onResponse: " + e.getMessage());
                loadingDialogUtil.closeLoading();
            }

            @Override
            public void onBefore(Request request, int i) {
                loadingDialogUtil.showLoading(context);
                super.onBefore(request, i);
            }

            @Override
            public void onAfter(int i) {
                loadingDialogUtil.closeLoading();
                super.onAfter(i);
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null && response.length() > 0) {
                    Log.e(TAG, "onResponse: " + response);
                    try {
                        List<SheShouRankBean> list = new Gson().fromJson(response, new TypeToken<List<SheShouRankBean>>() {
                        }.getType());
                        // The scorer and assist tabs share this list, so switching tabs replaces
                        // one ranking with the other.
                        if (sheShouRankBeanList.size() > 0) {
                            sheShouRankBeanList.clear();
                        }
                        if (list != null) {
                            sheShouRankBeanList.addAll(list);
                        }
                        // A new adapter is made on each reply, because rankType differs between
                        // the scorer and assist tabs.
                        mSheShouAdaper = new SheShouAdapter(context, sheShouRankBeanList, rankType);
                        recySheshou.setAdapter(mSheShouAdaper);
                        mSheShouAdaper.notifyDataSetChanged();
                    } catch (JsonSyntaxException e) {
                        Log.e(TAG, "onResponse: " + e.getMessage());
                    }
                }
            }
        });
    }

}
