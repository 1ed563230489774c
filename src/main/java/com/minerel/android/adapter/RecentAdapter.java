/*
 * Binds a list of article beans to recycler rows, where every row carries two alternative layouts:
 * a normal row with a small picture and a block with a large picture. Each fourth position shows
 * the large block and hides the normal one; all other positions do the reverse. Before each image
 * is loaded through Glide, its thumbnail URL is rewritten to ask for a sized variant, and the URL
 * is stored as a view tag so a recycled holder bound to the same URL is not loaded again. Tapping
 * a row opens ArticleDetailActivity with the row's cat_name and id.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.minerel.android.R;
import com.minerel.android.activity.ArticleDetailActivity;
import com.minerel.android.bean.HomeArctileListBean;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.GlideRoundTransform;
import com.minerel.android.util.ScreenUtils;

import java.util.List;

/**
 * 最近发布 新闻
 */
public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.ViewHolder> {

    /**
     * Kept as the caller passed it in, and read again for the item count, at bind time and at
     * click time, so a caller that changes this list must notify the adapter.
     */
    private List<HomeArctileListBean.DataBean> mDatas;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * The inflater and the stored context come from the same Context; the context is later used
     * for resources, Glide requests and starting the detail activity.
     */
    public RecentAdapter(Context context, List<HomeArctileListBean.DataBean> datas){
        this.mInflater=LayoutInflater.from(context);
        this.mDatas=datas;
        this.context=context;
    }


    @NonNull
    @Override
    // 创建ViewHolder
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, because RecyclerView attaches the
        // row itself; the layout holds both the normal and the large-picture parts, and
        // onBindViewHolder picks one.
        View view=mInflater.inflate(R.layout.adapter_recent,parent,false);
        ViewHolder holder=new ViewHolder(view);
        holder.tvTitle=view.findViewById(R.id.tv_title);
        holder.ivPic=view.findViewById(R.id.iv_pic);
        holder.tvType=view.findViewById(R.id.tv_type);
        holder.tvTime=view.findViewById(R.id.tv_time);
        holder.tvView=view.findViewById(R.id.tv_view);
        holder.tvComment=view.findViewById(R.id.tv_comment);
        holder.rlNormal=view.findViewById(R.id.rl_normal);
        holder.linearBig=view.findViewById(R.id.linear_type_big);
        holder.ivBigPic=view.findViewById(R.id.iv_big_pic);
        holder.tvBigTitle=view.findViewById(R.id.tv_big_title);
            return  holder;
    }

    @Override
    // 数据的绑定
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final HomeArctileListBean.DataBean bean=mDatas.get(position);
        holder.tvType.setText(bean.getCat_name());
        holder.tvView.setText(bean.getHits()+"");
        holder.tvComment.setText(bean.getComment()+"");
        holder.tvTitle.setText(bean.getArticle_name());
        holder.tvBigTitle.setText(bean.getArticle_name());
        String imgUrl= bean.getThumb_url();
        // Shared by both branches: memory cache skipped, every disk cache variant kept, a
        // placeholder drawable on error, corners rounded by 2dp converted to pixels, and no
        // fade-in animation.
        RequestOptions options =new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(context.getResources().getDrawable(R.drawable.placeholder_img_default))
                .transform(new GlideRoundTransform(context, ScreenUtils.dp2px(context,2)))
                .dontAnimate();
        String createData=""+bean.getCreated_at();
        String standardDate=CommomUtils.getStandardDateShouYE(createData);
        holder.tvTime.setText(standardDate);


        // 判断大图 取余数
        if (position+1!=0&&(position+1)%4==0){
            holder.linearBig.setVisibility(View.VISIBLE);
            holder.rlNormal.setVisibility(View.GONE);
             //大图
            if(imgUrl.contains("png")){
                // The width is half the screen minus 30; on a 1080 px wide screen that is 540 - 30
                // = 510, so "a.png" becomes "a.510x300.png". String.replace changes every
                // occurrence of the extension in the URL.
                int width= (int) (ScreenUtils.getScreenWidth(context)/2f)-30;
                imgUrl=imgUrl.replace(".png","."+width+"x300.png");
            }else if(imgUrl.contains("jpg")){
                int width= (int) (ScreenUtils.getScreenWidth(context)/2f)-30;
                imgUrl=imgUrl.replace(".jpg","."+width+"x300.jpg");
            }else if(imgUrl.contains("jpeg")){
                int width= (int) (ScreenUtils.getScreenWidth(context)/2f)-30;
                imgUrl=imgUrl.replace(".jpeg","."+width+"x300.jpeg");
            }
            // The tag holds the URL last loaded into this view and is null on a new holder, so the
            // first bind always loads and a later bind with the same URL skips Glide.
            if(!imgUrl.equals(holder.ivBigPic.getTag(R.id.iv_big_pic))){
                Glide.with(this.context).load(imgUrl).apply(options).into(holder.ivBigPic);
                holder.ivBigPic.setTag(R.id.iv_big_pic,imgUrl);
            }

        }else{
            // Both views are set on every bind because a recycled holder may have been showing the
            // large layout for an earlier position.
            holder.linearBig.setVisibility(View.GONE);
            holder.rlNormal.setVisibility(View.VISIBLE);
            if(imgUrl.contains(".png")){
                // For example "a.jpg" would become "a.200x180.jpg" in the jpg branch; a URL with
                // none of the three extensions is loaded unchanged.
                imgUrl=imgUrl.replace(".png",".200x180.png");
            }else if(imgUrl.contains(".jpg")){
                imgUrl=imgUrl.replace(".jpg",".200x180.jpg");
            }else if(imgUrl.contains(".jpeg")){
                imgUrl=imgUrl.replace(".jpeg",".200x180.jpeg");
            }

            if(!imgUrl.equals(holder.ivPic.getTag(R.id.iv_pic))){
                Glide.with(this.context).load(imgUrl).apply(options).into(holder.ivPic);
                holder.ivPic.setTag(R.id.iv_pic,imgUrl);
            }


        }

              // The click looks up the bean again through the position captured at bind time; the
              // id is joined to "" so the extra is always a String.
              holder.itemView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     HomeArctileListBean.DataBean bean= mDatas.get(position);
                      Intent intent=new Intent(context, ArticleDetailActivity.class);
                      intent.putExtra("cat_name",bean.getCat_name());
                      intent.putExtra("id",bean.getId()+"");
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
        // The item id is the position itself, so it changes whenever rows are inserted or removed
        // above an item.
        return  position;
    }

    //持有View
    class   ViewHolder extends RecyclerView.ViewHolder{

        /**
         * The view fields below are filled in by onCreateViewHolder, not here, and are null until
         * that method sets them.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        TextView tvTitle;
        ImageView ivPic;
        TextView tvType;
        TextView tvTime;
        TextView tvView;
        TextView tvComment;
        RelativeLayout rlNormal;
        LinearLayout linearBig;
        ImageView ivBigPic;
        TextView tvBigTitle;
    }
}
