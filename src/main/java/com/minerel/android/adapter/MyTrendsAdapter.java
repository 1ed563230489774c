/*
 * Lists the user's posts in a RecyclerView. Each row shows a title, a one-line summary and an
 * optional first image with rounded corners, and a tap opens ArticleDetailActivity for that post.
 * Rows are filled in onBindViewHolder from the list given to the constructor, which is kept by
 * reference, and item ids are positions.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minerel.android.R;
import com.minerel.android.activity.ArticleDetailActivity;
import com.minerel.android.bean.MyTieziListBean;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.GlideRoundTransform;
import com.minerel.android.util.ScreenUtils;

import java.util.List;

public class MyTrendsAdapter extends RecyclerView.Adapter<MyTrendsAdapter.viewHolder> {
    private LayoutInflater mInflater;
    private Context context;
    private List<MyTieziListBean.DataBean> mDatas;

    public MyTrendsAdapter(Context context, List<MyTieziListBean.DataBean> mDatas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.context = context;
    }

    class viewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDesc;
        ImageView ivPic;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_my_trends, parent, false);
        viewHolder holder = new viewHolder(view);
        holder.tvTitle = (TextView) view.findViewById(R.id.tv_my_title);
        holder.tvDesc = (TextView) view.findViewById(R.id.tv_my_desc);
        holder.ivPic = (ImageView) view.findViewById(R.id.iv_pic);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        MyTieziListBean.DataBean dataBean = mDatas.get(position);
        holder.tvTitle.setText(dataBean.getArticle_name());
        // Summary is the reply count, "回复 | ", the category name, "圈 | " and the formatted
        // creation time. For example, comment 3 and cat_name "X" give "3回复 | X圈 | " followed by
        // the CommomUtils result. Adding "" turns created_at into a string before it is formatted.
        String comment = dataBean.getComment() + "回复 | " + dataBean.getCat_name() +
                "圈 | " + CommomUtils.getStandardDateTiezi(dataBean.getCreated_at()+"");
        holder.tvDesc.setText(comment);
        List<String> list_img = dataBean.getList_img();
        // Only the first image is shown. A null or empty list hides the ImageView so the row
        // collapses. VISIBLE is set again because a recycled holder may have been hidden for an
        // earlier row.
        if (list_img != null && list_img.size()>0){
            String url = list_img.get(0);
            // The 2dp corner radius is converted to pixels for the current screen density. Load
            // errors show the comments placeholder, and dontAnimate skips the fade-in.
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.placeholder_img_default_comments)
                    .transform(new GlideRoundTransform(context,ScreenUtils.dp2px(context,2)))
                    .dontAnimate();
            Glide.with(context).load(url)
                    .apply(options)
                    .into(holder.ivPic);
            holder.ivPic.setVisibility(View.VISIBLE);
        }else {
            holder.ivPic.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                // The post is looked up again at tap time using the position captured at bind, and
                // this local hides the outer dataBean.
                MyTieziListBean.DataBean dataBean = mDatas.get(position);
                intent.putExtra("id",dataBean.getId());
                intent.putExtra("cat_name", dataBean.getCat_name());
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
        // Ids equal positions, so they shift when earlier posts are inserted or removed.
        return position;
    }
}
