/*
 * Shows one text row per entry, using each entry's getData value in an adapter_condition_first
 * row. The given list is copied once in the constructor, and no method replaces it, so new data
 * needs a new adapter. When the list is empty the adapter still reports one row; that row binds
 * nothing and leaves tvDesc as inflated.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minerel.android.R;
import com.minerel.android.bean.MatchConditionFirstBean;

import java.util.ArrayList;
import java.util.List;

public class MatchConditionFirstAdapter extends RecyclerView.Adapter<MatchConditionFirstAdapter.HeadViewHolder> {
    private LayoutInflater mInflater;
    private List<MatchConditionFirstBean.TliveBean> mDatas = new ArrayList<>();
    private Context context;

    public MatchConditionFirstAdapter(Context context, List<MatchConditionFirstBean.TliveBean> mDatas) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // Copying into a new list means later changes to the caller's list do not reach this
        // adapter.
        this.mDatas = new ArrayList<>();
        this.mDatas.clear();
        this.mDatas.addAll(mDatas);
        Log.e("MatchConditionFirs", "MatchConditionFirstAdapter: "+this.mDatas.size() );
    }

    @NonNull
    @Override
    public HeadViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = mInflater.inflate(R.layout.adapter_condition_first, viewGroup, false);
        Log.e("MatchConditionFirs", "onCreateViewHolder: " );
            HeadViewHolder holder=new HeadViewHolder(view);
        // tvDesc is looked up here rather than in the holder's constructor, so only holders
        // created by this method have it set.
        holder.tvDesc=(TextView) view.findViewById(R.id.tv_desc);

            return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull HeadViewHolder headViewHolder, int i) {
        Log.e("MatchConditionFirs", "onBindViewHolder: " );

        // 列表为空时仍显示一行，此时没有数据可绑定
        if (i >= mDatas.size()) {
            return;
        }
        String data = mDatas.get(i).getData();
                headViewHolder.tvDesc.setText(data);
    }

    @Override
    public int getItemCount() {
        Log.e("MatchConditionFirs", "getItemCount: "+mDatas.size() );

        // For example, 0 entries give 1 row and 3 entries give 3 rows.
        return mDatas.size()>0?mDatas.size():1;
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView tvDesc;
        HeadViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
@Override
public long getItemId(int position) {
        // The item id is the position of the row.
        return position;
        }
}
