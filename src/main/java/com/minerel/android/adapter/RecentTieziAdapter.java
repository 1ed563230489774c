/*
 * Shows posts as rows with the author's avatar and name, title, comment and like counts, a
 * formatted time, and a strip of up to three pictures. The number of images in each bean decides
 * how many picture views show, and when there are more than three a label gives the total. The
 * category name is not part of each bean: the owner sets it once through setCatName, and every
 * row's click passes it to ArticleDetailActivity together with the post id.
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

import com.minerel.android.R;
import com.minerel.android.activity.ArticleDetailActivity;
import com.minerel.android.bean.CircleTieziMainBean;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.GlideUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 话题的适配器
 */

public class RecentTieziAdapter extends RecyclerView.Adapter<RecentTieziAdapter.viewHolder> {

    private List<CircleTieziMainBean.ListBean.DataBean> mDatas;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Not set by the constructor, so it stays null until setCatName is called; it is read when a
     * row is clicked, not when it is bound, so a later setCatName also affects rows already on
     * screen.
     */
    private String catName;
    public RecentTieziAdapter(Context context, List<CircleTieziMainBean.ListBean.DataBean> datas){
        this.mInflater=LayoutInflater.from(context);
        this.mDatas=datas;
        this.context=context;
    }
    public void setCatName(String catName){
        this.catName=catName;
    }
    /**
     * 创建ViewHolder
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // SearchCircleAdapter inflates this same layout and looks up the same view ids, so a
        // change to the layout affects both adapters.
        View view=mInflater.inflate(R.layout.adapter_recent_tiezi,parent,false);
        viewHolder holder=new viewHolder(view);
        holder.tvUserName=view.findViewById(R.id.tv_name);
        holder.circUserHead=view.findViewById(R.id.civ_u_head);
        holder.ivPic1=view.findViewById(R.id.iv_pic1);
        holder.ivPic2=view.findViewById(R.id.iv_pic2);
        holder.ivPic3=view.findViewById(R.id.iv_pic3);
        holder.llThreeRoot=view.findViewById(R.id.ll_three_pics);
        holder.tvPicCounts=view.findViewById(R.id.tv_pic_num);
        holder.tvComment=view.findViewById(R.id.tv_comments);
        holder.tvLikes=view.findViewById(R.id.tv_likes);
        holder.tvTime=view.findViewById(R.id.tv_time);
        holder.tvTitle=view.findViewById(R.id.tv_title);
        return holder;
    }

    /**
     * 绑定ViewHolder
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {
        CircleTieziMainBean.ListBean.DataBean bean=mDatas.get(position);
        holder.tvUserName.setText(bean.getName());
        holder.tvTitle.setText(bean.getArticle_name());
        holder.tvComment.setText(bean.getComment()+"");
        holder.tvLikes.setText(bean.getZan()+"");
        String time=""+bean.getCreated_at();
        // created_at is turned into a String by joining it to "" before
        // CommomUtils.getStandardDateTiezi formats it for display.
        String standardDate= CommomUtils.getStandardDateTiezi(time);
        holder.tvTime.setText(standardDate);
        GlideUtil.loadHeadImage(context,bean.getAvatar(),holder.circUserHead);
        // size() is called on this list directly, so the bean must supply a list, possibly empty,
        // rather than null.
        List<String> urlData = bean.getList_img();
        // With no images the whole strip is hidden and its child views are left as they were; the
        // next bind with images sets every child again.
        if (urlData.size() == 0) {//没有地址
            holder.llThreeRoot.setVisibility(View.GONE);
        } else {
            holder.llThreeRoot.setVisibility(View.VISIBLE);
            // Each branch sets the visibility of all three pictures and of the counter, because
            // the holder may still show the views of a post with a different image count.
            if (urlData.size() == 1) {
                holder.ivPic1.setVisibility(View.VISIBLE);
                holder.ivPic2.setVisibility(View.GONE);
                holder.ivPic3.setVisibility(View.GONE);
                holder.tvPicCounts.setVisibility(View.GONE);
                GlideUtil.loadTempRandusImage(context, urlData.get(0), holder.ivPic1,2);
            } else if (urlData.size() == 2) {
                holder.ivPic1.setVisibility(View.VISIBLE);
                holder.ivPic2.setVisibility(View.VISIBLE);
                holder.ivPic3.setVisibility(View.GONE);
                holder.tvPicCounts.setVisibility(View.GONE);
                GlideUtil.loadTempRandusImage(context, urlData.get(0), holder.ivPic1,2);
                GlideUtil.loadTempRandusImage(context, urlData.get(1), holder.ivPic2,2);
            } else if (urlData.size() == 3) {
                holder.ivPic1.setVisibility(View.VISIBLE);
                holder.ivPic2.setVisibility(View.VISIBLE);
                holder.ivPic3.setVisibility(View.VISIBLE);
                holder.tvPicCounts.setVisibility(View.GONE);
                GlideUtil.loadTempRandusImage(context, urlData.get(0), holder.ivPic1,2);
                GlideUtil.loadTempRandusImage(context, urlData.get(1), holder.ivPic2,2);
                GlideUtil.loadTempRandusImage(context, urlData.get(2), holder.ivPic3,2);
            } else {//查出个数大于3
                // More than three images: only the first three are shown and the label gives the
                // total, so seven images show three pictures and "共7图".
                holder.ivPic1.setVisibility(View.VISIBLE);
                holder.ivPic2.setVisibility(View.VISIBLE);
                holder.ivPic3.setVisibility(View.VISIBLE);
                GlideUtil.loadTempRandusImage(context, urlData.get(0), holder.ivPic1,2);
                GlideUtil.loadTempRandusImage(context, urlData.get(1), holder.ivPic2,2);
                GlideUtil.loadTempRandusImage(context, urlData.get(2), holder.ivPic3,2);
                holder.tvPicCounts.setVisibility(View.VISIBLE);
                holder.tvPicCounts.setText("共"+urlData.size()+"图");
            }

        }
        // The id extra is put as whatever type getId returns, without the String conversion the
        // news adapters apply, so the extra's type follows the bean; the position used is the one
        // captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                intent.putExtra("id",mDatas.get(position).getId());
                intent.putExtra("cat_name",catName);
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
        // The item id is simply the position, so it does not stay with a post when the list
        // shifts.
        return  position;
    }

    //持有View
    class   viewHolder extends RecyclerView.ViewHolder{

        /**
         * The fields are assigned in onCreateViewHolder after this constructor returns.
         */
        public viewHolder(@NonNull View itemView) {
            super(itemView);
        }

        TextView tvUserName;
        CircleImageView circUserHead;
        TextView tvTitle;
        TextView tvComment;
        TextView tvLikes;
        TextView tvTime;
        ImageView ivPic1,ivPic2,ivPic3;
        TextView tvPicCounts;
        LinearLayout llThreeRoot;
    }
}
