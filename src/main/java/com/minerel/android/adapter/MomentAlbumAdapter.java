/*
 * Shows album tiles, where an entry flagged isAdd acts as an add button and every other entry is
 * an album. The add tile shows a fixed drawable with empty text and, when tapped, opens
 * MomentAddAlbumActivity. An album tile shows its photo count, title and thumbnail and, when
 * tapped, opens MomentAlbumDetailActivity with the bean passed as the extra "momentAlbumBean".
 * Images load through GlideUtil, and taps go through OnMultiClickListener.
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
import com.minerel.android.activity.MomentAddAlbumActivity;
import com.minerel.android.activity.MomentAlbumDetailActivity;
import com.minerel.android.bean.MomentAlbumListBean;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.GlideUtil;

import java.util.List;

public class MomentAlbumAdapter extends RecyclerView.Adapter<MomentAlbumAdapter.viewHolder> {

    private static final String TAG = MomentAlbumAdapter.class.getName();

    private Context context;
    private List<MomentAlbumListBean> mDatas;
    private LayoutInflater mInflater;

    public MomentAlbumAdapter(Context context, List<MomentAlbumListBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Views are looked up here and stored on the holder, whose constructor does no lookups, so
        // a holder built elsewhere would have null fields.
        View view = mInflater.inflate(R.layout.adapter_moment_album, parent, false);
        viewHolder viewHolder = new viewHolder(view);
        viewHolder.ivAlbum = view.findViewById(R.id.iv_album);
        viewHolder.tvNum = view.findViewById(R.id.tv_num);
        viewHolder.tvTitle = view.findViewById(R.id.tv_title);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {


        final MomentAlbumListBean bean = mDatas.get(position);

        // Logs each bind's id and count at error level.
        Log.e(TAG, "onBindViewHolder: " + bean.getId() + "  " + bean.getNum() + "   ");

        if (bean.isAdd()) {
            GlideUtil.loadLocalDraableImage(context, R.drawable.ic_add_album,
                    holder.ivAlbum, 2);
            // Both text fields are cleared because holders are recycled, so an add tile would
            // otherwise keep an earlier album's count and title.
            holder.tvNum.setText("");
            holder.tvTitle.setText("");
        } else {
            // The count is shown followed by a fixed suffix character, for example 12 followed by
            // that character.
            holder.tvNum.setText(bean.getNum() + "张");
            holder.tvTitle.setText(bean.getArticle_name());

            GlideUtil.loadTempRandusImage(context, bean.getThumb_url(),holder.ivAlbum, 2);
        }


        // A new listener replaces the holder's previous one on each bind, so a tap acts on this
        // binding's position and bean.
        holder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                if (mDatas.get(position).isAdd()) {
                    Intent intent = new Intent(context, MomentAddAlbumActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, MomentAlbumDetailActivity.class);
                    // putExtra has no overload for an arbitrary object, so MomentAlbumListBean
                    // must be Serializable or Parcelable for this call to compile.
                    intent.putExtra("momentAlbumBean", bean);
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * Its fields are assigned by onCreateViewHolder after construction.
     */
    class viewHolder extends RecyclerView.ViewHolder {

        ImageView ivAlbum;
        TextView tvTitle, tvNum;

        public viewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

}
