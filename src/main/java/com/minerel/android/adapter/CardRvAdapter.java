/*
 * Supplies a RecyclerView with local images. Each item inflates the card layout, gets a width of
 * 70% of the screen width, and shows the Integer at its position through GlideUtil. The list
 * passed in is held by reference, so the caller must follow any change to it with a notify call.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minerel.android.R;
import com.minerel.android.util.GlideUtil;
import com.minerel.android.util.ScreenUtils;

import java.util.List;

/**
 * 换肤详情的预览卡片：横向排列的本地图片，卡片宽为屏宽的七成，两侧露出相邻卡片
 */
public class CardRvAdapter extends RecyclerView.Adapter<CardRvAdapter.ViewHolder> {
    private Context context;
    private List<Integer> mDatas;
    private LayoutInflater mInflater;

    public CardRvAdapter(Context context, List<Integer> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        this.mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_card_item, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The width is set in code so it follows the device. For example, a 1080-pixel-wide screen
        // gives (int)(1080 × 0.7) = 756 pixels per card.
        params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.7f);
        view.setLayoutParams(params);
        ViewHolder holder = new ViewHolder(view);
        holder.ivCard = view.findViewById(R.id.iv_card);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GlideUtil.loadLocalDraableImage(context, mDatas.get(position), holder.ivCard, 6);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * ivCard is set in onCreateViewHolder, not in this constructor, so any other way of creating a
     * holder must set it before a bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCard;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
