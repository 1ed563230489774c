/*
 * Lists the user's own comments, each with its article title, time, emoji-rendered comment text
 * and a rounded thumbnail, and lets each comment be deleted. Tapping the delete icon opens a
 * bottom dialog. Confirming it sends a JSON POST with the comment id and a Bearer token; if the
 * reply is "1", the row is removed and the list is refreshed. On a failed request, NetUtil decides
 * whether the same delete is retried. Both kinds of reply post an UpdateMyCommentsEvent on
 * EventBus for any subscriber.
 */
package com.minerel.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.bean.MyCommentsBean;
import com.minerel.android.events.UpdateMyCommentsEvent;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.GlideRoundTransform;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ScreenUtils;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.minerel.android.util.emojiutils.EmojiConversionUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class MyCommentsAdapter extends RecyclerView.Adapter<MyCommentsAdapter.viewHolder> {

    private String TAG=MyCommentsAdapter.class.getName();

    private Context context;
    /**
     * Caller's list, held by reference; a successful delete removes the item from it directly.
     */
    private List<MyCommentsBean.DataBean> mDatas;
    private LayoutInflater mInflater;


    public MyCommentsAdapter(Context context, List<MyCommentsBean.DataBean> datas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.context=context;
    }


    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view = mInflater.inflate(R.layout.adapter_my_comments, parent, false);

        viewHolder holder = new viewHolder(view);

        // Views are found once at creation and cached on the holder, whose constructor does no
        // lookups.
        holder.ivDel=view.findViewById(R.id.iv_del);
        holder.tvTitle = view.findViewById(R.id.tv_title);
        holder.tvTime = view.findViewById(R.id.tv_time);
        holder.tvComments = view.findViewById(R.id.tv_comment);
        holder.ivPic = view.findViewById(R.id.iv_pic);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {

        final MyCommentsBean.DataBean dataBean = mDatas.get(position);

        holder.tvTitle.setText(dataBean.getArticle_name());
        holder.tvTime.setText(dataBean.getCreated_at());

        // The label prefix is added before decoding, so it goes through emoji decoding and
        // conversion together with the comment text.
        String commentStr = "评论：" + dataBean.getComment_content();
        String decodedComment = CommomUtils.emojiStrDecode(commentStr);
        //处理表情
        SpannableString expressionStringName = EmojiConversionUtils.getInstance().getExpressionString(context, decodedComment);

        holder.tvComments.setText(expressionStringName);

       dataBean.getThumb_url();

        // A failed load shows the default comment placeholder, corners are rounded with a 1 dp
        // radius converted to pixels, and dontAnimate turns off Glide's load animation.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.placeholder_img_default_comments)
                .transform(new GlideRoundTransform(context, ScreenUtils.dp2px(context,1.0F)))
                .dontAnimate();

        // The image view's tag under R.id.iv_pic holds the URL last loaded into it, so binding the
        // same URL again skips a new Glide request. A recycled holder with a different URL reloads
        // and then updates the tag.
        if (!mDatas.get(position).getThumb_url().equals(holder.ivPic.getTag(R.id.iv_pic))) {

            Glide.with(context).load(dataBean.getThumb_url()).apply(requestOptions).into(holder.ivPic);

            holder.ivPic.setTag(R.id.iv_pic, mDatas.get(position).getThumb_url());
        }


        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is what the dialog and the delete request
                // use.
                showPopUpDialog(position);
            }
        });

    }

    private void showPopUpDialog(final int position) {
        // The dialog window is configured after setContentView, and setLayout makes it span the
        // full width with its height wrapping its content at the bottom of the screen.
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = View.inflate(context, R.layout.dialog_del_mycomments, null);//调取dialog样式文件
        TextView tvCancel = view.findViewById(R.id.tv_cancle);
        TextView tvDel = view.findViewById(R.id.tv_del);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();
        //取消
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //删除
        tvDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The comment is looked up when the button is tapped, using the position captured
                // at bind time.
                MyCommentsBean.DataBean commentsBean = mDatas.get(position);
                delComments(commentsBean, position);

                dialog.dismiss();
            }
        });
    }


    /**
     * 删除评论
     */
    private void delComments(final MyCommentsBean.DataBean commentsBean, final int position) {
        // The token is read on every call, so a retry from onError sends whatever token is stored
        // at that moment.
        String userToken = UserLoginManager.getInstance(context).getUserToken();
        String token = "Bearer " + userToken;
        //需要携带的数据
        Map<String, Object> bodyMap = new HashMap<>();

        // The body is a JSON object with a single id field; for example, a numeric id 42 is sent
        // as {"id":42}.
        bodyMap.put("id", commentsBean.getId());
        Gson gson = new Gson();
        String json = gson.toJson(bodyMap);

        OkHttpUtils
                .postString()
                .addHeader("Authorization", token)
                .url("https://app.moments.example/app/Comment/delcomment")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    // When NetUtil.getNewTokenOr2LoginActivity returns true, the same delete is
                    // sent again with the same comment and position; otherwise the failure ends
                    // here with no toast and no event.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //重新获取新token 或者跳转登陆页面

                        if (NetUtil.getNewTokenOr2LoginActivity(context, call)) {

                            //重新执行

                            delComments(commentsBean, position);

                        }
                        return;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only a body exactly equal to "1" counts as success; any other text shows
                        // the failure toast.
                        if ("1".equals(response)) {
                            ToastUtil.ShowToast(context, "删除评论成功");

                            // The size check keeps removal off an empty list, and
                            // notifyDataSetChanged rebinds every row, so the positions captured by
                            // listeners match the shortened list.
                            if (mDatas.size() >0) {
                                mDatas.remove(position);
                                notifyDataSetChanged();
                            }

                        } else {
                            ToastUtil.ShowToast(context, "删除评论失败");
                        }
                        // Posted after both outcomes, success and failure.
                        EventBus.getDefault().post(new UpdateMyCommentsEvent());

                    }
                });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id shifts when an earlier comment is removed.
        return position;
    }

    class viewHolder extends RecyclerView.ViewHolder {

        public viewHolder(@NonNull View itemView) {
            super(itemView);
        }

        TextView tvTitle;
        TextView tvTime;
        ImageView ivDel;
        TextView tvComments;
        ImageView ivPic;
    }

}
