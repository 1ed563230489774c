/*
 * Shows article search results as rows of title, creation time and a rounded thumbnail, and opens
 * ArticleDetailActivity for the tapped article. Each bind writes the bean's fields straight into
 * the three views found in onCreateViewHolder and logs the thumbnail URL.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerel.android.R;
import com.minerel.android.activity.ArticleDetailActivity;
import com.minerel.android.bean.SearchResultBean;
import com.minerel.android.util.GlideUtil;

import java.util.List;

/**
 * 搜索 新闻
 */
public class SearchResultNewsAdapter extends RecyclerView.Adapter<SearchResultNewsAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Held by reference as passed to the constructor; the item count and each bind read it
     * directly.
     */
    private List<SearchResultBean.ArticleListBean.DataBean> mDatas;

    public SearchResultNewsAdapter(Context context, List<SearchResultBean.ArticleListBean.DataBean> datas) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_search_news, parent, false);
        ViewHolder vh = new ViewHolder(view);
        vh.tvContent = view.findViewById(R.id.tv_search_content);
        vh.tvTime = view.findViewById(R.id.tv_search_time);
        vh.ivPic = view.findViewById(R.id.iv_search_pic);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        SearchResultBean.ArticleListBean.DataBean bean = mDatas.get(position);
        // created_at is shown as the bean returns it, with no date formatting, unlike the other
        // adapters.
        String createTimes=bean.getCreated_at();
        String articleNaem=bean.getArticle_name();
        holder.tvContent.setText(articleNaem);
        holder.tvTime.setText(createTimes);
        // Logs the thumbnail URL at error level on every bind, so each row scrolled into view adds
        // a log line.
        Log.e("SearchResultNewsAdapter","onBindViewHolder: "+bean.getThumb_url());
        // The thumbnail URL is passed unchanged, with 2 as the last argument, the same value the
        // post adapters use.
        GlideUtil.loadTempRandusImage(context,bean.getThumb_url(),holder.ivPic,2);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is looked up again by the position captured at bind time; the id is
                // joined to "" so the extra is a String, and cat_name comes from the bean.
                SearchResultBean.ArticleListBean.DataBean bean = mDatas.get(position);
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                intent.putExtra("id", bean.getId()+"");
                intent.putExtra("cat_name", bean.getCat_name());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount(){
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are set by onCreateViewHolder, not by the constructor.
         */
        TextView tvContent, tvTime;
        ImageView ivPic;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
