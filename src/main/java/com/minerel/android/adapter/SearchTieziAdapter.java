/*
 * Lists forum search results in a RecyclerView, each row holding a title, an info line and a strip
 * of thumbnails. onCreateViewHolder inflates the search row layout and caches its text views and
 * image container on the holder. onBindViewHolder fills the texts, rebuilds the thumbnail strip
 * from the item's image URLs with Glide, and sets a click that opens ArticleDetailActivity with
 * the item's id and category name.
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
import com.minerel.android.bean.SearchTieziBean;
import com.minerel.android.util.GlideRoundTransform;
import com.minerel.android.util.ScreenUtils;

import java.util.List;

public class SearchTieziAdapter extends RecyclerView.Adapter<SearchTieziAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<SearchTieziBean.DataBean> mDatas;
    private Context context;

    public SearchTieziAdapter(Context context, List<SearchTieziBean.DataBean> mDatas) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_search_tiezi, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.tvContent = (TextView) view.findViewById(R.id.tv_search_content);
        holder.tvInfo = (TextView) view.findViewById(R.id.tv_search_info);
        holder.llImgRoot = (LinearLayout) view.findViewById(R.id.ll_img_root);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        SearchTieziBean.DataBean bean = mDatas.get(position);
        List<String> list_img = bean.getList_img();
        String cat_name = bean.getCat_name();
        String created_at = bean.getCreated_at();
        String name = bean.getName();
        String article_name = bean.getArticle_name();

        // Category, author and time are joined with " | ", so "A", "B" and "C" give "A | B | C".
        holder.tvInfo.setText(cat_name + " | " + name + " | " + created_at);
        holder.tvContent.setText(article_name);

        // A recycled row still holds the image views added for its previous item, so the container
        // is emptied first; an item with an empty URL list ends with no thumbnails.
        holder.llImgRoot.removeAllViews();
        for (int i = 0; i < list_img.size(); i++) {
            ImageView imageView = new ImageView(context);
            String imgUrl = list_img.get(i);
            // Each thumbnail gets corners rounded by 2 dp, converted to pixels for the device, and
            // dontAnimate stops Glide from fading images in.
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform(context, ScreenUtils.dp2px(context, 2)))
                    .dontAnimate();
            Glide.with(context).load(imgUrl).apply(options).into(imageView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The fixed size overrides the WRAP_CONTENT values, so every thumbnail is 80 by 50 dp;
            // three images take 240 dp plus their margins.
            params.width = ScreenUtils.dp2px(context, 80);
            params.height = ScreenUtils.dp2px(context, 50);
            // setMargins takes raw pixels, so this 10-pixel gap is not scaled by screen density
            // the way the size above is.
            params.setMargins(10, 10, 10, 10);
            holder.llImgRoot.addView(imageView, params);
        }

        // Set on every bind so a recycled row opens the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchTieziBean.DataBean bean = mDatas.get(position);
                Intent i = new Intent(context, ArticleDetailActivity.class);
                // The id becomes a String by concatenation, so ArticleDetailActivity receives it
                // as a string extra along with the category name.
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
        LinearLayout llImgRoot;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
