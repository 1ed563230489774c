/*
 * Lists the albums offered for upload as thumbnails in a RecyclerView. An entry flagged by isAdd
 * shows the ic_add_album drawable instead of a thumbnail. Every row hides its count and title
 * views and loads its image through GlideUtil, with the activity as the context. Taps go to the
 * OnAddClickListener set through setOnAddClickListener, which receives the position and the
 * entry's add flag, so the caller decides what a tap does.
 */
package com.minerel.android.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerel.android.R;
import com.minerel.android.activity.UploadAlbumActivity;
import com.minerel.android.bean.MomentAlbumListBean;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.GlideUtil;

import java.util.List;

//上传时的相册列表
public class UploadAlbumAdapter extends RecyclerView.Adapter<UploadAlbumAdapter.viewHolder> {
    private static final String TAG = UploadAlbumAdapter.class.getName();
    private List<MomentAlbumListBean> mDatas;
    private LayoutInflater mInflater;
    /**
     * Serves as the Context both for inflating rows and for loading images.
     */
    private UploadAlbumActivity activity;
    //点击以后的回调
    OnAddClickListener onItemAddClick;

    public UploadAlbumAdapter(UploadAlbumActivity activity, List<MomentAlbumListBean> mDatas) {
        this.activity = activity;
        this.mDatas = mDatas;
        this.mInflater = LayoutInflater.from(activity);

    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_moment_album, parent, false);
        viewHolder viewHolder = new viewHolder(view);
        viewHolder.ivAlbum = view.findViewById(R.id.iv_album);
        viewHolder.tvNum = view.findViewById(R.id.tv_num);
        viewHolder.tvTitle = view.findViewById(R.id.tv_title);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {
        final MomentAlbumListBean momentAlbumListBean = mDatas.get(position);
        // Count and title are hidden on every bind, so rows in this list show only the image.
        holder.tvNum.setVisibility(View.GONE);
        holder.tvTitle.setVisibility(View.GONE);
        // The add entry shows a bundled drawable, while every other entry loads its thumbnail from
        // a local file path.
        if (momentAlbumListBean.isAdd()) {
            GlideUtil.loadLocalDraableImage(activity, R.drawable.ic_add_album, holder.ivAlbum,2);
        } else {
            GlideUtil.loadLocalFileImage(activity,momentAlbumListBean.getThumb_url(),holder.ivAlbum,2);
        }
        holder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The add flag is read from mDatas when the tap happens, at the position this row
                // was bound to. If no listener has been set, the tap does nothing.
                boolean add = mDatas.get(position).isAdd();
                if (onItemAddClick != null) {
                    onItemAddClick.onItemClick(position, add);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    class viewHolder extends RecyclerView.ViewHolder {

        ImageView ivAlbum;
        TextView tvNum;
        TextView tvTitle;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        this.onItemAddClick = listener;
    }

    public interface OnAddClickListener {

        /**
         * isAdd tells the receiver whether the tapped entry is the add entry or a real album.
         */
        void onItemClick(int positon, boolean isAdd);

    }
}
