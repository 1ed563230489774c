/*
 * Shows a feed of posts in a RecyclerView, each row with a day-and-month badge, the post text with
 * emoji rendered, and a video thumbnail, a picture grid, both, or a text-only block.
 * onCreateViewHolder finds every view once and stores it on the holder, and onBindViewHolder sets
 * the contents and switches visibility for each item. Pictures go to a nested BaseAdapter that is
 * built on every bind. That adapter also prepares a PhotosBean list, so a tapped image opens the
 * photo viewer with the whole set and the tapped index. A tap on the play icon opens the video
 * player with the post's text and video URL.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.widget.SquareRelativeLayout;
import com.minerel.android.R;
import com.minerel.android.activity.PhotoViewActivity;
import com.minerel.android.activity.PlayVideoActivity;
import com.minerel.android.bean.MomentsTrendsInfo;
import com.minerel.android.bean.PhotosBean;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.GlideUtil;
import com.minerel.android.util.emojiutils.EmojiConversionUtils;
import com.minerel.android.view.MyABSImageView;
import com.minerel.android.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class MomentsTrendsAdapter extends RecyclerView.Adapter<MomentsTrendsAdapter.ViewHolder> {

    /**
     * Caller's list, held by reference; the positions used in binding and in click handlers index
     * into it.
     */
    private List<MomentsTrendsInfo.DataBean> mDatas;
    private LayoutInflater mInflater;
    private Context context;


    public MomentsTrendsAdapter(Context context, List<MomentsTrendsInfo.DataBean> datas) {
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_moment_trends, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        // Views are found once at creation and cached on the holder, since the holder's
        // constructor does no lookups itself.
        viewHolder.tvCirlceTag = view.findViewById(R.id.tv_circ_tag);
        viewHolder.tvTitle1 = view.findViewById(R.id.tv_title1);

        viewHolder.llVideoRoot = view.findViewById(R.id.ll_root2);
        viewHolder.ivVideo = view.findViewById(R.id.iv_short_pic);
        viewHolder.tvVideoTitle = view.findViewById(R.id.tv_video_title);

        viewHolder.rlMsgRoot = view.findViewById(R.id.rl_root1);
        viewHolder.ivVideoStart = view.findViewById(R.id.iv_start);
        viewHolder.gridView = view.findViewById(R.id.gridview);
        viewHolder.sRoot = view.findViewById(R.id.srl_root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        MomentsTrendsInfo.DataBean dataBean = mDatas.get(position);

        //days
        String time = "" + dataBean.getTime();
        // The formatted time is split on dashes and parts 1 and 2 are used, so the result of
        // getMMdd must have at least three dash-separated parts. The badge text is part 2, then
        // part 1, then the month character: parts "DD" and "MM" give "DDMM月".
        String mddTime = CommomUtils.getMMdd(time);
        String[] split = mddTime.split("-");
        String month = split[1];
        String dayMonth = split[2] + month + "月";

        SpannableString spannableString = new SpannableString(dayMonth);

        // The first two characters are drawn at 21 dp and the rest at 13 dp, which assumes a
        // two-character day part; with day "09" and month "07", "09" is large and "07月" is small.
        AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(21, true);
        spannableString.setSpan(absoluteSizeSpan1, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(13, true);
        spannableString.setSpan(absoluteSizeSpan2, 2, dayMonth.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvCirlceTag.setText(spannableString);

        String video_url = dataBean.getVideo_url();
        // The article text is decoded first and its emoji codes are then turned into images; the
        // same spannable feeds both the text-only title and the caption shown with media.
        String content = CommomUtils.emojiStrDecode(dataBean.getArticle_content());

        SpannableString expressionString = EmojiConversionUtils.getInstance().getExpressionString(context, content);
        holder.tvTitle1.setText(expressionString);

        holder.tvVideoTitle.setText(expressionString);

        // Each branch sets visibility explicitly, because holders are recycled and would otherwise
        // keep the previous item's state.
        if (TextUtils.isEmpty(video_url)) {
            holder.sRoot.setVisibility(View.GONE);
        } else {
            holder.sRoot.setVisibility(View.VISIBLE);
            GlideUtil.loadOriginImage(context, dataBean.getThumb_url(), holder.ivVideo);
        }
        final List<MomentsTrendsInfo.DataBean.PictureBean> picture = dataBean.getPicture();
        if (picture.size() > 0) {
            holder.gridView.setVisibility(View.VISIBLE);
            // A fresh GridAdapter is built on every bind, so a recycled grid always shows this
            // item's pictures.
            holder.gridView.setAdapter(new GridAdapter(picture));
        } else {
            holder.gridView.setVisibility(View.GONE);
        }
        // Any video or any picture shows the media caption and hides the text-only block; with
        // neither, only the text block is visible. For example, a post with a video and no
        // pictures shows the thumbnail and caption and hides the grid.
        if (!TextUtils.isEmpty(video_url) || picture.size() != 0) {
            holder.tvVideoTitle.setVisibility(View.VISIBLE);
            holder.rlMsgRoot.setVisibility(View.GONE);
        } else {//文字
            holder.rlMsgRoot.setVisibility(View.VISIBLE);
            holder.tvVideoTitle.setVisibility(View.GONE);
        }

        // When tapped, the listener reads mDatas at the captured position rather than the bound
        // dataBean, and it passes the post text as the video name.
        holder.ivVideoStart.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String videoName = mDatas.get(position).getArticle_content();
                String videoUrl = mDatas.get(position).getVideo_url();
                Intent intent = new Intent(context, PlayVideoActivity.class);
                intent.putExtra("videoName", videoName);
                intent.putExtra("videoUrl", videoUrl);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCirlceTag;

        TextView tvTitle1;

        LinearLayout llVideoRoot;

        ImageView ivVideo;

        TextView tvVideoTitle;


        RelativeLayout rlMsgRoot;

        SquareRelativeLayout sRoot;

        ImageView ivVideoStart;

        MyGridView gridView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }


    /**
     * Holds a grid cell's image view in the cell's tag, so recycled cells skip findViewById.
     */
    class GrideItemHolder {
        MyABSImageView mIcon;

        public GrideItemHolder(MyABSImageView iv) {
            this.mIcon = iv;
        }
    }

    /**
     * Adapts one post's picture list for the grid: pics backs the cells, and beans carries the
     * same pictures in the same order to the photo viewer.
     */
    class GridAdapter extends BaseAdapter {

        private List<MomentsTrendsInfo.DataBean.PictureBean> pics;
        private ArrayList<PhotosBean> beans;

        public GridAdapter(List<MomentsTrendsInfo.DataBean.PictureBean> pics) {
            this.pics = pics;

            // The PhotosBean list is built once here, index for index with pics, so a cell's
            // position is also its index in beans.
            beans = new ArrayList<>();
            for (int i = 0; i < pics.size(); i++) {
                PhotosBean photosBean = new PhotosBean();
                photosBean.setId(pics.get(i).getId());
                photosBean.setPicPath(pics.get(i).getUpload_path());
                beans.add(photosBean);
            }
        }

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public Object getItem(int position) {
            return pics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            GrideItemHolder holder;
            // A new cell is inflated and tagged only when there is no view to reuse; otherwise the
            // holder stored in the tag is taken back.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_album_gridview_item, null);
                MyABSImageView iconImage = convertView.findViewById(R.id.grid_icon);
                holder = new GrideItemHolder(iconImage);
                convertView.setTag(holder);
            } else {
                holder = (GrideItemHolder) convertView.getTag();
            }
            final MomentsTrendsInfo.DataBean.PictureBean pictureBean = pics.get(position);


            // The image is loaded on every getView call, so a reused cell shows the picture for
            // its new position.
            Glide.with(context).load(pictureBean.getUpload_path()).into(holder.mIcon);
            holder.mIcon.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // The viewer receives the tapped position, the full picture list and a
                    // photo_not_del extra.
                    Intent intent2 = new Intent(context, PhotoViewActivity.class);
                    intent2.putExtra("photo_pos", position);
                    intent2.putParcelableArrayListExtra("pics", beans);
                    intent2.putExtra("photo_not_del", "photo_not_be_del");
                    context.startActivity(intent2);
                }
            });

            return convertView;
        }


    }


}
