/*
 * Fills a grid of teams, showing each team's logo, cn_name and a check mark. Each cell keeps a
 * ViewHolder in its tag so a recycled cell can be reused. The check mark comes from the isChecked
 * flag of each FollowsRightList item. Changing selection therefore means setting that flag and
 * then calling notifyDataSetChanged.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerel.android.R;
import com.minerel.android.bean.FollowsRightList;
import com.minerel.android.util.GlideUtil;

import java.util.List;

/**
 * 关注页右侧球队格子：队徽、队名，选中（要关注）的显示勾
 */
public class GridFollowsAdapter extends BaseAdapter {
    private Context context;
    private List<FollowsRightList> mDatas;

    public GridFollowsAdapter(Context context, List<FollowsRightList> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no cell to reuse, so one is inflated and its three
        // child views are cached in a holder tag. Otherwise the holder comes from the tag and
        // findViewById is skipped.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_grid_follows, parent, false);
            holder = new ViewHolder();
            holder.ivHead = convertView.findViewById(R.id.iv_team_head);
            holder.ivChecked = convertView.findViewById(R.id.iv_checked);
            holder.tvName = convertView.findViewById(R.id.tv_team_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FollowsRightList bean = mDatas.get(position);
        GlideUtil.loadHeadImage(context, bean.getImg(), holder.ivHead);
        holder.tvName.setText(bean.getCn_name());
        // Both states are set on every bind, because a reused cell still shows the mark of the
        // item it showed before.
        holder.ivChecked.setVisibility(bean.isChecked() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class ViewHolder {
        ImageView ivHead;
        ImageView ivChecked;
        TextView tvName;
    }
}
