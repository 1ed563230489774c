/*
 * Lists video categories by name, and tapping a row starts VideoActivity with that category's name
 * as "video_name" and its id as "catId".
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
import com.minerel.android.activity.VideoActivity;
import com.minerel.android.bean.RightNavInfoBean;

import java.util.List;

public class MyNavVideosAdapter extends RecyclerView.Adapter<MyNavVideosAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so changes to the caller's list show only after the adapter is notified.
     */
    private List<RightNavInfoBean.VideoListBean> mVideos;
    private LayoutInflater mInflater;

    public MyNavVideosAdapter(Context context, List<RightNavInfoBean.VideoListBean> mVideos) {
        this.context = context;
        this.mVideos = mVideos;
        this.mInflater = LayoutInflater.from(context);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvVideoName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_my_nav_videos, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.tvVideoName = (TextView) view.findViewById(R.id.tv_video_name);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RightNavInfoBean.VideoListBean videoListBean = mVideos.get(position);
        holder.tvVideoName.setText(videoListBean.getCat_name());
        // The listener is replaced on every bind. The click handler reads mVideos again at the
        // captured position instead of reusing the bean bound above.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoActivity.class);
                String cat_name = mVideos.get(position).getCat_name();
                intent.putExtra("video_name",cat_name);
                intent.putExtra("catId",mVideos.get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }
}
