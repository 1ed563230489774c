/*
 * Shows videos grouped under a time heading. Each RecyclerView row renders its group's timeHead as
 * a day-and-month label in two sizes and fills a MyGridView with that group's videos. The inner
 * GridAdapter is a BaseAdapter that reuses the outer adapter's inflater and Context. It shows each
 * video's thumbnail with a play icon and opens PlayVideoActivity with the video's content text and
 * URL when the icon is tapped.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerel.android.R;
import com.minerel.android.activity.PlayVideoActivity;
import com.minerel.android.bean.MomentsVideoListBean;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.GlideUtil;
import com.minerel.android.view.MyABSImageView;
import com.minerel.android.view.MyGridView;

import java.util.List;

public class TrendsVideosAdapter extends RecyclerView.Adapter<TrendsVideosAdapter.ViewHolder> {
    private List<MomentsVideoListBean> mDatas;
    private LayoutInflater mInflater;
    private Context context;
    public TrendsVideosAdapter(Context context, List<MomentsVideoListBean> momentsVideoListBeans){
        this.mDatas=momentsVideoListBeans;
        this.mInflater=LayoutInflater.from(context);
        this.context=context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The adapter_album_item layout must contain tv_circ_tag and gridview; both are looked up
        // once here and cached in the holder.
        View view = mInflater.inflate(R.layout.adapter_album_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tvCirlceTag=view.findViewById(R.id.tv_circ_tag);
        viewHolder.gridRoot=view.findViewById(R.id.gridview);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull  ViewHolder holder, int position) {
        MomentsVideoListBean videoListBean = mDatas.get(position);
        String timeHead = videoListBean.getTimeHead();
        Log.e("aaaa", "onBindViewHolder: "+timeHead );

        // timeHead needs at least three dash-separated parts, or reading split[2] throws
        // ArrayIndexOutOfBoundsException. The second part is used as the month and the third as
        // the day.
        String[] split = timeHead.split("-");
        String month = split[1];
        String day = split[2];
        // The day comes first: with parts "03" and "07" the label becomes "0703月".
        String showString=day+month+"月";
        SpannableString ss=new SpannableString(showString);
        AbsoluteSizeSpan absoluteSizeSpanBig1 = new AbsoluteSizeSpan(21,true);
        // The first two characters are sized 21 and the rest 13, both in dip because of the true
        // flag, so "0703月" shows "07" large and "03月" small. The fixed end index 2 needs the label
        // to be at least two characters long.
        ss.setSpan(absoluteSizeSpanBig1,0,2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpanSmall = new AbsoluteSizeSpan(13,true);
        ss.setSpan(absoluteSizeSpanSmall,2,showString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        holder.tvCirlceTag.setText(ss);
        List<MomentsVideoListBean.MomentsVideoBean> detailBeanList = videoListBean.getDetailBeanList();

        // A new GridAdapter is created on every bind, so a recycled row always shows the videos of
        // the group now at its position.
        holder.gridRoot.setAdapter(new GridAdapter(detailBeanList));
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvCirlceTag;
        MyGridView gridRoot;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
    /**
     * Stored on each grid cell with setTag, so a recycled cell gets its two views back without
     * calling findViewById again.
     */
    class GrideItemHolder{
        MyABSImageView ivBg;
        ImageView ivStart;

        public GrideItemHolder(MyABSImageView ivBg, ImageView ivStart) {
            this.ivBg = ivBg;
            this.ivStart = ivStart;
        }
    }
    class GridAdapter extends BaseAdapter{
        private List<MomentsVideoListBean.MomentsVideoBean> beans;

        public GridAdapter(List<MomentsVideoListBean.MomentsVideoBean> beans) {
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GrideItemHolder holder;
            // A null convertView means no recycled cell is available, so one is inflated and its
            // holder saved as the tag. Otherwise the holder is read back from the tag.
            if (convertView==null){
                convertView = mInflater.inflate(R.layout.item_album_gridview_item, null);
                holder = new GrideItemHolder( (MyABSImageView)convertView.findViewById(R.id.grid_icon),(ImageView)convertView.findViewById(R.id.start));
                convertView.setTag(holder);
            }else {
                holder= (GrideItemHolder) convertView.getTag();
            }
            MomentsVideoListBean.MomentsVideoBean videoBean = beans.get(position);
            String videoUrl = videoBean.getVideo_url();
            String image_url = videoBean.getThumb_url();
            GlideUtil.loadOriginImage(context,image_url,holder.ivBg);
            // Visibility and the click listener are set on every call because a recycled cell may
            // still carry state from another video.
            holder.ivStart.setVisibility(View.VISIBLE);
            holder.ivStart.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // At tap time the video is read again from beans, using the position captured
                    // when the cell was bound.
                    MomentsVideoListBean.MomentsVideoBean videoBean1 = beans.get(position);
                    Intent intent = new Intent(context, PlayVideoActivity.class);
                    intent.putExtra("videoName",videoBean1.getArticle_content());
                    intent.putExtra("videoUrl",videoBean1.getVideo_url());
                    context.startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
