/*
 * Shows a list of contest entries in a RecyclerView in which some rows are section headings and
 * the rest are match rows. Each item's time-head flag picks the row type in getItemViewType,
 * onCreateViewHolder inflates the layout and holder for that type, and onBindViewHolder works out
 * the type again to cast the holder and fill it. The adapter keeps the caller's list by reference,
 * so the caller must notify the adapter after changing that list.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerel.android.R;
import com.minerel.android.bean.MomentsMatchBean;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.GlideUtil;

import java.util.List;

public class MomentMatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = MomentMatchAdapter.class.getName();
    /**
     * Shared with the caller and not copied; every position-based call reads straight from this
     * list.
     */
    private List<MomentsMatchBean.DataBean> mDatas;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; only the fact that the two differ matters.
     */
    private static final int CONTEST_HEAD = 0x11;
    private static final int CONTEST_BODY = 0x12;

    public MomentMatchAdapter(Context context, List<MomentsMatchBean.DataBean> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // A true time-head flag makes the row a heading; every other item becomes a match row.
        if (mDatas.get(position).getTimeHead()) {
            return CONTEST_HEAD;
        } else {
            return CONTEST_BODY;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The branch chosen here must agree with the cast made in onBindViewHolder for the same
        // type, or the cast there fails.
        if (viewType == CONTEST_HEAD) {
            View view = mInflater.inflate(R.layout.adapter_team_contest_head, parent, false);
            return new HeadViewHolder(view);
        } else if (viewType == CONTEST_BODY) {
            View view = mInflater.inflate(R.layout.adapter_team_contest, parent, false);
            return new BodyViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MomentsMatchBean.DataBean dataBean = mDatas.get(position);
        // The type is recomputed from the same item, so the cast below matches the holder class
        // that onCreateViewHolder built for this type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case CONTEST_HEAD: {
                HeadViewHolder headViewHolder = ((HeadViewHolder) holder);
                headViewHolder.tvHeadName.setText(dataBean.getTimeHeadText());
            }
            break;
            case CONTEST_BODY: {
                BodyViewHolder bodyViewHolder = (BodyViewHolder) holder;
                bodyViewHolder.tvContestType.setText(dataBean.getContest_type_name());
                bodyViewHolder.tvTeam1Name.setText(dataBean.getTeam1_name());
                bodyViewHolder.tvTeam2Name.setText(dataBean.getTeam2_name());
                //加载头像
                GlideUtil.loadHeadImage(context, dataBean.getTeam1_img(), bodyViewHolder.ivTeam1Head);
                GlideUtil.loadHeadImage(context, dataBean.getTeam2_img(), bodyViewHolder.ivTeam2Head);
                //获取时间
                String startTime = "" + dataBean.getBegin_time();
                // The begin time is converted to text before it is formatted with the MM-dd HH:mm
                // pattern, so the row shows month, day, hour and minute but no year.
                String mdTime = CommomUtils.getStanrderTime(startTime, "MM-dd HH:mm");
                bodyViewHolder.tvTime.setText(mdTime);
            }
            break;
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    /**
     * Holder for heading rows; only the heading text view is looked up.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {

        TextView tvHeadName;

        HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            tvHeadName = itemView.findViewById(R.id.tv_head_name);
        }
    }

    /**
     * Holder for match rows; views are looked up once here, so binding never searches the layout
     * again.
     */
    class BodyViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvTime;
        TextView tvTeamScore;
        TextView tvContestType;
        TextView tvTeam1Name;
        TextView tvTeam2Name;
        ImageView ivPic;
        ImageView ivTeam1Head;
        ImageView ivTeam2Head;

        BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvContestType = itemView.findViewById(R.id.tv_contest_type);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvTeam1Name = itemView.findViewById(R.id.tv_team1_name);
            tvTeam2Name = itemView.findViewById(R.id.tv_team2_name);
            tvTeamScore = itemView.findViewById(R.id.tv_score);
            ivTeam1Head = itemView.findViewById(R.id.iv_team1_head);
            ivTeam2Head = itemView.findViewById(R.id.iv_team2_head);
        }
    }
}
