/*
 * Shows circle categories as a vertical list in which each row holds a category name and a grid of
 * that category's entries. onCreateViewHolder inflates a row and caches its title and grid views
 * in ViewHolder. onBindViewHolder sets the name and gives the grid a fresh GridAdapter over the
 * category's content list. GridAdapter fills each cell with a name and a Glide-loaded icon, using
 * the outer inflater and context, and keeps each cell's views in a GrideItemHolder stored as the
 * view tag.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minerel.android.R;
import com.minerel.android.bean.AiBaCircleBean;
import com.minerel.android.view.MyGridView;

import java.util.List;

/**
 * 爱吧-圈子列表适配器
 */
public class AiBaCirclesAdapter extends RecyclerView.Adapter<AiBaCirclesAdapter.ViewHolder> {
  private Context context;
  private LayoutInflater mInflater;
  /**
   * Holds the list passed to the constructor by reference; a null list makes getItemCount throw.
   */
  private List<AiBaCircleBean.CatsBean> mDatas;

  public AiBaCirclesAdapter(Context context, List<AiBaCircleBean.CatsBean> mDatas) {
    this.mDatas = mDatas;
    mInflater = LayoutInflater.from(context);
    this.context = context;
  }

  @Override
  public int getItemCount() {
    return mDatas.size();
  }

  @NonNull
  @Override
  public AiBaCirclesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View inflate = mInflater.inflate(R.layout.adapter_circle_item, parent, false);
    ViewHolder viewHolder = new ViewHolder(inflate);
    viewHolder.tvCirlceTag = inflate.findViewById(R.id.tv_circ_tag);
    viewHolder.gridRoot = inflate.findViewById(R.id.gridview);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    AiBaCircleBean.CatsBean catsBean = mDatas.get(position);
    String cat_name = catsBean.getCat_name();
    holder.tvCirlceTag.setText(cat_name);
    List<AiBaCircleBean.HotBean> hotBeans = catsBean.getContent();

    // A new grid adapter is built on every bind, so a recycled row always shows the entries of the
    // category now at its position.
    GridAdapter gridAdapter = new GridAdapter(hotBeans);
    holder.gridRoot.setAdapter(gridAdapter);
  }

  class GridAdapter extends BaseAdapter {

    private List<AiBaCircleBean.HotBean> beans;

    public GridAdapter(List<AiBaCircleBean.HotBean> beans) {
      this.beans = beans;
    }

    @Override
    public int getCount() {
      return beans.size();
    }

    @Override
    public Object getItem(int position) {
      return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Item ids are just positions, so they carry no identity beyond a cell's place in the grid.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      GrideItemHolder grideItemHolder;
      // Views are inflated only when the grid has no recycled cell to hand; otherwise the holder
      // kept in the tag supplies the icon and name, so findViewById runs once per cell view.
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.gridview_item, null);
        ImageView gridIcon = convertView.findViewById(R.id.grid_icon);
        TextView gridName = convertView.findViewById(R.id.grid_name);
        grideItemHolder = new GrideItemHolder(gridIcon, gridName);
        convertView.setTag(grideItemHolder);
      } else {
        grideItemHolder = (GrideItemHolder) convertView.getTag();
      }

      AiBaCircleBean.HotBean hotBean = beans.get(position);

      grideItemHolder.mName.setText(hotBean.getCat_name());
      String cat_url = hotBean.getCat_url();
      // A recycled cell gets its new image from this same call, so the icon follows the entry now
      // at this position.
      Glide.with(context).load(cat_url).into(grideItemHolder.mIcon);

      return convertView;
    }


  }

  /**
   * Cell views kept as the tag of each grid cell so getView can reuse them.
   */
  class GrideItemHolder {
    ImageView mIcon;
    TextView mName;

    public GrideItemHolder(ImageView mIcon, TextView mName) {
      this.mName = mName;
      this.mIcon = mIcon;
    }
  }


  class ViewHolder extends RecyclerView.ViewHolder {


    //界面标题
    TextView tvCirlceTag;
    //圈子详细
    MyGridView gridRoot;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
    }
  }
}
