/*
 * Binds rows of a player ranking, each SheShouRankBean supplying rank, player and team names, two
 * images and a count. The rankType passed to the constructor chooses which count field fills the
 * count column, and the rank cell is styled by numeric range. Views are found once in
 * onCreateViewHolder and kept on the holder for each bind.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minerel.android.R;
import com.minerel.android.bean.SheShouRankBean;

import java.util.List;

public class SheShouAdapter extends RecyclerView.Adapter<SheShouAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<SheShouRankBean> mDatas;
    private static final int SHESHOU_RANK = 1, ZHUGONG_RANK = 2;
    private Context context;
    private int rankType;

    public SheShouAdapter(Context context, List<SheShouRankBean> mDatas, int rankType) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.context = context;
        this.rankType = rankType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_sheshou_rank, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.tvTeamName = (TextView) view.findViewById(R.id.tv_team_name);
        holder.tvTeamRank = (TextView) view.findViewById(R.id.tv_team_rank);
        holder.tvTeamGroup = (TextView) view.findViewById(R.id.tv_team_group);
        holder.tvTeamBall = (TextView) view.findViewById(R.id.tv_team_ball_in);
        holder.ivPlayerImg = (ImageView) view.findViewById(R.id.iv_player_img);
        holder.ivGroupImg = (ImageView) view.findViewById(R.id.iv_group_img);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SheShouRankBean bean = mDatas.get(position);
        String rank = bean.getRank();
        holder.tvTeamRank.setText(rank);
        // The empty check runs before parseInt, so an empty rank goes straight to the plain style;
        // ranks 1 to 4 get white text on the type1 badge.
        if (!TextUtils.isEmpty(rank) && Integer.parseInt(rank) <= 4) {
            holder.tvTeamRank.setTextColor(context.getResources().getColor(R.color.c_ffffff));
            holder.tvTeamRank.setBackground(context.getResources().getDrawable(R.drawable.shape_data_rank_type1));
        } else if (!TextUtils.isEmpty(rank) && Integer.parseInt(rank) <= 6) {
            holder.tvTeamRank.setTextColor(context.getResources().getColor(R.color.c_ffffff));
            holder.tvTeamRank.setBackground(context.getResources().getDrawable(R.drawable.shape_data_rank_type2));
        } else {
            // The colour and background are reset because a recycled holder can still carry the
            // white text and badge of a top-six row.
            holder.tvTeamRank.setTextColor(context.getResources().getColor(R.color.c_666666));
            holder.tvTeamRank.setBackground(null);
        }
        holder.tvTeamName.setText(bean.getPlayer_name());
        holder.tvTeamGroup.setText(bean.getTeam_name());
        // Glide loads into the holder's own image view, so the new request replaces any earlier
        // one made for that view in a recycled row.
        Glide.with(context).load(bean.getPlayer_img()).into(holder.ivPlayerImg);
        Glide.with(context).load(bean.getTeam_img()).into(holder.ivGroupImg);

        // A rankType of 1 shows the attack number; any other value, such as 2, shows the attack
        // count.
        if (rankType == SHESHOU_RANK) {
            holder.tvTeamBall.setText(bean.getAttack_num());
        } else {
            holder.tvTeamBall.setText(bean.getAttack_count());
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTeamRank, tvTeamName, tvTeamGroup, tvTeamBall;
        ImageView ivPlayerImg, ivGroupImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
