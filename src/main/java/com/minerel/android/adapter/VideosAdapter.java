/*
 * Binds each video item into a list row that shows the title, team name, comment count and a
 * formatted time above a JzvdStd player, whose thumbnail Glide loads from the item's thumb URL. On
 * Wi-Fi, when the stored auto-play preference is on, the first row starts playing as soon as it is
 * bound, and the other rows are only prepared. Tapping a row opens VideoDetailActivity with that
 * item and posts an UpdateSlidingMenuStatusEvent. Whether the floating window is removed before a
 * row's video starts depends on the smallPlay flag, read once from SPUtils, and on
 * LiveUtils.isShow.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.minerel.android.R;
import com.minerel.android.activity.VideoActivity;
import com.minerel.android.activity.VideoDetailActivity;
import com.minerel.android.bean.VideoListBean;
import com.minerel.android.events.UpdateSlidingMenuStatusEvent;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.LiveUtils;
import com.minerel.android.util.NetUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {
    private static final String TAG = VideosAdapter.class.getName();
    /**
     * Kept by reference, not copied, so the caller's list and this adapter share the same items,
     * and getItemCount and every bind read it directly.
     */
    private List<VideoListBean.DataBean> mDatas;
    private LayoutInflater mInflater;
    private Context context;
    onItemStatusListener mOnItemStatusListener;
    private VideoActivity activity;
    //true为小窗口播放，false为大窗口播放
    private boolean smallPlay;

    /**
     * The context must be a VideoActivity, because it is cast without a check and any other
     * Context throws ClassCastException.
     */
    public VideosAdapter(Context context, List<VideoListBean.DataBean> mDatas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.context = context;
        activity = (VideoActivity) context;
         // Read only here, so a changed "playSmallWindow" preference applies to a newly created
         // adapter, not to this one.
         smallPlay = SPUtils.getInstance().getBoolean("playSmallWindow");
    }
    private String  shortPic ="https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1526158872907&di=410c4c0fdc85f768e6b4fb8a8b6cf208&imgtype=0&src=http%3A%2F%2F09.imgmini.eastday.com%2Fmobile%2F20180506%2F20180506234300_a1330efaec84d2361efd72e3976ee181_2.jpeg";

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.adapter_videos, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Views are looked up once per holder and cached in its fields, so rebinding a recycled
        // row needs no findViewById calls.
        viewHolder.tvTitle = view.findViewById(R.id.tv_title);
        viewHolder.tvTime = view.findViewById(R.id.tv_time);
        viewHolder.tvTeamName = view.findViewById(R.id.tv_team_name);
        viewHolder.tvComment = view.findViewById(R.id.tv_comment);
        viewHolder.videoplayer = view.findViewById(R.id.videoplayer);
        viewHolder.linearRoot = view.findViewById(R.id.linear_root);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        VideoListBean.DataBean itemBean = mDatas.get(position);
        viewHolder.tvTitle.setText(itemBean.getArticle_name());
        viewHolder.tvTeamName.setText(itemBean.getName());
        viewHolder.tvComment.setText(itemBean.getComment() + "");
        // Created_at is converted to milliseconds and then formatted with the month-day
        // hour:minute pattern.
        String createdTime = CommomUtils.getMonthAndDayFomate(CommomUtils.Date2ms(itemBean.getCreated_at()), "MM-dd HH:mm");
        viewHolder.tvTime.setText(createdTime);
        String tempTitle ;
        // A null article name gives the player an empty title, while the title text view above
        // still receives the raw value.
        if (itemBean.getArticle_name() == null) {
            tempTitle = "";
        } else {
             tempTitle = itemBean.getArticle_name();
        }
        final String videoUrl = itemBean.getVideo_url();
        String path = itemBean.getThumb_url();
        // These are static fields of JzvdStd, so setting them on each bind changes the orientation
        // that every JzvdStd uses: landscape in fullscreen and sensor portrait otherwise.
        JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        Log.e(TAG, "onBindViewHolder: " + position);
        boolean auto_play_in_wifi_env = SPUtils.getInstance().getBoolean("auto_play_in_wifi_env");
        // Auto-play needs all three at once: a Wi-Fi connection, position 0 and the
        // "auto_play_in_wifi_env" preference. Unlike smallPlay, that preference is read again on
        // every bind.
        if (NetUtil.isWifi(context) && position == 0 && auto_play_in_wifi_env) {
            // If the first row's player is already playing, the bind ends here, so the thumbnail,
            // tag and click listeners set below keep whatever the earlier bind left.
            if (viewHolder.videoplayer.currentState == Jzvd.CURRENT_STATE_PLAYING) {
                Log.e(TAG, "onBindViewHolderss: " + position);
                return;
            } else {
                // With small-window mode on, LiveUtils.remove() runs before the first row starts
                // auto-playing.
                if (smallPlay) {
                    //小窗口播放
                    LiveUtils.remove();
                }
                viewHolder.videoplayer.setUp(videoUrl, tempTitle, JzvdStd.SCREEN_WINDOW_LIST, false);
                viewHolder.videoplayer.startVideo();
            }
        } else {
            // Every other row is only set up in list mode and waits for the user to press start.
            viewHolder.videoplayer.setUp(
                    videoUrl, tempTitle, JzvdStd.SCREEN_WINDOW_LIST, false);
        }
        // The title and back button are shown only in fullscreen. In the list the back button is
        // gone, and the title is invisible but still takes up its space.
        if (viewHolder.videoplayer.getCurrentScreen() == Jzvd.SCREEN_WINDOW_FULLSCREEN) {
            viewHolder.videoplayer.titleTextView.setVisibility(View.VISIBLE);
            viewHolder.videoplayer.backButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.videoplayer.backButton.setVisibility(View.GONE);
            viewHolder.videoplayer.titleTextView.setVisibility(View.INVISIBLE);
        }

        // Requires a non-null video URL. The player is tagged with its URL under the key
        // R.id.videoplayer, and the tag is rewritten only when it differs.
        if (!mDatas.get(position).getVideo_url().equals(viewHolder.videoplayer.getTag(R.id.videoplayer))) {
            viewHolder.videoplayer.setTag(R.id.videoplayer, mDatas.get(position).getVideo_url());
        }
        Glide.with(context)
                .load(path)
                .into(viewHolder.videoplayer.thumbImageView);
        String finalTempTitle = tempTitle;
        // The listener captures the position from bind time and reads the item from mDatas again
        // on click. Passing the bean as an intent extra requires it to be Serializable or
        // Parcelable.
        viewHolder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                CommomUtils.isFastDoubleClick(R.id.linear_root);
                VideoListBean.DataBean dataBean = mDatas.get(position);
                Intent intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("videoBean", dataBean);
                context.startActivity(intent);
                EventBus.getDefault().post(new UpdateSlidingMenuStatusEvent(true));
            }
        });
        if (viewHolder.videoplayer != null) {
            // Registered through a static Jzvd method rather than on this holder's player, and the
            // callback acts on the holder and video URL captured by this bind.
            Jzvd.setOnmStartButtonClcickListener(new Jzvd.OnmStartButtonClcickListener() {
                @Override
                public void onClick() {
                    /**
                     * 小窗口正在显示时，先关闭小窗口，再在列表中播放当前视频
                     */
                    if (smallPlay && LiveUtils.isShow) {
                        // A start click removes the floating window, then sets up and starts this
                        // row's video, only while the window is showing. Both smallPlay branches
                        // do the same thing, and when no window is showing nothing happens here.
                        LiveUtils.remove();
                        viewHolder.videoplayer.setUp(
                                videoUrl, finalTempTitle, JzvdStd.SCREEN_WINDOW_LIST, false);
                        viewHolder.videoplayer.startVideo();
                    } else if (!smallPlay && LiveUtils.isShow) {
                        LiveUtils.remove();
                        viewHolder.videoplayer.setUp(
                                videoUrl, finalTempTitle, JzvdStd.SCREEN_WINDOW_LIST, false);
                        viewHolder.videoplayer.startVideo();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Plain holder whose view fields stay null until onCreateViewHolder fills them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvTeamName;
        TextView tvComment;
        JzvdStd videoplayer;
        LinearLayout linearRoot;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    public void setmOnItemStatusListener(onItemStatusListener item) {
        mOnItemStatusListener = item;
    }

    /**
     * Callback that takes a play flag, the video source and the player, and is registered through
     * setmOnItemStatusListener.
     */
    public interface onItemStatusListener {
        public void onItemStatus(boolean play, String videoSource, JzvdStd videoplayer);
    }
}
