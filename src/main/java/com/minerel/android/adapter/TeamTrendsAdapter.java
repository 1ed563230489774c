/*
 * Binds a list of team article entries to RecyclerView rows. Each row shows a title, hit count,
 * comment count, group name, avatar and formatted creation time, plus an image area whose layout
 * depends on how many image URLs the entry holds. onCreateViewHolder inflates one row layout and
 * looks up all its views once. onBindViewHolder fills them from the entry at the given position
 * and loads every image through Glide with the adapter's Context. Tapping a row opens
 * ArticleDetailActivity with the entry's id and the category name given to the constructor.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minerel.android.R;
import com.minerel.android.activity.ArticleDetailActivity;
import com.minerel.android.bean.TeamTrendsBean;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.GlideRoundTransform;
import com.minerel.android.util.ScreenUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TeamTrendsAdapter extends RecyclerView.Adapter<TeamTrendsAdapter.viewHolder> {
    /**
     * The list passed to the constructor is stored as is and read on every bind and every click,
     * so changes to it show only once the owner notifies the adapter.
     */
    private List<TeamTrendsBean.DataBean> mDatas;
    private LayoutInflater mInflater;
    private  Context context;
    /**
     * Not shown in the row; it is only forwarded as the "cat_name" extra when a row is tapped.
     */
    private String cnName;

    public  TeamTrendsAdapter(Context context, List<TeamTrendsBean.DataBean> mDatas, String cnName){
        this.mInflater=LayoutInflater.from(context);
        this.mDatas=mDatas;
        this.context=context;
        this.cnName=cnName;
    }
    @Override
    @NonNull
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the view itself, and looking
        // the views up here means binding never repeats findViewById.
        View  view = mInflater.inflate(R.layout.adapter_team_trends,parent,false);
        viewHolder holder = new viewHolder(view);
        holder.tvTeamTitle = (TextView) view.findViewById(R.id.tv_team_title);
        holder.civHead = (CircleImageView) view.findViewById(R.id.civ_group_head);
        holder.tvHit = (TextView) view.findViewById(R.id.tv_hits);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        holder.tvComments = (TextView) view.findViewById(R.id.tv_comments);
        holder.tvCircle = (TextView) view.findViewById(R.id.tv_team_name);
        holder.ivBigPic = (ImageView) view.findViewById(R.id.iv_big_pic);
        holder.llSecendPics = (LinearLayout) view.findViewById(R.id.ll_secend_pic);
        holder.ivSecendPic1 = (ImageView) view.findViewById(R.id.iv_secend_pi1);
        holder.ivSecendPic2 = (ImageView) view.findViewById(R.id.iv_secend_pi2);
        holder.llThreePics = (LinearLayout) view.findViewById(R.id.ll_three_pics);
        holder.ivPic1 = (ImageView) view.findViewById(R.id.iv_pic1);
        holder.ivPic2 = (ImageView) view.findViewById(R.id.iv_pic2);
        holder.ivPic3 = (ImageView) view.findViewById(R.id.iv_pic3);
        holder.tvPicNums = (TextView) view.findViewById(R.id.tv_pic_num);
        return  holder;
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {
        TeamTrendsBean.DataBean dataBean = mDatas.get(position);
        holder.tvTeamTitle.setText(dataBean.getArticle_name());
        holder.tvHit.setText(dataBean.getHits());
        holder.tvComments.setText(dataBean.getComment()+"");
        holder.tvCircle.setText(dataBean.getName());
        // A failed avatar load shows the default avatar placeholder, and dontAnimate lets a
        // recycled row swap its image at once.
        RequestOptions options=new RequestOptions()
                .error(R.drawable.placeholder_tab_touxiang_bisai_default)
                .dontAnimate();
        Glide.with(context)
                .load(dataBean.getAvatar())
                .apply(options)
                .into(holder.civHead);
        // created_at is turned into a String before CommomUtils.getStanrderTime formats it for the
        // time label.
        String stanrderTime = CommomUtils.getStanrderTime(dataBean.getCreated_at()+"");
        holder.tvTime.setText(stanrderTime);
        List<String> list_img = dataBean.getList_img();
        // An entry with a null or empty image list goes to the else branch, which hides all three
        // image areas.
        if (list_img!=null&&list_img.size()>0){
          // One options object serves every image of the entry: an error placeholder, a
          // GlideRoundTransform built from 2dp converted to pixels, and no animation.
          RequestOptions options1=new RequestOptions()
                    .error(R.drawable.placeholder_img_default_comments)
                  .transform(new GlideRoundTransform(context,ScreenUtils.dp2px(context,2)))
                    .dontAnimate();
            // Each count makes exactly one image area visible and hides the other two, so a
            // recycled row never keeps the layout of the item it showed before. One image uses the
            // big picture, two use the two-picture row, and three or more use the three-picture
            // row.
            if (list_img.size()==1){
                holder.llSecendPics.setVisibility(View.GONE);
                holder.llThreePics.setVisibility(View.GONE);
                holder.ivBigPic.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(list_img.get(0))
                        .apply(options1)
                        .into(holder.ivBigPic);
            }else if (list_img.size()==2){
                holder.llSecendPics.setVisibility(View.VISIBLE);
                holder.llThreePics.setVisibility(View.GONE);
                holder.ivBigPic.setVisibility(View.GONE);
                Glide.with(context)
                        .load(list_img.get(0))
                        .apply(options1)
                        .into(holder.ivSecendPic1);
                Glide.with(context)
                        .load(list_img.get(1))
                        .apply(options1)
                        .into(holder.ivSecendPic2);
            }else if (list_img.size()==3){
                // Three images fill the three-picture row exactly, so the count label is hidden.
                holder.llThreePics.setVisibility(View.VISIBLE);
                holder.llSecendPics.setVisibility(View.GONE);
                holder.ivBigPic.setVisibility(View.GONE);
                holder.tvPicNums.setVisibility(View.GONE);
                Glide.with(context)
                        .load(list_img.get(0))
                        .apply(options1)
                        .into(holder.ivPic1);
                Glide.with(context)
                        .load(list_img.get(1))
                        .apply(options1)
                        .into(holder.ivPic2);
                Glide.with(context)
                        .load(list_img.get(2))
                        .apply(options1)
                        .into(holder.ivPic3);
            }else if (list_img.size()>3){
                // Above three, only the first three images are loaded and the label shows the
                // total; for example, 5 images give "共5图".
                holder.tvPicNums.setVisibility(View.VISIBLE);
                holder.llThreePics.setVisibility(View.VISIBLE);
                holder.llSecendPics.setVisibility(View.GONE);
                holder.ivBigPic.setVisibility(View.GONE);
                Glide.with(context)
                        .load(list_img.get(0))
                        .apply(options1)
                        .into(holder.ivPic1);
                Glide.with(context)
                        .load(list_img.get(1))
                        .apply(options1)
                        .into(holder.ivPic2);
                Glide.with(context)
                        .load(list_img.get(2))
                        .apply(options1)
                        .into(holder.ivPic3);
                holder.tvPicNums.setText("共"+list_img.size()+"图");
            }
        }else {
            holder.llSecendPics.setVisibility(View.GONE);
            holder.llThreePics.setVisibility(View.GONE);
            holder.ivBigPic.setVisibility(View.GONE);
        }
        // The listener is set on every bind and replaces the one left from the view's previous
        // item. It reads the id from mDatas at the bound position when the tap happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                intent.putExtra("id",mDatas.get(position).getId());
                intent.putExtra("cat_name",cnName);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows a row's place in the list rather than its
        // data.
        return position;
    }
    /**
     * Its view fields are filled by onCreateViewHolder, not by this constructor, so a holder built
     * anywhere else would have null views.
     */
    class viewHolder extends RecyclerView.ViewHolder{

        TextView tvTitle;
        TextView tvTeamTitle;
        ImageView ivPic;
        CircleImageView civHead;
        TextView tvHit;
        TextView tvTime;
        TextView tvComments;
        TextView tvCircle;
        ImageView ivBigPic;
        LinearLayout llSecendPics;
        ImageView ivSecendPic1;
        ImageView ivSecendPic2;
        LinearLayout llThreePics;
        ImageView ivPic1;
        ImageView ivPic2;
        ImageView ivPic3;
        TextView tvPicNums;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
