/*
 * Shows the user's follows list in a RecyclerView, where each row has a name, a description, a
 * round Glide-loaded avatar and a divider line. Views are looked up once per holder in
 * onCreateViewHolder, and onBindViewHolder fills them from the list given to the constructor.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minerel.android.R;
import com.minerel.android.bean.MyFollowsListBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Feature:我的关注
 */
public class MyFollowsAdapter extends RecyclerView.Adapter<MyFollowsAdapter.viewHolder> {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Held by reference, so the caller's changes show only after the adapter is notified.
     */
    private List<MyFollowsListBean> mDatas;

    public MyFollowsAdapter(Context context, List<MyFollowsListBean> mDatas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.context = context;
    }

    class viewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvContent, tvLine;
        CircleImageView ivHead;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_myfollows, parent, false);
        viewHolder holder = new viewHolder(view);
        holder.tvName = (TextView) view.findViewById(R.id.tv_name);
        holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
        holder.ivHead = (CircleImageView) view.findViewById(R.id.iv_circ_head);
        holder.tvLine = (TextView) view.findViewById(R.id.tv_line);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        MyFollowsListBean bean = mDatas.get(position);
        holder.tvName.setText(bean.getName());
        String desc = bean.getDesc();
        // The literal text "null" is treated the same as a missing description.
        if (desc != null && !"null".equals(desc)) {
            holder.tvContent.setText(desc);
        } else {
            // Cleared, so a recycled holder does not keep the previous row's description.
            holder.tvContent.setText("");
        }
        // Avatar load errors fall back to the default avatar placeholder, and dontAnimate skips
        // Glide's fade-in so the recycled image swaps at once.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.placeholder_tab_touxiang_live_default)
                .dontAnimate();
        Glide.with(context).load(bean.getAvatar())
                .apply(options)
                .into(holder.ivHead);
        // The divider is hidden only under the last row: with 5 items, position 4 hides it and
        // positions 0 to 3 show it. Both branches set visibility because holders are recycled
        // between positions.
        if (position == mDatas.size() - 1) {
            holder.tvLine.setVisibility(View.GONE);
        } else {
            holder.tvLine.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }
}
