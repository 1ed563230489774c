/*
 * Shows an album grouped by day, each row holding a date heading and a grid of that day's photos.
 * onBindViewHolder turns the day's timeHead into a two-size label and gives the grid a new
 * GridAdapter. GridAdapter copies each photo's id and upload path into a PhotosBean list once, at
 * construction. Each cell loads its image with Glide and, when tapped, opens PhotoViewActivity
 * with that whole list and the tapped index, so the viewer can move through that day's photos.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minerel.android.R;
import com.minerel.android.activity.PhotoViewActivity;
import com.minerel.android.bean.AlbumDetaiListBean;
import com.minerel.android.bean.PhotosBean;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.view.MyABSImageView;
import com.minerel.android.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailAdapter extends RecyclerView.Adapter<AlbumDetailAdapter.ViewHolder> {
  private Context context;
  private LayoutInflater mInflater;
  private List<AlbumDetaiListBean> mDatas;

  public AlbumDetailAdapter(Context context, List<AlbumDetaiListBean> mDatas) {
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
  public AlbumDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View inflate = mInflater.inflate(R.layout.adapter_album_item, parent, false);
    ViewHolder viewHolder = new ViewHolder(inflate);
    viewHolder.tvCirlceTag = inflate.findViewById(R.id.tv_circ_tag);
    viewHolder.gridRoot = inflate.findViewById(R.id.gridview);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    AlbumDetaiListBean dayBean = mDatas.get(position);
    String timeHead = dayBean.getTimeHead();

    // timeHead must contain at least two '-' separators; otherwise the array access throws. For
    // example, "2020-05-09" gives month "05" and day "09".
    String month = timeHead.split("-")[1];
    String day = timeHead.split("-")[2];
    // Day comes first, then month, then 月: "09" + "05" + "月" gives "0905月".
    String tString = day + month+"月";

    SpannableString spannableString = new SpannableString(tString);

    // The true argument makes 21 a size in dp rather than pixels.
    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(21, true);
    // For "0905月" this makes "09" large and "05月" small; setSpan throws when the text is shorter
    // than two characters.
    spannableString.setSpan(absoluteSizeSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 前两个日期字符特别大
    AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(13, true);
    spannableString.setSpan(absoluteSizeSpan1, 2, tString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    holder.tvCirlceTag.setText(spannableString);
    List<AlbumDetaiListBean.AlbumDetailBean> detailBeans = dayBean.getDetailBeanList();

    // A new grid adapter is built on every bind, so a recycled row shows the photos of the day now
    // at its position.
    GridAdapter gridAdapter = new GridAdapter(detailBeans);
    holder.gridRoot.setAdapter(gridAdapter);
  }

  class GridAdapter extends BaseAdapter {

    private List<AlbumDetaiListBean.AlbumDetailBean> detailBeans;
    private ArrayList<PhotosBean> beans;

    /**
     * The PhotosBean list keeps the order of detailBeans, so a grid position is also the right
     * index into the list handed to the viewer.
     */
    public GridAdapter(List<AlbumDetaiListBean.AlbumDetailBean> detailBeans) {
      this.detailBeans = detailBeans;
      beans = new ArrayList<>();
      for (int i = 0; i < detailBeans.size(); i++) {
        PhotosBean photosBean = new PhotosBean();
        photosBean.setId(detailBeans.get(i).getId());
        photosBean.setPicPath(detailBeans.get(i).getUpload_path());
        beans.add(photosBean);
      }
    }

    @Override
    public int getCount() {
      return detailBeans.size();
    }

    @Override
    public Object getItem(int position) {
      return detailBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Item ids are simply positions within this day's grid.
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      GrideItemHolder grideItemHolder;
      // Views are inflated only when no recycled cell is offered; otherwise the image view comes
      // from the holder in the tag.
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.item_album_gridview_item, null);
        MyABSImageView gridIcon = convertView.findViewById(R.id.grid_icon);
        grideItemHolder = new GrideItemHolder(gridIcon);
        convertView.setTag(grideItemHolder);
      } else {
        grideItemHolder = (GrideItemHolder) convertView.getTag();
      }

      AlbumDetaiListBean.AlbumDetailBean albumDetailBean = detailBeans.get(position);
      // Loads the same upload path that was copied into the PhotosBean list.
      Glide.with(context).load(albumDetailBean.getUpload_path()).into(grideItemHolder.mIcon);

      // A new listener is set on every getView, replacing the one on a reused cell, so a tap
      // always sends this call's position.
      grideItemHolder.mIcon.setOnClickListener(new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
          Intent intent = new Intent(context, PhotoViewActivity.class);
          // The viewer gets the tapped index as "photo_pos" and the full parcelable list as
          // "pics".
          intent.putExtra("photo_pos",position);
          intent.putParcelableArrayListExtra("pics",beans);
          context.startActivity(intent);
        }
      });
      return convertView;
    }


  }

  /**
   * Image view kept as the tag of each grid cell so getView can reuse it.
   */
  class GrideItemHolder {
    MyABSImageView mIcon;

    public GrideItemHolder(MyABSImageView mIcon) {
      this.mIcon = mIcon;
    }
  }


  class ViewHolder extends RecyclerView.ViewHolder {


    //日期标题
    TextView tvCirlceTag;
    //图片列表
    MyGridView gridRoot;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
    }
  }
}
