/*
 * Shows the lineups of the two teams in a match, switched by a pair of radio buttons. onCreateView
 * reads the match id, wires up the views and the RecyclerView adapter, then posts the id as JSON
 * and shows a loading dialog while the request runs. The response fills one list per team and
 * copies the first team's players into the adapter's list. It also puts each team's name and a
 * 21dp icon on its radio button. Checking a button swaps the adapter's list contents for that team
 * and shows an empty view when the team has no players.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.activity.MatchDetailActivity;
import com.minerel.android.adapter.MatchDetailAdapter;
import com.minerel.android.bean.MatchDetailBean;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.ScreenUtils;
import com.minerel.android.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import solid.ren.skinlibrary.base.SkinBaseFragment;

public class MatchTeamInfoFragment extends SkinBaseFragment {

    /**
     * Filled by ButterKnife.bind, which is called only after initView and requestData.
     */
    @BindView(R.id.recy)
    RecyclerView recy;
    Unbinder unbinder;
    private RadioGroup rbGroup;
    private RadioButton rbLeft;
    private RadioButton rbRight;
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    private MatchDetailActivity mainActivity;
    private Context context;
    private String cId;
    /**
     * Backing list passed to MatchDetailAdapter; it is cleared and refilled in place, then
     * notifyDataSetChanged is called, so the adapter keeps the same list instance.
     */
    private List<MatchDetailBean.TeamLineupBean> lineBeans;
    private MatchDetailAdapter matchDetailAdapter;
    private RelativeLayout rlEmptyView;
    private static final String TAG = MatchTeamInfoFragment.class.getName();
    /**
     * Full lineups kept from the response, so switching teams needs no second request.
     */
    private List<MatchDetailBean.TeamLineupBean> team2_lineup;
    private List<MatchDetailBean.TeamLineupBean> team1_lineup;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    /**
     * The cast throws ClassCastException if the host is not a MatchDetailActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MatchDetailActivity) activity;
        onAttachContext(activity);
    }

    private void onAttachContext(Context context) {
        this.context = context;
    }

    /**
     * Stores the match id as an argument; onCreateView reads it without a null check, so this
     * factory is the expected way to create the fragment.
     */
    public static MatchTeamInfoFragment newInstance(String cId) {
        MatchTeamInfoFragment infoFragment = new MatchTeamInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cId", cId);
        infoFragment.setArguments(bundle);
        return infoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        cId = getArguments().getString("cId");//由activity传递过来
        View view = inflater.inflate(R.layout.frag_chat_teaminfo, null);
        initView(view);
        // The request starts only after initView has created the lists and adapter that its
        // response writes into.
        requestData();
        setListener();
        // The Unbinder kept here is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }


    /**
     * findview
     */
    private void initView(View view) {

        rbGroup = (RadioGroup) view.findViewById(R.id.rg_teaminfo);
        rbLeft = (RadioButton) view.findViewById(R.id.rb_left_team);
        rbRight = (RadioButton) view.findViewById(R.id.rb_right_team);
        rlEmptyView = (RelativeLayout) view.findViewById(R.id.rl_emptyview);

        // A local lookup of the same view, configured here because the bound field is not set
        // until ButterKnife.bind runs.
        RecyclerView recy = (RecyclerView) view.findViewById(R.id.recy);
        lineBeans = new ArrayList<>();
        team2_lineup = new ArrayList<>();
        team1_lineup = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recy.setLayoutManager(linearLayoutManager);

        // Nested scrolling off and setHasFixedSize(true) let the list sit inside a scrolling
        // parent without scrolling on its own.
        recy.setNestedScrollingEnabled(false);
        recy.setHasFixedSize(true);
        recy.setFocusable(false);
        matchDetailAdapter = new MatchDetailAdapter(context, lineBeans);
        recy.setAdapter(matchDetailAdapter);


    }

    /**
     * The body is a JSON object with one key, for example {"id":"42"} for cId "42", sent as
     * application/json.
     */
    private void requestData() {

        //参数map
        Map<String, String> params = new HashMap<>();
        params.put("id", cId);
        //将map转化成String类型
        String toJson = new Gson().toJson(params);
        //post提交
        OkHttpUtils
                .postString()
                .url("https://app.host.example/app/Contest/show")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(toJson)
                .build()
                .execute(new MyStringCallback() {
                    //请求错误
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // Closes the dialog here as well as in onAfter and shows the exception
                        // message as a toast.
                        loadingDialogUtil.closeLoading();
                        ToastUtil.ShowToast(context, e.getMessage());
                        Log.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        // Opens the loading dialog before the request is sent; onAfter closes it
                        // when the request ends.
                        loadingDialogUtil.showLoading(context);
                        super.onBefore(request, id);
                    }

                    //请求结束，取消loading
                    @Override
                    public void onAfter(int id) {
                        loadingDialogUtil.closeLoading();
                        super.onAfter(id);
                    }

                    //请求成功
                    @Override
                    public void onResponse(String json, int id) {
                        try {
                            // An empty or null body is skipped, leaving the list empty and the
                            // empty view as the layout set it.
                            if (json != null && json.length() > 0) {
                                MatchDetailBean detailBean = new Gson().fromJson(json, MatchDetailBean.class);
                                List<MatchDetailBean.TeamLineupBean> team1Lineup = detailBean.getTeam1_lineup();
                                List<MatchDetailBean.TeamLineupBean> team2Lineup = detailBean.getTeam2_lineup();
                                // A null lineup from the parsed JSON makes addAll throw, and the
                                // catch below ends the handler before the list and the buttons are
                                // updated.
                                team1_lineup.addAll(team1Lineup);
                                team2_lineup.addAll(team2Lineup);
                                // The first team is shown first, matching the left button as the
                                // starting choice.
                                lineBeans.addAll(team1_lineup);
                                if (lineBeans.size() == 0) {
                                    rlEmptyView.setVisibility(View.VISIBLE);
                                } else {
                                    rlEmptyView.setVisibility(View.INVISIBLE);
                                }
                                Log.e(TAG, "onResponse: " + lineBeans.size());
                                matchDetailAdapter.notifyDataSetChanged();

                                // The button labels and icons are set after the list, so a parse
                                // error above leaves them unchanged.
                                rbLeft.setText(detailBean.getContests().getTeam1_name());
                                rbRight.setText(detailBean.getContests().getTeam2_name());
                                loadTeamImg(detailBean.getContests().getTeam1_img(), rbLeft, true);
                                loadTeamImg(detailBean.getContests().getTeam2_img(), rbRight, false);

                            }
                        } catch (Exception e) {
                            // Any exception is only printed, and the screen stays as it was before
                            // the response.
                            e.printStackTrace();

                        }

                    }
                });

    }

    /**
     * 事件的监听
     */
    private void setListener() {
        // Each branch clears lineBeans before copying a team in, so the list never holds both
        // teams at once.
        rbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_left_team://左边的队伍

                        Log.e(TAG, "onCheckedChanged: " + rbLeft.getText().toString() + "  size  " + lineBeans.size());
                        // Clear then addAll keeps the adapter's list instance and replaces its
                        // contents with the left team's players.
                        lineBeans.clear();
                        lineBeans.addAll(team1_lineup);
                        if (lineBeans.size() == 0) {
                            rlEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            rlEmptyView.setVisibility(View.INVISIBLE);
                        }
                        matchDetailAdapter.notifyDataSetChanged();

                        break;
                    case R.id.rb_right_team://右边的队伍
                        Log.e(TAG, "onCheckedChanged: " + rbRight.getText().toString() + "  size  " + lineBeans.size());
                        // Same swap as the left branch, using the second team's list.
                        lineBeans.clear();
                        lineBeans.addAll(team2_lineup);
                        if (lineBeans.size() == 0) {
                            rlEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            rlEmptyView.setVisibility(View.INVISIBLE);
                        }
                        matchDetailAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    /**
     * 加載資源
     */
    private void loadTeamImg(String img, final RadioButton radioButton, final boolean flag) {
        // The image loads asynchronously through Glide into a SimpleTarget, which gets the
        // drawable and sets it on the button itself.
        Glide.with(context)
                .load(img)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        int dp = ScreenUtils.dp2px(context, 21);
                        // setCompoundDrawables draws using the drawable's bounds, so they are set
                        // to a 21dp square first.
                        resource.setBounds(0, 0, dp, dp);
                        // true places the icon at the start of the button (left team), false at
                        // the end (right team).
                        if (flag) {

                            radioButton.setCompoundDrawables(resource, null, null, null);
                        } else {

                            radioButton.setCompoundDrawables(null, null, resource, null);
                        }
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView so that they are not held after the view is
        // gone.
        unbinder.unbind();
    }
}
