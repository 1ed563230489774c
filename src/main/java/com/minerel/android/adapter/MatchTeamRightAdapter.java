/*
 * Lists substitute entries with each entry's name and shirt number, in the same way as
 * MatchTeamLeftAdapter. The only difference is the inflated layout, adapter_team_zhenrong_right.
 * There is a single view type and one holder class.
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
import com.minerel.android.bean.MatchTeamZhenRongBean;

import java.util.List;

public class MatchTeamRightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private List<MatchTeamZhenRongBean.TiBuBean> mDatas;
    private Context context;

    public MatchTeamRightAdapter(Context context, List<MatchTeamZhenRongBean.TiBuBean> substitutes) {
        mInflater = LayoutInflater.from(context);
        mDatas = substitutes;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.adapter_team_zhenrong_right, parent, false);
        // Only this holder is ever created, so the cast in onBindViewHolder succeeds.
        return new HeadViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MatchTeamZhenRongBean.TiBuBean tiBuBean = mDatas.get(i);
        HeadViewHolder headViewHolder = (HeadViewHolder) viewHolder;
        headViewHolder.tvTeamName1.setText(tiBuBean.getName());
        // The empty-string prefix converts the shirt number to text, so setText gets a
        // CharSequence.
        headViewHolder.tvPos.setText("" + tiBuBean.getShirt_number());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's index, not a property of the entry.
        return position;
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        /**
         * The view ids match the left layout's, so both layouts must define tv_team1_name and
         * tv_pos.
         */
        TextView tvTeamName1, tvPos;

        HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTeamName1 = itemView.findViewById(R.id.tv_team1_name);
            tvPos = itemView.findViewById(R.id.tv_pos);
        }

    }
}
