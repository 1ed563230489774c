/*
 * Shows the live event feed and the statistics for one contest, and keeps them current by polling.
 * init reads the contest id and team details from the arguments, finds the views and sets up two
 * vertical lists. lazyLoad then fills the team header, starts a MyTimeTask whose ticks post TIMER
 * to mHandler, and sends the first request. Each tick calls requestData only while statusid, taken
 * from the last response, lies between 2 and 7. Each response replaces the event list, which the
 * inner adapter shows newest first, and the stats list handed to MatchConditionSecondAdapter;
 * onDestroy stops the timer.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.activity.MatchDetailActivity;
import com.minerel.android.adapter.MatchConditionSecondAdapter;
import com.minerel.android.bean.MatchConditionFirstBean;
import com.minerel.android.helper.MyTimeTask;
import com.minerel.android.util.GlideUtil;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

public class MatchConditionFragment extends LazyloadFragment {
    private static final String TAG = MatchConditionFragment.class.getName();
    /**
     * Live events in reverse server order. The inner adapter reads this list directly, so it is
     * cleared and refilled rather than reassigned.
     */
    private List<MatchConditionFirstBean.TliveBean> mFirstDatas;
    /**
     * Stats copied from the last response and passed to the second adapter through setDatas.
     */
    private List<MatchConditionFirstBean.StatBean> mSecondBeans;
    /**
     * Stat list exactly as parsed from the last response, kept only so it can be copied into
     * mSecondBeans.
     */
    private List<MatchConditionFirstBean.StatBean> statBeans;
    private MatchDetailActivity mainActivity;
    private MatchConditionFirstAdapter adapterFirst;
    private MatchConditionSecondAdapter adapterSecond;
    private Context context;
    private RecyclerView recyFirstFloor;
    private RecyclerView recySecondFloor;

    private String cId;

    private TextView tvTeam1Name;
    private TextView tvTeam2Name;
    private ImageView ivTeam1Head;
    private ImageView ivTeam2Head;
    private String team1_name;
    private String team2_name;
    private String team1_img;
    private String team2_img;
    /**
     * Status from the last response. It starts at 0, so timer ticks send no request until a
     * response has set it to a value from 2 to 7.
     */
    private int statusid;
    /**
     * Message code posted by each timer tick, and the only code mHandler acts on.
     */
    private static final int TIMER = 999;
    /**
     * Passed to MyTimeTask together with the tick task.
     */
    private static final long DELAY_TIME = 5000;
    /**
     * Shared dialog instance, shown in init and closed by every response or error callback.
     */
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    private MyTimeTask task;

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the fragment.
     * Timer ticks from another thread are handed over here, so requestData and the UI updates
     * start on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMER:
                    // only poll while the match is in progress
                    if (statusid > 1 && statusid < 8) {
                        // For example, statusid 3 sends a request, while 1 or 8 sends none. Only a
                        // response changes statusid, so once it leaves the range the timer sends
                        // no further requests, even though it keeps ticking.
                        Log.e(TAG, "handleMessage: " + statusid);
                        requestData();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * task is set only by setTimer in lazyLoad, so the null check covers a fragment that is
     * destroyed before it was first loaded.
     */
    private void stopTimer() {
        if (task != null) {
            task.stop();
        }
    }

    /**
     * Both onAttach overloads store the context used for inflating rows, layout managers, image
     * loading and the loading dialog.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    private void onAttachContext(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires the host to be MatchDetailActivity; any other activity makes this cast throw
        // ClassCastException.
        mainActivity = (MatchDetailActivity) activity;
        onAttachContext(activity);
    }

    /**
     * Stores the contest id and both teams' names and image addresses under fixed keys that init
     * reads back. Keeping them in the arguments bundle lets a recreated fragment get them again.
     */
    public static MatchConditionFragment newInstance(String cId, String team1_name, String team2_name, String team1_img, String team2_img) {
        MatchConditionFragment fragment = new MatchConditionFragment();
        Bundle args = new Bundle();
        args.putString("cId", cId);
        args.putString("team1_name", team1_name);
        args.putString("team2_name", team2_name);
        args.putString("team1_img", team1_img);
        args.putString("team2_img", team2_img);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        // Shown before the first request; closeLoading in the response or error callback hides it.
        loadingDialogUtil.showLoading(context);
        cId = getArguments().getString("cId");
        team1_name = getArguments().getString("team1_name");
        team2_name = getArguments().getString("team2_name");
        team1_img = getArguments().getString("team1_img");
        team2_img = getArguments().getString("team2_img");
        // The lists are created before the adapters so that the inner adapter's getItemCount has a
        // list to read.
        mFirstDatas = new ArrayList<>();
        mSecondBeans = new ArrayList<>();
        // rootView is the inherited root view. The views must be found here before initRecy
        // configures them.
        initView(rootView);
        initRecy();
    }

    private void initRecy() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyFirstFloor.setLayoutManager(linearLayoutManager);
        recyFirstFloor.setNestedScrollingEnabled(false);
        // setHasFixedSize lets RecyclerView skip resizing itself on adapter changes; nested
        // scrolling is turned off for both lists.
        recyFirstFloor.setHasFixedSize(true);
        adapterFirst = new MatchConditionFirstAdapter();
        // Stable ids here are just positions (see getItemId), so a row keeps its id by its place,
        // not by its event.
        adapterFirst.setHasStableIds(true);
        recyFirstFloor.setAdapter(adapterFirst);


        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(context);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recySecondFloor.setLayoutManager(linearLayoutManager1);
        recySecondFloor.setNestedScrollingEnabled(false);
        recySecondFloor.setHasFixedSize(true);
        adapterSecond = new MatchConditionSecondAdapter(context);
        adapterSecond.setHasStableIds(true);
        recySecondFloor.setAdapter(adapterSecond);
    }

    @Override
    protected void lazyLoad() {
        // Header first, then the timer, then the first request. The response sets statusid, which
        // decides whether later ticks poll.
        initBottomTeamInfo();
        setTimer();
        requestData();
    }

    @Override
    protected int setContentView() {
        return R.layout.frag_match_condition_main;
    }

    public void initView(View view) {
        recyFirstFloor = view.findViewById(R.id.recy_match_condition);
        recySecondFloor = view.findViewById(R.id.recy_match_second);
        tvTeam1Name = view.findViewById(R.id.tv_team1_name);
        tvTeam2Name = view.findViewById(R.id.tv_team2_name);
        ivTeam1Head = view.findViewById(R.id.iv_team1_head);
        ivTeam2Head = view.findViewById(R.id.iv_team2_head);
    }


    public void setListener() {
    }

    private void setTimer() {
        // The TimerTask only posts TIMER; the request itself is started from mHandler.
        task = new MyTimeTask(DELAY_TIME, new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(TIMER);
            }
        });
        task.start();
    }


    private void initBottomTeamInfo() {
        tvTeam1Name.setText(team1_name);
        tvTeam2Name.setText(team2_name);
        GlideUtil.loadHeadImage(context, team1_img, ivTeam1Head);
        GlideUtil.loadHeadImage(context, team2_img, ivTeam2Head);
    }

    private void requestData() {
        // The contest id is appended to the path; a null cId would put the text null there.
        String url = "https://app.matchfeed.example/app/Contest/live/" + cId;
        Log.e(TAG, "requestData: " + url);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e(TAG, "onResponse11: " + response);
                            // Bodies of two characters or fewer, such as an empty JSON object or
                            // array, are skipped and the lists stay unchanged; the dialog is still
                            // closed.
                            if (response != null && response.length() > 2) {
                                MatchConditionFirstBean conditionBean = new Gson().fromJson(response, MatchConditionFirstBean.class);
                                statusid = conditionBean.getStatusid();
                                List<MatchConditionFirstBean.TliveBean> tempBeans = conditionBean.getTlive();
                                // Both lists are cleared here, on the main thread and only once a
                                // response has arrived, so the size checks below see zero and the
                                // whole server list is reloaded on each poll.
                                mFirstDatas.clear();
                                mSecondBeans.clear();
                                // Because both lists were just cleared, this holds whenever the
                                // server sent any events. For example, [a, b, c] is stored as [c,
                                // b, a]. An empty tlive leaves the list empty, and a missing one
                                // throws NullPointerException, which the catch below absorbs.
                                if (mFirstDatas.size() < tempBeans.size()) {
                                    mFirstDatas.clear();
                                    // newest live events first
                                    for (int i = tempBeans.size() - 1; i >= 0; i--) {
                                        mFirstDatas.add(tempBeans.get(i));
                                    }

                                }
                                statBeans = conditionBean.getStat();
                                // Stats follow the same pattern: any non-empty stat list is copied
                                // whole.
                                if (mSecondBeans.size() < statBeans.size()) {
                                    mSecondBeans.clear();
                                    mSecondBeans.addAll(statBeans);
                                }
                                // The inner adapter reads mFirstDatas directly, so a full refresh
                                // is enough; the second adapter gets the stats list through
                                // setDatas.
                                adapterFirst.notifyDataSetChanged();
                                adapterSecond.setDatas(mSecondBeans);
                            }
                            loadingDialogUtil.closeLoading();
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: " + e.getMessage());
                            loadingDialogUtil.closeLoading();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request changes neither the data nor statusid, so a match that
                        // is being polled keeps being polled.
                        loadingDialogUtil.closeLoading();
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so that no further ticks post TIMER once the fragment is destroyed.
        stopTimer();
    }

    /**
     * Inner, non-static adapter that reads the fragment's mFirstDatas and context directly, so it
     * works only with this fragment's instance.
     */
    class MatchConditionFirstAdapter extends RecyclerView.Adapter<MatchConditionFirstAdapter.HeadViewHolder> {
        @NonNull
        @Override
        public HeadViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_condition_first, viewGroup, false);
            return new HeadViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull HeadViewHolder headViewHolder, int position) {
            // Each row shows one event's getData text, newest first because requestData reverses
            // the list.
            String desc = mFirstDatas.get(position).getData();
            headViewHolder.tvDesc.setText(desc);
        }

        @Override
        public int getItemCount() {
            return mFirstDatas.size();
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, which pairs with setHasStableIds(true) in initRecy.
            return position;
        }

        class HeadViewHolder extends RecyclerView.ViewHolder {
            TextView tvDesc;

            HeadViewHolder(@NonNull View itemView) {
                super(itemView);
                tvDesc = itemView.findViewById(R.id.tv_desc);
            }
        }
    }

}
