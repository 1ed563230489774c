/*
 * Binds a list of match entries to a RecyclerView in which each entry becomes either a time
 * heading row or a match row. The entry's isTimeHead flag decides which, through getItemViewType,
 * and onCreateViewHolder and onBindViewHolder both follow that choice. A match row shows the team
 * names, team images loaded through GlideUtil, a start time with the contest type, a status tag
 * driven by the contest_state code, and a score whose higher side is highlighted. Tapping a match
 * row starts MatchDetailActivity with that entry's id, teams, images, score and status as extras.
 * The adapter keeps the caller's list itself, so the caller must notify the adapter after changing
 * that list.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerel.android.R;
import com.minerel.android.activity.MatchDetailActivity;
import com.minerel.android.bean.MatchInfoBean;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.GlideUtil;

import java.util.List;

public class MatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType. The two values only need to differ from each
     * other. The same constants pick the layout in onCreateViewHolder and the holder cast in
     * onBindViewHolder.
     */
    private static final int CONTEST_HEAD = 17;
    private static final int CONTEST_BODY = 18;
    private LayoutInflater mInflater;
    /**
     * The list passed to the constructor, kept by reference and not copied. Every position lookup,
     * the item count and the click handler all read it.
     */
    private List<MatchInfoBean.DataBean> mDatas;
    private Context context;
    private static final String TAG = MatchAdapter.class.getName();

    public MatchAdapter(Context context, List<MatchInfoBean.DataBean> mDatas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // getItemViewType returns only CONTEST_HEAD or CONTEST_BODY, so heading entries get
        // adapter_team_contest_head and every other entry gets adapter_match_recommend.
        if (viewType == CONTEST_HEAD) {
            View view = mInflater.inflate(R.layout.adapter_team_contest_head, viewGroup, false);
            return new HeadViewHolder(view);
        } else if (viewType == CONTEST_BODY) {
            View view = mInflater.inflate(R.layout.adapter_match_recommend, viewGroup, false);
            return new BodyHolder(view);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // 绑定数据
        final MatchInfoBean.DataBean bean = mDatas.get(position);
        // The same isTimeHead flag that chose the holder class in onCreateViewHolder decides the
        // cast here, so a heading entry is always bound through HeadViewHolder and a match entry
        // through BodyHolder.
        switch (getItemViewType(position)) {
            case CONTEST_HEAD:
                HeadViewHolder headViewHolder = (HeadViewHolder) viewHolder;
                // A heading row shows only getTimeHeadText; nothing else from the entry is bound.
                headViewHolder.tvHeadName.setText(bean.getTimeHeadText());
                break;
            case CONTEST_BODY:
                BodyHolder contestViewHolder = (BodyHolder) viewHolder;
                contestViewHolder.tvTeam1Name.setText(bean.getTeam1_name());
                contestViewHolder.tvTeam2Name.setText(bean.getTeam2_name());

                String contest_type_name = bean.getContest_type_name();
                // Each bind requests both team images through GlideUtil.loadTempImage, using the
                // adapter's context and the current entry's image values.
                GlideUtil.loadTempImage(context, bean.getTeam1_img(),
                        contestViewHolder.ivTeam1Head);
                GlideUtil.loadTempImage(context, bean.getTeam2_img(),
                        contestViewHolder.ivTeam2Head);
                // The begin time is turned into text by string concatenation and passed to
                // CommomUtils.timeStamp2Date with the pattern HH:mm. The info line is that result,
                // two spaces and the contest type name; for example, a result of 20:30 with type
                // name Cup gives "20:30  Cup".
                String timeStamp2Date = CommomUtils.timeStamp2Date(bean.getBegin_time() +
                        "", "HH:mm");
                contestViewHolder.tvInfoFlag.setText(timeStamp2Date + "  " + contest_type_name);
            /**
             * 赛事状态 0比赛异常 1未开赛 2上半场 3中场 4下半场 5加时赛上半场 6加时赛下半场 7点球决战
             * 8完赛 9推迟 10中断 11腰斩 12取消 13待定
             */
                String status = bean.getContest_state();
                // A null or empty state is treated as "0", so it gets the same grey tag as state
                // 0. It also means the string switch below never receives null, which would throw
                // a NullPointerException.
                if (TextUtils.isEmpty(status)) {
                    status = "0";
                }
                Log.e(TAG, "onBindViewHolder: " + status);
                // States 2 to 7 put their phase name in the tag and call showPlaying. States 0, 1
                // and 9 to 13 call showUnknowStatusBtn with their name. State 8 shows the finished
                // label. Any other value matches no case and leaves both tag views as they are.
                switch (status) {
                    case "0":
                        // 比赛异常
                        showUnknowStatusBtn("比赛异常", contestViewHolder);
                        break;
                    case "1":
                        // 未开赛
                        showUnknowStatusBtn("未开赛", contestViewHolder);
                        break;
                    case "2":
                        // 上半场
                        contestViewHolder.tvLiveStartTag.setText("上半场");
                        showPlaying(contestViewHolder);
                        break;
                    case "3":
                        // 中场
                        contestViewHolder.tvLiveStartTag.setText("中场");
                        showPlaying(contestViewHolder);
                        break;
                    case "4":
                        // 下半场
                        contestViewHolder.tvLiveStartTag.setText("下半场");
                        showPlaying(contestViewHolder);

                        break;
                    case "5":
                        // 加时赛上半场
                        contestViewHolder.tvLiveStartTag.setText("加时赛上半场");
                        showPlaying(contestViewHolder);
                        break;
                    case "6":
                        // 加时赛下半场
                        contestViewHolder.tvLiveStartTag.setText("加时赛下半场");
                        showPlaying(contestViewHolder);

                        break;
                    case "7":
                        // 点球决战
                        contestViewHolder.tvLiveStartTag.setText("点球决战");
                        showPlaying(contestViewHolder);
                        break;
                    case "8":
                        // 完赛
                        String videotape_url = bean.getVideotape_url();
                        // With a non-empty videotape URL, the finished row shows tvLiveLuxiang
                        // with the recording label and the shape_match_end background. Without
                        // one, it shows the same view in grey with the finished label. Both
                        // branches hide tvLiveStartTag, the reverse of what showPlaying and
                        // showUnknowStatusBtn do.
                        if (!TextUtils.isEmpty(videotape_url)) {
                            contestViewHolder.tvLiveLuxiang.setText("录像");
                            contestViewHolder.tvLiveStartTag.setVisibility(View.GONE);
                            contestViewHolder.tvLiveLuxiang.setVisibility(View.VISIBLE);
                            contestViewHolder.tvLiveLuxiang.setBackground(context.getResources()
                                    .getDrawable(R.drawable.shape_match_end));
                        } else {
                            contestViewHolder.tvLiveLuxiang.setTextColor(context
                                    .getResources().getColor(R.color.c_666666));
                            contestViewHolder.tvLiveLuxiang.setBackground(context.getResources()
                                    .getDrawable(R.drawable.shape_match_unstart));
                            contestViewHolder.tvLiveLuxiang.setText("已完赛");

                            contestViewHolder.tvLiveStartTag.setVisibility(View.GONE);
                            contestViewHolder.tvLiveLuxiang.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "9":
                        // 推迟
                        showUnknowStatusBtn("推迟", contestViewHolder);
                        break;
                    case "10":
                        // 中断
                        showUnknowStatusBtn("中断", contestViewHolder);

                        break;
                    case "11":
                        // 腰斩
                        showUnknowStatusBtn("腰斩", contestViewHolder);
                        break;
                    case "12":
                        // 取消
                        showUnknowStatusBtn("取消", contestViewHolder);
                        break;
                    case "13":
                        // 待定
                        showUnknowStatusBtn("待定", contestViewHolder);
                        break;
                }
                // 设置比分
                String score = mDatas.get(position).getScore1();
                Log.e(TAG, "onBindViewHolder: " + mDatas.get(position).getContest_type_name() + mDatas.get(position).getScore1());


                // Both score colours are reset to the default first because holders are reused.
                // Without this, a row that last showed a winner would keep its highlight when the
                // new entry is a draw or has no usable score.
                contestViewHolder.tvTeam1Score.setTextColor(context.getResources().getColor(R.color.c_323232));
                contestViewHolder.tvTeam2Score.setTextColor(context.getResources().getColor(R.color.c_323232));

                // A null or empty score shows 0 to 0 with both sides in the default colour.
                if (TextUtils.isEmpty(score)) {
                    contestViewHolder.tvTeam1Score.setText("0");
                    contestViewHolder.tvTeam2Score.setText("0");

                } else {
                    // Only text such as "2-1" or "2 - 1" is split. Any other text, such as "12-" or
                    // a side that is not a number, shows 0 to 0.
                    if (score.matches("\\s*\\d+\\s*-\\s*\\d+\\s*")) {
                        // After the regex check, trimming and splitting on a hyphen with optional
                        // spaces around it gives exactly two digit strings; for example, " 3 - 1 "
                        // becomes "3" and "1".
                        String[] strings = score.trim().split("\\s*-\\s*");
                        int team1Score = Integer.parseInt(strings[0]);
                        int team2Score = Integer.parseInt(strings[1]);

                        // The higher side takes main_title_bg_color. On a draw neither branch
                        // runs, so both sides keep the default set above. For example, 3-1
                        // highlights team 1 and 2-2 highlights neither.
                        if (team1Score > team2Score) {
                            contestViewHolder.tvTeam1Score.setTextColor(context.getResources().getColor(R.color.main_title_bg_color));
                            contestViewHolder.tvTeam2Score.setTextColor(context.getResources().getColor(R.color.c_323232));

                        } else if (team1Score < team2Score) {
                            contestViewHolder.tvTeam1Score.setTextColor(context.getResources().getColor(R.color.c_323232));
                            contestViewHolder.tvTeam2Score.setTextColor(context.getResources().getColor(R.color.main_title_bg_color));

                        }
                        // The parsed integers are shown, not the raw text, so leading zeros drop:
                        // "02-1" shows 2 and 1.
                        contestViewHolder.tvTeam1Score.setText(team1Score == 0 ? "0" : team1Score + "");
                        contestViewHolder.tvTeam2Score.setText(team2Score == 0 ? "0" : team2Score + "");


                    } else {
                        contestViewHolder.tvTeam1Score.setText("0");
                        contestViewHolder.tvTeam2Score.setText("0");
                    }
                }
                // A listener is set on every bind and replaces the one left from the row's
                // previous entry. It captures the position passed to this bind.
                contestViewHolder.itemView.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // The entry is read again at click time from mDatas at the captured
                        // position, so the intent carries whatever the list holds at that index
                        // when the row is tapped.
                        MatchInfoBean.DataBean dataBean = mDatas.get(position);
                        Intent i = new Intent(
                                context,
                                MatchDetailActivity.class);
                        Log.e(TAG, "scoreonClick: " + dataBean.getScore1() + "   " + dataBean.getId());

                        String score = dataBean.getScore1();
                        int cid = dataBean.getId();
                        String team1_id = dataBean.getTeam1();
                        String team2_id = dataBean.getTeam2();
                        String team1_img = dataBean.getTeam1_img();
                        String team2_img = dataBean.getTeam2_img();
                        String team1_name = dataBean.getTeam1_name();
                        String team2_name = dataBean.getTeam2_name();
                        String status = dataBean.getContest_state();
                        // Same default as in binding: an empty state is sent as "0" and an empty
                        // score as "0-0", so the detail screen always gets a non-empty status and
                        // score.
                        if (TextUtils.isEmpty(status)) {
                            status = "0";
                        }
                        String contestTypeName = dataBean.getContest_type_name();
                        if (TextUtils.isEmpty(score)) {
                            score = "0-0";
                        }
                        // cid is sent as a String built from the int id, not as an int extra, so
                        // the receiver must read it as a string.
                        i.putExtra("cid", "" + cid);
                        i.putExtra("score", score);
                        i.putExtra("teamId1", team1_id);
                        i.putExtra("teamId2", team2_id);
                        i.putExtra("team1_img", team1_img);
                        i.putExtra("team2_img", team2_img);
                        i.putExtra("team1_name", team1_name);
                        i.putExtra("team2_name", team2_name);
                        i.putExtra("status", status);
                        i.putExtra("contestTypeName", contestTypeName);
                        Log.e(TAG, "onMultiClick: " + team1_name + "   " + team2_name + "   " + team1_img + "   " + team2_img);
                        // The activity is started from the context given to the constructor.
                        context.startActivity(i);
                    }
                });

                break;
            default:
        }


    }

    /**
     * Styles tvLiveStartTag as a live tag: visible, white text and the shape_match_start
     * background. It also hides tvLiveLuxiang. The caller sets the tag text before calling.
     */
    private void showPlaying(BodyHolder contestViewHolder) {
        contestViewHolder.tvLiveStartTag.setVisibility(View.VISIBLE);
        contestViewHolder.tvLiveStartTag.setTextColor(context
                .getResources().getColor(R.color.c_ffffff));
        contestViewHolder.tvLiveStartTag.setBackground(context
                .getResources().getDrawable(R.drawable.shape_match_start));
        contestViewHolder.tvLiveLuxiang.setVisibility(View.GONE);
    }

    /**
     * Used for every state that is neither live nor finished. It sets the given text on
     * tvLiveStartTag with grey text and the shape_match_unstart background, and hides
     * tvLiveLuxiang.
     */
    private void showUnknowStatusBtn(String text, BodyHolder contestViewHolder) {
        contestViewHolder.tvLiveStartTag.setVisibility(View.VISIBLE);
        contestViewHolder.tvLiveStartTag.setText(text);
        contestViewHolder.tvLiveStartTag.setTextColor(context
                .getResources().getColor(R.color.c_666666));
        contestViewHolder.tvLiveStartTag.setBackground(context
                .getResources().getDrawable(R.drawable.shape_match_unstart));
        contestViewHolder.tvLiveLuxiang.setVisibility(View.GONE);
    }

    /**
     * Each match-row view is looked up once when the holder is created, so every bind reuses the
     * same references.
     */
    class BodyHolder extends RecyclerView.ViewHolder {
        TextView tvTeam1Name;
        TextView tvTeam2Name;
        TextView tvTeamStartTime;

        ImageView ivTeam1Head;
        ImageView ivTeam2Head;
        TextView tvLiveStartTag;
        TextView tvLiveLuxiang;

        TextView tvTeam1Score;
        TextView tvTeam2Score;
        TextView tvInfoFlag;

        public BodyHolder(@NonNull View itemView) {
            super(itemView);

            tvTeam1Name = itemView.findViewById(R.id.tv_team1_name);
            tvTeam2Name = itemView.findViewById(R.id.tv_team2_name);

            ivTeam1Head = itemView.findViewById(R.id.iv_team1_head);
            ivTeam2Head = itemView.findViewById(R.id.iv_team2_head);

            tvLiveStartTag = itemView.findViewById(R.id.tv_live_now);
            tvLiveLuxiang = itemView.findViewById(R.id.tv_luxiang);


            tvTeam1Score = itemView.findViewById(R.id.tv_team1_score);
            tvTeam2Score = itemView.findViewById(R.id.tv_team2_score);

            tvInfoFlag = itemView.findViewById(R.id.tv_info_flag);
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeadName;

        HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            tvHeadName = itemView.findViewById(R.id.tv_head_name);

        }
    }

    @Override
    public int getItemViewType(int position) {//先判断每个数据项是否需要设置头部
        // Only isTimeHead decides the type: true gives a heading row and false gives a match row.
        return mDatas.get(position).isTimeHead() ? CONTEST_HEAD : CONTEST_BODY;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position, so an entry's id changes whenever entries before it are
        // added or removed.
        return position;
    }
}
