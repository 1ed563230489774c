/*
 * Fills a RecyclerView with forum search results, one row per item of the list given to the
 * constructor, which is stored by reference so row count and content follow that list.
 * onCreateViewHolder inflates the row and looks up its two text views, onBindViewHolder writes the
 * item's texts, and a tap opens ArticleDetailActivity for that item.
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
import com.minerel.android.bean.SearchResultBean;

import java.util.List;

public class SearchResultTieziAdapter extends RecyclerView.Adapter<SearchResultTieziAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<SearchResultBean.ForumListBean.DataBeanX> mDatas;
    private Context context;

    public SearchResultTieziAdapter(Context context, List<SearchResultBean.ForumListBean.DataBeanX> mDatas) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_search_tiezi, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Views are looked up here, not in the ViewHolder constructor, so a holder only has its
        // fields set after passing through this method.
        holder.tvContent = (TextView) view.findViewById(R.id.tv_search_content);
        holder.tvInfo = (TextView) view.findViewById(R.id.tv_search_info);
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        SearchResultBean.ForumListBean.DataBeanX bean = mDatas.get(position);
        String cat_name = bean.getCat_name();
        String created_at = bean.getCreated_at();
        String name = bean.getName();
        String article_name = bean.getArticle_name();

        // Category "A", author "B" and time "C" give the info line "A | B | C".
        holder.tvInfo.setText(cat_name + " | " + name + " | " + created_at);
        holder.tvContent.setText(article_name);
        // A new listener replaces the old one on every bind, so a recycled row opens the item it
        // now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again at the position captured when the row was bound.
                SearchResultBean.ForumListBean.DataBeanX bean = mDatas.get(position);
                Intent i = new Intent(context, ArticleDetailActivity.class);
                // Concatenating with "" turns the id into a String extra, so the receiver must
                // read "id" as a string.
                i.putExtra("id", bean.getId() + "");
                i.putExtra("cat_name",bean.getCat_name());
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent, tvInfo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
