/*
 * Lists past matches: each match row shows a date, both team names, the competition name, the
 * full-time score and the half-time score in parentheses. The team with the higher full-time total
 * has its name highlighted. Entries whose isHasEmpty flag is set become header rows from
 * adapter_team_hurt_head; these are inflated but given no data. The adapter holds the list passed
 * to its constructor, and setData refills that same list in place before refreshing.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minerel.android.R;
import com.minerel.android.bean.MatchDataHistoryBean;
import com.minerel.android.util.CommomUtils;

import java.util.List;

public class MatchDataHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes for header and match rows. getItemViewType returns them, and
     * onCreateViewHolder and onBindViewHolder switch on them.
     */
    private static final int HURT_HEAD = 17;
    private static final int HURT_BODY = 18;
    private LayoutInflater mInflater;
    /**
     * Kept by reference from the constructor, so the clear and addAll in setData also change the
     * caller's list.
     */
    private List<MatchDataHistoryBean> mDatas;


    public MatchDataHistoryAdapter(Context context, List<MatchDataHistoryBean> datas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == HURT_HEAD) {
            View view = mInflater.inflate(R.layout.adapter_team_hurt_head, viewGroup, false);
            return new HeadViewHolder(view);
        } else if (viewType == HURT_BODY) {
            View view = mInflater.inflate(R.layout.adapter_match_history, viewGroup, false);
            return new MatchDataHistoryAdapter.BodyViewHolder(view);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // 绑定数据
        final MatchDataHistoryBean bean = mDatas.get(position);
        switch (getItemViewType(position)) {
            case HURT_HEAD:

                // Header rows keep the layout as inflated; nothing from the entry is bound.
                break;
            case HURT_BODY:
                BodyViewHolder contestViewHolder = (BodyViewHolder) viewHolder;
                // The match time is passed with the pattern yyyy-MM-dd to
                // CommomUtils.timeStamp2Date, and the result is shown as the date.
                String timeStamp2Date = CommomUtils.timeStamp2Date(bean.getMatchTime(), "yyyy-MM-dd");
                contestViewHolder.tvTime.setText(timeStamp2Date);
                contestViewHolder.tvTeam1Name.setText(bean.getMatchTeam1Name());
                contestViewHolder.tvTeam2Name.setText(bean.getMatchTeam2Name());
                contestViewHolder.tvMatchName.setText(bean.getMatchName());
                String matchTeam1AllScore = bean.getMatchTeam1AllScore();
                String matchTeam2AllScore = bean.getMatchTeam2AllScore();

                // Both total scores must be integer text, since Integer.parseInt throws
                // NumberFormatException on anything else, including an empty string. Every branch
                // sets both name colours, so a reused holder never keeps an old highlight. For
                // example, totals 2 and 1 highlight team 1, and 1 and 1 highlight neither.
                if (Integer.parseInt(matchTeam1AllScore) > Integer.parseInt(matchTeam2AllScore)) {
                    contestViewHolder.tvTeam1Name.setTextColor(context.getResources().getColor(R.color.main_title_bg_color));
                    contestViewHolder.tvTeam2Name.setTextColor(context.getResources().getColor(R.color.c_323232));

                } else if (Integer.parseInt(matchTeam1AllScore) == Integer.parseInt(matchTeam2AllScore)) {
                    contestViewHolder.tvTeam1Name.setTextColor(context.getResources().getColor(R.color.c_323232));
                    contestViewHolder.tvTeam2Name.setTextColor(context.getResources().getColor(R.color.c_323232));
                } else {
                    contestViewHolder.tvTeam1Name.setTextColor(context.getResources().getColor(R.color.c_323232));
                    contestViewHolder.tvTeam2Name.setTextColor(context.getResources().getColor(R.color.main_title_bg_color));
                }

                // The full-time score is the two raw texts joined by a hyphen, so 2 and 1 give
                // "2-1". The half-time score is wrapped in full-width parentheses, for example
                // "（1-0）".
                contestViewHolder.tvScoreAll.setText( bean.getMatchTeam1AllScore() + "-" + bean.getMatchTeam2AllScore());
                contestViewHolder.tvScoreHalf.setText( "（"+bean.getMatchTeam1HalfScore() + "-" + bean.getMatchTeam2HalfScore()+"）");
                break;
            default:
        }


    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position, so it shifts when entries before it change.
        return position;
    }


    class HeadViewHolder extends RecyclerView.ViewHolder {


        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    class BodyViewHolder extends RecyclerView.ViewHolder {

        TextView tvTime;
        TextView tvTeam1Name;
        TextView tvTeam2Name;
        TextView tvMatchName;
        TextView tvScoreHalf;
        TextView tvScoreAll;


        BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_match_time);
            tvTeam1Name = itemView.findViewById(R.id.tv_team1_name);
            tvTeam2Name = itemView.findViewById(R.id.tv_team2_name);
            tvMatchName = itemView.findViewById(R.id.tv_match_name);
            tvScoreHalf = itemView.findViewById(R.id.tv_score_half);
            tvScoreAll = itemView.findViewById(R.id.tv_score_all);
        }
    }

    @Override
    public int getItemViewType(int position) {//先判断每个数据项是否需要设置头部
        // A true isHasEmpty flag gives a header row; otherwise the entry is a match row.
        return mDatas.get(position).isHasEmpty() ? HURT_HEAD : HURT_BODY;
    }

    /**
     * Assigned in the constructor and used to look up name colours while binding.
     */
    private Context context;

    /**
     * listHistory must be a different list object from the one the adapter holds. The held list is
     * cleared first, so passing that same list would leave it empty. After the copy,
     * notifyDataSetChanged rebinds every row.
     */
    public void setData(List<MatchDataHistoryBean> listHistory) {
        this.mDatas.clear();
        this.mDatas.addAll(listHistory);
        notifyDataSetChanged();
    }
}
