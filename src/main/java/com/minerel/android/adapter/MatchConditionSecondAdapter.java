/*
 * Shows one row per match statistic, each with a label, a count for each side and a progress bar
 * for each side. Data arrives through setDatas, which copies it into the adapter's own list and
 * refreshes the whole view. Until setDatas is called the list is empty and no rows show. Only the
 * possession-rate label shows its counts with a percent sign.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minerel.android.R;
import com.minerel.android.bean.MatchConditionFirstBean;

import java.util.ArrayList;
import java.util.List;

public class MatchConditionSecondAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private List<MatchConditionFirstBean.StatBean> mDatas = new ArrayList<>();

    private Context context;

    public MatchConditionSecondAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }
    /**
     * The adapter clears its own list and copies into it, so it never keeps the caller's list;
     * passing an empty list removes all rows. notifyDataSetChanged rebinds every row because no
     * finer change is reported.
     */
    public void setDatas(List<MatchConditionFirstBean.StatBean> mDatas) {
        this.mDatas.clear();
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_condition_count, viewGroup, false);
        return new BodyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MatchConditionFirstBean.StatBean stat = mDatas.get(i);
        BodyViewHolder bodyHolder = (BodyViewHolder) viewHolder;
        String desc = stat.getDesc();
        bodyHolder.tvCenterFlag.setText(desc);

        int home = stat.getHome();

        int away = stat.getAway();
        // Both bars are scaled against the sum of the two counts. For example, with home 6 and
        // away 4, all is 10: the left bar gets max 10 and progress 4 (all minus home), and the
        // right bar gets max 10 and progress 4.
        int all = home + away;
        if (all != 0) {
            bodyHolder.pbLeft.setMax(all);
            bodyHolder.pbLeft.setProgress(all - home);
        } else {
            // When both counts are 0, the left bar is set full at 100 of 100, while the right bar
            // below gets max 0 and progress 0.
            bodyHolder.pbLeft.setMax(100);
            bodyHolder.pbLeft.setProgress(100);
        }


        bodyHolder.pbRigth.setMax(all);
        bodyHolder.pbRigth.setProgress(away);

        // The label 控球率 (possession rate) shows its counts with a percent sign, such as 55%; every
        // other label shows plain counts.
        if ("控球率".equals(desc)) {
            bodyHolder.tvLeftCount.setText(home + "%");
            bodyHolder.tvRightCount.setText(away + "%");
        } else {
            bodyHolder.tvLeftCount.setText(home + "");
            bodyHolder.tvRightCount.setText(away + "");
        }
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    @Override
    public long getItemId(int position) {
        // The item id is the position of the row.
        return position;
    }

    class BodyViewHolder extends RecyclerView.ViewHolder {
        TextView tvLeftCount;
        TextView tvCenterFlag;
        TextView tvRightCount;

        ProgressBar pbLeft;
        ProgressBar pbRigth;


        BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLeftCount = itemView.findViewById(R.id.tv_left_count);
            tvCenterFlag = itemView.findViewById(R.id.tv_center_flag);
            tvRightCount = itemView.findViewById(R.id.tv_right_count);

            pbLeft = itemView.findViewById(R.id.pb_left);
            pbRigth = itemView.findViewById(R.id.pb_right);
        }
    }
}
