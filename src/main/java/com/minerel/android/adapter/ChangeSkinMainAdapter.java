/*
 * Lists the skins a user can choose, each row showing a drawable thumbnail, a title and the text
 * from getFreeType, and opens the detail screen for the skin the user taps.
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

import com.minerel.android.R;
import com.minerel.android.activity.ChangeSkinDetaiActivity;
import com.minerel.android.bean.ChangeSkinMainBean;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.GlideUtil;

import java.util.List;

public class ChangeSkinMainAdapter extends RecyclerView.Adapter<ChangeSkinMainAdapter.ViewHolder> {
    private List<ChangeSkinMainBean> mDatas;
    private LayoutInflater mInflater;
    private Context context;

    public ChangeSkinMainAdapter(Context context, List<ChangeSkinMainBean> mDatas) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View inflate = mInflater.inflate(R.layout.adapter_change_skin_main, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        viewHolder.ivShortPic = inflate.findViewById(R.id.iv_short_pic);
        viewHolder.tvTitle = inflate.findViewById(R.id.tv_title);
        viewHolder.tvFreeFlag = inflate.findViewById(R.id.tv_free_type);
        return viewHolder;


    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click listener can capture the bean; a new listener is set on every bind,
        // so a recycled row always opens the skin it currently shows.
        final ChangeSkinMainBean mainBean = mDatas.get(position);
        Integer shortPic = mainBean.getImgPath();
        String title = mainBean.getTitle();
        String freeType = mainBean.getFreeType();
        // getImgPath returns a drawable resource id, not a file path, so the image is loaded from
        // local resources through GlideUtil.
        GlideUtil.loadLocalDraableImage(context,shortPic,holder.ivShortPic,2);
        holder.tvFreeFlag.setText(freeType);
        holder.tvTitle.setText(title);

        holder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(context, ChangeSkinDetaiActivity.class);
                // The whole bean is passed under skinBean, so ChangeSkinMainBean must be
                // Serializable or Parcelable for this putExtra to compile.
                intent.putExtra("skinBean",mainBean);
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // Reads the list's current size, since the adapter holds the caller's list without copying
        // it.
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivShortPic;
        TextView tvTitle;
        TextView tvFreeFlag;


        public ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
