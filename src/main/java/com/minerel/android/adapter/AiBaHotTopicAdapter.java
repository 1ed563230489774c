/*
 * Shows hot articles as rows with an author avatar, a "circle | time | author" line and the
 * article title; tapping a row opens ArticleDetailActivity for that article. Avatars are loaded
 * with Glide after relative paths are turned into full image-host URLs, and a default head picture
 * is shown when loading fails.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minerel.android.R;
import com.minerel.android.activity.ArticleDetailActivity;
import com.minerel.android.bean.AiBaHomeInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AiBaHotTopicAdapter extends RecyclerView.Adapter<AiBaHotTopicAdapter.ViewHolder> {
  private Context context;
  private LayoutInflater mInflater;
  private List<AiBaHomeInfo.HotBean.DataBean> mDatas;

  /**
   * Takes an ArrayList but keeps it by reference through the List field.
   */
  public AiBaHotTopicAdapter(Context context, ArrayList<AiBaHomeInfo.HotBean.DataBean> data) {
    this.context = context;
    mInflater = LayoutInflater.from(context);
    mDatas = data;
  }

  @Override
  public int getItemCount() {
    return mDatas.size();
  }

  @NonNull
  @Override
  public AiBaHotTopicAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View inflate = mInflater.inflate(R.layout.adapter_hot_topic_tiezi, parent, false);
    ViewHolder viewHolder = new ViewHolder(inflate);
    viewHolder.hotHead = inflate.findViewById(R.id.iv_hot_head);
    viewHolder.hotInfo = inflate.findViewById(R.id.tv_hot_info);
    viewHolder.hotContent = inflate.findViewById(R.id.tv_hot_content);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
    AiBaHomeInfo.HotBean.DataBean dataBean = mDatas.get(position);

    String avatar = dataBean.getAvatar();
    String cat_name = dataBean.getCat_name();
    String created_at = dataBean.getCreated_at();
    String author = dataBean.getAuthor();
    String article_name = dataBean.getArticle_name();

    String fullAvatarUrl = "http://image.teamclub.example/" + avatar;
    // Any avatar that is empty or has no "http" in it gets the image-host prefix; for example
    // "u/1.jpg" becomes the host URL followed by "u/1.jpg", while a value that already holds
    // "http" is used as is.
    if (TextUtils.isEmpty(avatar)||!avatar.contains("http")) {
      avatar = fullAvatarUrl;
    }

    // On a load failure the default head drawable is shown; dontAnimate turns off the fade so a
    // recycled row swaps images at once.
    RequestOptions requestOptions = new RequestOptions()
        .error(R.drawable.placeholder_tab_touxiang_live_default)
        .dontAnimate();


    Glide.with(context).load(avatar).apply(requestOptions).into(viewHolder.hotHead);

    // The three fields are joined as they are, so a null field prints as "null" in the line.
    viewHolder.hotInfo.setText(cat_name + " | " + created_at + " | " + author);

    viewHolder.hotContent.setText(article_name);

    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Looks the article up again by the bound position and passes its id as a string, with its
        // circle name, to the detail screen.
        AiBaHomeInfo.HotBean.DataBean dataBean1 = mDatas.get(position);
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("id", dataBean1.getId() + "");
        intent.putExtra("cat_name",dataBean1.getCat_name());
        context.startActivity(intent);
      }
    });

  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    //头像
    CircleImageView hotHead;
    //圈子 | 时间 | 作者
    TextView hotInfo;

    //标题
    TextView hotContent;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
    }
  }
}
