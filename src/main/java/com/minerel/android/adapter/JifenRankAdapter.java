/*
 * Turns a list of JifenRankBean standings rows into RecyclerView rows with two layouts: a
 * group-header row and a plain row. getItemViewType picks the layout for each position. For the
 * competitions "欧冠", "欧联" and "K联赛", a row whose rank is "1" becomes a header. Every other row,
 * and every row of any other competition, is plain. getItemViewType also sets the shared
 * isThreeComptetion flag, and onBindViewHolder calls it again before binding, so rank colouring
 * always sees the current competition. A header row's group letter comes from position / 4 through
 * number2ABC.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minerel.android.R;
import com.minerel.android.bean.JifenRankBean;

import java.util.List;

/**
 * 积分榜 Adapter
 */
public class JifenRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied, so changes the caller makes to this list show up here once
     * the caller notifies the adapter.
     */
    private List<JifenRankBean> mDatas;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Set only as a side effect of getItemViewType and is false until that runs; onBindViewHolder
     * depends on calling getItemViewType first.
     */
    private boolean isThreeComptetion; // 是否是欧冠 、欧联 、 K联赛
    /**
     * Matched by exact string equality; null or any other name makes every row plain and turns on
     * rank highlighting.
     */
    private String competionName; // 赛事名称

    // 记录 item 显示类型
    private final static int TYPE_HEAD = 1;
    /**
     * These values pass from getItemViewType to onCreateViewHolder; any value other than TYPE_HEAD
     * inflates the plain layout.
     */
    private final static int TYPE_CONTENT = 2;

    public JifenRankAdapter(Context context, List<JifenRankBean> list, String competionName) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = list;
        this.context = context;
        this.competionName = competionName;
    }

    @Override
    public int getItemViewType(int position) {
        // 欧冠、欧联、K联赛按小组显示，每组排名第一的队伍带组头
        if ("欧冠".equals(competionName) || "欧联".equals(competionName) || "K联赛".equals(competionName)) {
            // Recomputed on every call, so it stays correct if the adapter is ever asked about a
            // different competition name.
            isThreeComptetion = true;

            JifenRankBean bean = mDatas.get(position);
            // The rank is compared as text, so only exactly "1" starts a group; null or "01" gives
            // a plain row.
            if ("1".equals(bean.getRank())) {
                return TYPE_HEAD;
            } else {
                return TYPE_CONTENT;
            }
        } else {
            isThreeComptetion = false;
            return TYPE_CONTENT;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header layout carries its own group title and stats views, so it needs its own
        // holder class.
        if (viewType == TYPE_HEAD) {
            View view = mInflater.inflate(R.layout.adapter_jifen_rank_head, parent, false);
            return new HeadViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.adapter_jifen_rank, parent, false);
            return new ViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JifenRankBean bean = mDatas.get(position);
        // The branch must match the type used when the holder was created, or the casts below
        // fail; calling getItemViewType here also refreshes isThreeComptetion.
        switch (getItemViewType(position)) {
            case TYPE_HEAD: // 头布局
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                // This assumes groups of exactly four rows in order. Position 0 gives index 0 (A),
                // position 4 gives 1 (B), and position 9 gives 2 (C).
                int groupIndex = position / 4; // 值4是我们都是以4个队为一个小组
                Log.e("JifenRankAdapter", "onBindViewHolder: " + groupIndex);
                String name = number2ABC(groupIndex);
                headViewHolder.tvCompName.setText(name + "组");
                headViewHolder.tvCompName.setTextColor(context.getResources().getColor(R.color.main_title_bg_color));
                headViewHolder.tvCompQiuDui.setText(bean.getTeam_name());
                Glide.with(context).load(bean.getTeam_img()).into(headViewHolder.ivHeadImg);
                // 获取排名

                String rank = bean.getRank();
                headViewHolder.tvCompRank.setText(rank);

                // Shown as goals for / goals against, for example "12/5".
                headViewHolder.tvCompDS.setText(bean.getGoal() + "/" + bean.getFumble());
                headViewHolder.tvCompScore.setText(bean.getIntegration());
                headViewHolder.tvCompBiSai.setText(bean.getT_show());
                headViewHolder.tvCompJS.setText(bean.getGoal_difference());
                // Shown as wins / draws / losses, for example "3/1/2".
                headViewHolder.tvCompSPF.setText(bean.getWin() + "/" + bean.getEqual() + "/" + bean.getFail());

                break;
            case TYPE_CONTENT:
                ViewHolder viewHolder = (ViewHolder) holder;

                // 只在第一行显示表头
                if(position == 0){
                    viewHolder.llRootHead.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.llRootHead.setVisibility(View.GONE);
                }

                viewHolder.tvTeamName.setText(bean.getTeam_name());
                Glide.with(context).load(bean.getTeam_img()).into(viewHolder.ivGroupHead);
                String team_rank = bean.getRank();
                viewHolder.tvTeamRank.setText(team_rank);
                // A non-numeric rank throws NumberFormatException in parseInt. Example: rank "3"
                // gets the type1 background, "5" gets type2, and "7" or any rank in the three
                // group competitions gets none.
                if (!TextUtils.isEmpty(team_rank) && Integer.parseInt(team_rank) <= 4 && !isThreeComptetion) {
                    // 显示背景
                    viewHolder.tvTeamRank.setTextColor(context.getResources().getColor(R.color.c_ffffff));
                    viewHolder.tvTeamRank.setBackground(context.getResources().getDrawable(R.drawable.shape_data_rank_type1));
                } else if (!TextUtils.isEmpty(team_rank) && Integer.parseInt(team_rank) <= 6 && !isThreeComptetion) {
                    // 显示背景
                    viewHolder.tvTeamRank.setTextColor(context.getResources().getColor(R.color.c_ffffff));
                    viewHolder.tvTeamRank.setBackground(context.getResources().getDrawable(R.drawable.shape_data_rank_type2));
                } else {
                    // 不显示背景
                    viewHolder.tvTeamRank.setTextColor(context.getResources().getColor(R.color.c_666666));
                    // The background is cleared explicitly because a recycled holder may still
                    // carry a highlighted drawable from a top-six row.
                    viewHolder.tvTeamRank.setBackground(null);
                }
                viewHolder.tvTeamDeShi.setText(bean.getGoal() + "/" + bean.getFumble());
                viewHolder.tvTeamScore.setText(bean.getIntegration());
                viewHolder.tvTeamSai.setText(bean.getT_show());
                viewHolder.tvTeamJinShen.setText(bean.getGoal_difference());
                viewHolder.tvTeamShenPinFu.setText(bean.getWin() + "/" + bean.getEqual() + "/" + bean.getFail());
                break;


        }
    }

    /**
     * Maps 0 to 16 onto letters A to Q. Any other index, including a negative one or 17, falls
     * through and keeps the default "A".
     */
    private String number2ABC(int groupIndex) {
        String name = "A";
        switch (groupIndex) {
            case 0:
                name = "A";
                break;
            case 1:
                name = "B";
                break;
            case 2:
                name = "C";
                break;
            case 3:
                name = "D";
                break;
            case 4:
                name = "E";
                break;
            case 5:
                name = "F";
                break;
            case 6:
                name = "G";

                break;
            case 7:
                name = "H";

                break;
            case 8:
                name = "I";

                break;
            case 9:
                name = "J";

                break;
            case 10:
                name = "K";
                break;
            case 11:
                name = "L";
                break;
            case 12:
                name = "M";
                break;
            case 13:
                name = "N";
                break;
            case 14:
                name = "O";
                break;
            case 15:
                name = "P";
                break;
            case 16:
                name = "Q";
                break;
        }
        return name;
    }

    @Override
    public int getItemCount() {
        // The list is read directly, so it must not be null.
        return mDatas.size();
    }


    /**
     * Holder for plain rows; each view is looked up once here, so binding does no searching.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTeamName;
        TextView tvTeamRank;
        TextView tvTeamSai;
        TextView tvTeamShenPinFu;
        TextView tvTeamDeShi;
        TextView tvTeamJinShen;
        TextView tvTeamScore;

        ImageView ivGroupHead;
        LinearLayout llRootHead;
        TextView tvDivideLine;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTeamName = (TextView) itemView.findViewById(R.id.tv_team_name);

            tvTeamRank = (TextView) itemView.findViewById(R.id.tv_team_rank);
            tvTeamSai = (TextView) itemView.findViewById(R.id.tv_team_sai);
            tvTeamShenPinFu = (TextView) itemView.findViewById(R.id.tv_team_spf);
            tvTeamDeShi = (TextView) itemView.findViewById(R.id.tv_team_ds);
            tvTeamJinShen = (TextView) itemView.findViewById(R.id.tv_team_js);
            tvTeamScore = (TextView) itemView.findViewById(R.id.tv_team_score);
            ivGroupHead = (ImageView) itemView.findViewById(R.id.iv_group_head);

            // This is the column-title strip inside every plain row, and onBindViewHolder shows it
            // only for the first row.
            llRootHead = (LinearLayout) itemView.findViewById(R.id.ll_root_head);
            tvDivideLine = (TextView) itemView.findViewById(R.id.tv_divider_line);


        }
    }


    /**
     * Holder for a group-header row; it shows the group title plus the same stats a plain row
     * shows, and reuses several view ids from the plain layout.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {

        TextView tvCompName;
        TextView tvCompRank;
        TextView tvCompQiuDui;
        TextView tvCompBiSai;
        TextView tvCompSPF;
        TextView tvCompDS;
        TextView tvCompJS;
        TextView tvCompScore;
        LinearLayout llHeadRoot;
        ImageView ivHeadImg;


        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCompName = (TextView) itemView.findViewById(R.id.tv_competion_name);
            tvCompRank = (TextView) itemView.findViewById(R.id.tv_team_rank);
            tvCompQiuDui = (TextView) itemView.findViewById(R.id.tv_team_qiudui);
            tvCompBiSai = (TextView) itemView.findViewById(R.id.tv_team_bisai);
            tvCompSPF = (TextView) itemView.findViewById(R.id.tv_team_spf);
            tvCompDS = (TextView) itemView.findViewById(R.id.tv_team_ds);
            tvCompJS = (TextView) itemView.findViewById(R.id.tv_team_js);
            tvCompScore = (TextView) itemView.findViewById(R.id.tv_team_score);
            llHeadRoot = (LinearLayout) itemView.findViewById(R.id.ll_head_root);
            ivHeadImg = (ImageView) itemView.findViewById(R.id.iv_pic_head);
        }
    }


}
