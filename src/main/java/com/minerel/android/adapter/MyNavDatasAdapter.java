/*
 * Lists plain strings as tappable rows, and tapping a row starts DataRankActivity with that row's
 * string under "dataName".
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minerel.android.R;
import com.minerel.android.activity.DataRankActivity;

import java.util.List;

public class MyNavDatasAdapter extends RecyclerView.Adapter<MyNavDatasAdapter.ViewHolder> {
    private Context context;
    private List<String> mDatas;
    private LayoutInflater mInflater;

    public MyNavDatasAdapter(Context context, List<String> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        this.mInflater = LayoutInflater.from(context);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTeam;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_my_nav_datas, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.tvTeam = (TextView) view.findViewById(R.id.tv_team_name);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String dataname = mDatas.get(position);
        holder.tvTeam.setText(dataname);
        // The listener is replaced on every bind, so a recycled row never keeps an older row's
        // click target.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string is looked up again at tap time, using the position captured when this
                // row was bound.
                String dataName = mDatas.get(position);
                Intent intent = new Intent(context, DataRankActivity.class);
                intent.putExtra("dataName",dataName);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
