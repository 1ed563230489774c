/*
 * Shows related videos as rows with a thumbnail, title, view count, comment count and a short
 * date. Tapping a row posts an UpdateVideosEvent on EventBus with that video's URLs, id, title and
 * counts, so a subscriber can switch what is playing. The adapter only reads mDatas and never
 * changes it.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minerel.android.R;
import com.minerel.android.bean.VideoRelationListBean;
import com.minerel.android.events.UpdateVideosEvent;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.CommomUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoListAdapter  extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
    private Context context;
    private List<VideoRelationListBean> mDatas;
    private LayoutInflater mInflater;

    public VideoListAdapter(Context context, List<VideoRelationListBean> list) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = list;
        this.context = context;
    }

    @NonNull
    @Override
    public VideoListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View view = mInflater.inflate(R.layout.adapter_video_list, viewGroup, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tvTitle = view.findViewById(R.id.tv_title);
        viewHolder.ivPic = view.findViewById(R.id.iv_pic);
        viewHolder.tvTime = view.findViewById(R.id.tv_time);
        viewHolder.tvView = view.findViewById(R.id.tv_view);
        viewHolder.tvComment = view.findViewById(R.id.tv_comment);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

        final VideoRelationListBean videoRelationListBean = mDatas.get(position);
        String url = videoRelationListBean.getThumb_url();
        Glide.with(context).load(url).into(viewHolder.ivPic);
        // getHits returns a String, which is shown as it is.
        viewHolder.tvView.setText(videoRelationListBean.getHits());
        viewHolder.tvTitle.setText(videoRelationListBean.getArticle_name());
        // Concatenating with "" turns the count into text. A bare int passed to setText would be
        // read as a string resource id.
        viewHolder.tvComment.setText(""+videoRelationListBean.getComment());
        // created_at is first parsed to epoch milliseconds, then formatted as month-day
        // hour:minute, which leaves out the year.
        long createdMs = CommomUtils.Date2ms(videoRelationListBean.getCreated_at());
        String monthAndDayFomate = CommomUtils.getMonthAndDayFomate(createdMs, "MM-dd HH:mm");

        viewHolder.tvTime.setText(monthAndDayFomate);

        // The item is read again at click time through the captured position. Its comment count is
        // turned into text the same way as in the row, so the event carries the same values the
        // row shows.
        viewHolder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                VideoRelationListBean data = mDatas.get(position);
                String url = data.getVideo_url();
                String imageUrl = data.getThumb_url();
                String mCommentId = data.getId();
                String mTitle = data.getArticle_name();
                String mCount = "" + data.getComment();
                String mView = data.getHits();
                // broadcast the selected video's details
                EventBus.getDefault().post(new UpdateVideosEvent(url, imageUrl, mCommentId, mTitle, mCount, mView));

            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        ImageView ivPic;
        TextView tvTime;
        TextView tvView;
        TextView tvComment;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
