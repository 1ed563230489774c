/*
 * Shows followed teams as round avatars in a RecyclerView, where one entry whose image name is
 * "default_add.png" acts as an add button. The add entry shows a local drawable. Tapping it sends
 * a user with no stored user id to LoginActivity with a toast, and sends a logged-in user to
 * FollowsActivity. Every other entry loads its avatar through GlideUtil.loadHeadImage and opens
 * TeamInfoActivity for that team.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.minerel.android.R;
import com.minerel.android.activity.FollowsActivity;
import com.minerel.android.activity.LoginActivity;
import com.minerel.android.activity.TeamInfoActivity;
import com.minerel.android.bean.RightNavInfoBean;
import com.minerel.android.util.GlideUtil;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyNavFollowsAdapter extends RecyclerView.Adapter<MyNavFollowsAdapter.viewHolder> {
    /**
     * The log tag is the fully qualified class name.
     */
    private static final String TAG = MyNavFollowsAdapter.class.getName();
    private Context context;
    private List<RightNavInfoBean.FollowTeamBean> mDatas;
    private LayoutInflater mInflater;

    public MyNavFollowsAdapter(Context context, List<RightNavInfoBean.FollowTeamBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        this.mInflater = LayoutInflater.from(context);
    }

    class viewHolder extends RecyclerView.ViewHolder {
        CircleImageView ivHead;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_my_nav_follows, parent, false);
        viewHolder holder = new viewHolder(view);
        holder.ivHead = (CircleImageView) view.findViewById(R.id.iv_nav_head);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        String img = "";
        img = mDatas.get(position).getImg();
        // The image name is compared exactly, and calling equals on the literal also copes with a
        // null name. Any other value, null included, goes to the team-avatar branch.
        if ("default_add.png".equals(img)) {
            Glide.with(context)
                    .load(context.getResources().getDrawable(R.drawable.rightbar_img_blue))
                    .into(holder.ivHead);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login state is read on each tap rather than at bind, so a login made while
                    // the list is showing takes effect without a rebind. A null or empty user id
                    // counts as logged out.
                    String userId = UserLoginManager.getInstance(context).getUserId();
                    if (TextUtils.isEmpty(userId)) {
                        ToastUtil.ShowToast(context, "请登录");
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, FollowsActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            // Logs every team image name bound, at error level.
            Log.e(TAG, "onBindViewHolder: " + img);
            GlideUtil.loadHeadImage(context, img, holder.ivHead);
            // Both branches set a listener, so a holder recycled between the add entry and a team
            // entry always gets the right target.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TeamInfoActivity.class);
                    RightNavInfoBean.FollowTeamBean followTeamBean = mDatas.get(position);
                    Log.e(TAG, "onClick: " + followTeamBean);
                    // team_id and cat_id both carry the same getCid value.
                    intent.putExtra("team_id", followTeamBean.getCid());
                    intent.putExtra("cn_name", followTeamBean.getCn_name());
                    intent.putExtra("cat_id", followTeamBean.getCid());
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
