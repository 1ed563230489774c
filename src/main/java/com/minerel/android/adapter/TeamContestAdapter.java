/*
 * Shows team contests as one flat list in which heading items and match items are mixed.
 * getItemViewType reads each item's isTimeHead flag, onCreateViewHolder inflates the heading or
 * match layout for that type, and onBindViewHolder switches on the same type again so its cast
 * matches the holder made for that position. Headings show their time text; match rows show
 * contest type, both team names and logos, and the begin time.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minerel.android.R;
import com.minerel.android.bean.TeamContestBean;
import com.minerel.android.util.CommomUtils;

import java.util.List;

public class TeamContestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private List<TeamContestBean.DataBean> mDatas;
    /**
     * The two type values only need to differ; getItemViewType returns them and the other two
     * methods compare against them.
     */
    private static final int CONTEST_HEAD = 17;
    private static final int CONTEST_BODY = 18;
    private Context context;

    public TeamContestAdapter(Context context, List<TeamContestBean.DataBean> mDatas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == CONTEST_HEAD) {
            View headView = mInflater.inflate(R.layout.adapter_team_contest_head, parent, false);
            return new HeadViewHolder(headView);
        } else if (viewType == CONTEST_BODY) {
            View bodyView = mInflater.inflate(R.layout.adapter_team_contest, parent, false);
            return new BodyViewHolder(bodyView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bean is read before the switch because heading and match rows both come from the
        // same list entry.
        TeamContestBean.DataBean bean = mDatas.get(position);
        switch (getItemViewType(position)) {
            case CONTEST_HEAD:
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                headViewHolder.tvHeadName.setText(bean.getTimeHeadText());
                break;
            case CONTEST_BODY:

                BodyViewHolder bodyViewHolder = (BodyViewHolder) holder;

                bodyViewHolder.tvContestType.setText(bean.getContest_type_name());
                bodyViewHolder.tvTeam1Name.setText(bean.getTeam1_name());
                bodyViewHolder.tvTeam2Name.setText(bean.getTeam2_name());

                // A failed logo load shows the default placeholder, and dontAnimate shows images
                // without a fade; the same options serve both logos.
                RequestOptions options = new RequestOptions()
                        .error(R.drawable.placeholder_tab_touxiang_bisai_default)
                        .dontAnimate();
                Glide.with(context).load(bean.getTeam1_img()).apply(options).into(bodyViewHolder.ivTeam1Head);
                Glide.with(context).load(bean.getTeam2_img()).apply(options).into(bodyViewHolder.ivTeam2Head);

                // The begin time is turned into a string by concatenation and passed with the
                // pattern "MM-dd  HH:mm", which has two spaces between date and time; the returned
                // text is shown unchanged.
                String stanrderTime = CommomUtils.getStanrderTime(bean.getBegin_time() + "", "MM-dd  HH:mm");

                bodyViewHolder.tvTime.setText(stanrderTime);

                break;
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The flag alone decides the layout: items [heading, match, match] give types 17, 18, 18.
        if (mDatas.get(position).isTimeHead()) {
            return CONTEST_HEAD;
        } else {
            return CONTEST_BODY;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow slots rather than contests when the list
        // changes.
        return position;
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeadName;

        /**
         * Heading holders find their text view in the constructor, so a holder is ready to bind as
         * soon as it is created.
         */
        HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            tvHeadName = (TextView) itemView.findViewById(R.id.tv_head_name);
        }
    }

    class BodyViewHolder extends RecyclerView.ViewHolder {
        TextView tvContestType, tvTeam1Name, tvTeam2Name, tvTime, tvTitle, tvTeamScore;
        ImageView ivTeam1Head, ivTeam2Head, ivPic;

        /**
         * Views are found once here; onBindViewHolder only sets texts and images on them.
         */
        BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvContestType = (TextView) itemView.findViewById(R.id.tv_contest_type);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvTeam1Name = (TextView) itemView.findViewById(R.id.tv_team1_name);
            tvTeam2Name = (TextView) itemView.findViewById(R.id.tv_team2_name);
            tvTeamScore = (TextView) itemView.findViewById(R.id.tv_score);
            ivTeam1Head = (ImageView) itemView.findViewById(R.id.iv_team1_head);
            ivTeam2Head = (ImageView) itemView.findViewById(R.id.iv_team2_head);
        }
    }
}
