/*
 * Shows a team lineup with one row per player: name, number and a position label. Every row uses
 * the same layout and holder. The label's background drawable is chosen by comparing the position
 * text against five fixed strings, each mapped to its own shape drawable.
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
import com.minerel.android.bean.MatchDetailBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MatchDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MatchDetailBean.TeamLineupBean> mDatas;
    private LayoutInflater mInflater;

    public MatchDetailAdapter(Context context, List<MatchDetailBean.TeamLineupBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single view type, so viewType is ignored and every row inflates the same
        // lineup layout.
        View view = mInflater.inflate(R.layout.adapter_match_detail_zhenrong, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast always succeeds because onCreateViewHolder only ever creates MyViewHolder.
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;

        MatchDetailBean.TeamLineupBean teamLineupBean = mDatas.get(position);
        myViewHolder.userName.setText(teamLineupBean.getName());
        // The raw position string is used twice: it is shown as the label text and it also selects
        // the label's background below.
        String positon = teamLineupBean.getPosition();

        myViewHolder.userType.setText(positon);
        myViewHolder.userNum.setText(teamLineupBean.getNumber());
        // Matching is an exact equals on each literal, so a null or any other position skips every
        // branch and leaves the label's current background unchanged.
        if ("后卫".equals(positon)) {
            myViewHolder.userType.setBackground(context.getResources().getDrawable(R.drawable.shape_teamer_houwei));
        } else if ("中场".equals(positon)) {
            myViewHolder.userType.setBackground(context.getResources().getDrawable(R.drawable.shape_teamer_zhongchang));
        } else if ("守门员".equals(positon)) {
            myViewHolder.userType.setBackground(context.getResources().getDrawable(R.drawable.shape_teamer_menjiang));
        } else if ("前锋".equals(positon)) {
            myViewHolder.userType.setBackground(context.getResources().getDrawable(R.drawable.shape_teamer_qianfeng));
        } else if ("主教练".equals(positon)) {
            myViewHolder.userType.setBackground(context.getResources().getDrawable(R.drawable.shape_teamer_jiaolian));
        }

    }

    /**
     * Holds the row's views, looked up once when the row view is inflated.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView userName, userNum, userType;
        CircleImageView userHead;

        public MyViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.tv_user_name);
            userHead = itemView.findViewById(R.id.iv_user_head);
            userNum = itemView.findViewById(R.id.tv_user_num);
            userType = itemView.findViewById(R.id.tv_user_type);

        }
    }


}
