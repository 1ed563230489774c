/*
 * Lists a circle's pinned posts, one title per row. Binding a row sets its title and a click
 * listener. The listener opens ArticleDetailActivity with the post's id under "id" and the circle
 * name under "cat_name". The adapter keeps the caller's list and circle name for its whole life,
 * so every row opens its post with the same circle name.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minerel.android.R;
import com.minerel.android.activity.ArticleDetailActivity;
import com.minerel.android.bean.CircleTieziMainBean;
import com.minerel.android.helper.OnMultiClickListener;

import java.util.List;

/**
 * 圈子主页的置顶帖：一行一个标题，点击打开帖子详情
 */
public class CircleStickAdapter extends RecyclerView.Adapter<CircleStickAdapter.ViewHolder> {
    private Context context;
    private List<CircleTieziMainBean.StickListBean> mDatas;
    private LayoutInflater mInflater;
    /**
     * The circle name is passed unchanged to every detail page opened from this list.
     */
    private String catName;

    public CircleStickAdapter(Context context, List<CircleTieziMainBean.StickListBean> mDatas, String catName) {
        this.context = context;
        this.mDatas = mDatas;
        this.catName = catName;
        this.mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_circle_stick, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.tvTitle = view.findViewById(R.id.tv_stick_title);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The bean is final so the click listener below can capture this row's item. Each bind
        // replaces the listener, so a recycled row never opens the post of an item it showed
        // earlier.
        final CircleTieziMainBean.StickListBean bean = mDatas.get(position);
        holder.tvTitle.setText(bean.getArticle_name());
        holder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                intent.putExtra("id", bean.getId());
                intent.putExtra("cat_name", catName);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
