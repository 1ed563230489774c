/*
 * Shows live-room entries in a RecyclerView, each with a cover image, title, user name and number.
 * Tapping a row opens LiveDetailActivity with the entry's id. Views are looked up once in
 * onCreateViewHolder and filled in onBindViewHolder. Binding rewrites the image URL to a 160x120
 * thumbnail name and loads it through Glide with rounded corners, and it skips the load when the
 * view's tag already holds that URL.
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
import com.minerel.android.activity.LiveDetailActivity;
import com.minerel.android.bean.LiveMainBean;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.GlideRoundTransform;
import com.minerel.android.util.ScreenUtils;

import java.util.List;

public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.viewHolder>{

    private LayoutInflater mInflater;
    private List<LiveMainBean.ListBean> mDatas;
    private Context context;



    /**
     * Keeps the caller's list by reference; later changes need a notify call to be shown.
     */
    public LiveAdapter(Context context, List<LiveMainBean.ListBean> datas) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.context = context;

    }


    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, as RecyclerView requires.
        View view = mInflater.inflate(R.layout.adapter_live_main,parent,false);
        viewHolder holder = new viewHolder(view);
        holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
        holder.tvAddr = (TextView) view.findViewById(R.id.tv_addr);
        holder.ivPic = (ImageView) view.findViewById(R.id.iv_pic);
        holder.tvHot = (TextView) view.findViewById(R.id.tv_hot);
        return holder;

    }



    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        final LiveMainBean.ListBean mainBean = mDatas.get(position);

        String title = mainBean.getLive_name();
        String imgUrl = mainBean.getThumb_url();
        // Concatenating with an empty string turns the numeric count into text for setText.
        String hot = mainBean.getNum()+"";

        // The 2dp corner radius is converted to pixels; a failed load shows the default live
        // placeholder, and dontAnimate drops the fade-in.
        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform(context, ScreenUtils.dp2px(context, 2.0F)))
                .error(R.drawable.placeholder_img_default_live).dontAnimate();

        // 换成 160x120 的缩略图地址
        if (imgUrl.contains(".png")){
            imgUrl = imgUrl.replace(".png", ".160x120.png");
        }else if (imgUrl.contains(".jpg")){
            imgUrl = imgUrl.replace(".jpg", ".160x120.jpg");
        }
        // The tag keyed by R.id.iv_pic remembers the last URL loaded into this view, so rebinding
        // the same item does not start a second Glide request.
        if (!imgUrl.equals(holder.ivPic.getTag(R.id.iv_pic))) {
            Glide.with(context)
                    .load(imgUrl)
                    .apply(options)
                    .into(holder.ivPic);
            holder.ivPic.setTag(R.id.iv_pic, imgUrl);
        }

        holder.tvTitle.setText(title);
        holder.tvHot.setText(hot);
        holder.tvAddr.setText(mainBean.getUser_name());
        // A new listener is set on each bind and captures this row's final mainBean, so a recycled
        // holder opens the item it currently shows.
        holder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(context, LiveDetailActivity.class);
                // The id is passed as a String extra under "liveId".
                intent.putExtra("liveId",mainBean.getId()+"");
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
        return position;
    }

    /**
     * Its fields are filled by onCreateViewHolder, not by this constructor.
     */
    class viewHolder extends RecyclerView.ViewHolder{
        TextView tvTitle;
        TextView tvAddr;
        TextView tvHot;
        ImageView ivPic;
        public viewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
