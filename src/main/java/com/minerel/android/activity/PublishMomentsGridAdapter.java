/*
 * Shows each entry of the list it is given as one grid cell, loading the image from the entry's
 * thumb_url path through GlideUtil. The list is held by reference, so items the owner adds later
 * appear after notifyDataSetChanged. Cells are reused through a holder stored in each view's tag.
 */
package com.minerel.android.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.minerel.android.R;
import com.minerel.android.bean.MomentAlbumListBean;
import com.minerel.android.util.GlideUtil;
import com.minerel.android.view.MyABSImageView;

import java.util.List;

public class PublishMomentsGridAdapter extends BaseAdapter {

  private Context context;
  private List<MomentAlbumListBean> mPics;
  private LayoutInflater mInflater;

  public PublishMomentsGridAdapter(Context context, List<MomentAlbumListBean> mPics) {
    this.context = context;
    this.mPics = mPics;
    mInflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
      return mPics.size();
  }

  @Override
  public Object getItem(int position) {
      return mPics.get(position);
  }

  @Override
  public long getItemId(int position) {
      return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    GrideItemHolder holder;
    // A new cell is inflated and given a holder only when there is no view to recycle; a recycled
    // view reuses the holder kept in its tag.
    if (convertView == null) {
        convertView = mInflater.inflate(R.layout.item_album_gridview_item, null);
        holder = new GrideItemHolder((MyABSImageView) convertView.findViewById(R.id.grid_icon));
        convertView.setTag(holder);
    } else {
        holder = (GrideItemHolder) convertView.getTag();
    }
      MomentAlbumListBean momentAlbumListBean = mPics.get(position);
      String url = momentAlbumListBean.getThumb_url();
      // The image is set on every call because a recycled cell still shows the previous item's
      // picture until it is loaded again.
      GlideUtil.loadLocalFileImage(context,url,holder.mIcon,0);
      return convertView;
  }

  /**
   * Keeps the cell's image view so binding does not need findViewById each time.
   */
  class GrideItemHolder {
    MyABSImageView mIcon;
    public GrideItemHolder(MyABSImageView mIcon) {
        this.mIcon = mIcon;
    }
  }
}
