/*
 * Shows every reply under one comment, with avatar, name, time and emoji-converted text. A tap
 * needs a login, then compares the logged-in user id with the reply's author and opens a bottom
 * dialog. Its action button either deletes the reply by a JSON POST to API.DEL_COMMENT or opens
 * CommentArticleActivity in reply mode. The delete shows the shared loading dialog while it runs
 * and sends itself again when the error code is 400 or 401 and the token helper allows it. On
 * success it posts CommentSuccessEvent; the adapter itself never removes the row.
 */
package com.minerel.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.activity.CommentArticleActivity;
import com.minerel.android.api.API;
import com.minerel.android.bean.CommentReplyListBean;
import com.minerel.android.events.CommentSuccessEvent;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.Constants;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.minerel.android.util.emojiutils.EmojiConversionUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条评论下的全部回复；点自己的回复可删除，点别人的回复进入回复页
 */
public class CommentReplyListAdapter extends RecyclerView.Adapter<CommentReplyListAdapter.ViewHolder> {
    private Context context;
    private List<CommentReplyListBean.DataBean> mDatas;
    private LayoutInflater mInflater;
    /**
     * This is a shared instance. It is shown in onBefore and closed in onAfter and again in
     * onError of the delete request.
     */
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();

    public CommentReplyListAdapter(Context context, List<CommentReplyListBean.DataBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        this.mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_comment_reply, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.ivHead = view.findViewById(R.id.iv_circ_head);
        holder.tvName = view.findViewById(R.id.tv_author_name);
        holder.tvTime = view.findViewById(R.id.tv_time);
        holder.tvContent = view.findViewById(R.id.tv_article_content);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CommentReplyListBean.DataBean bean = mDatas.get(position);
        holder.tvName.setText(bean.getName());
        holder.tvTime.setText(bean.getCreated_at());
        // If the avatar fails to load, the default head drawable is shown; dontAnimate turns off
        // the load transition.
        RequestOptions options = new RequestOptions().error(R.drawable.placeholder_tab_touxiang_bisai_default).dontAnimate();
        Glide.with(context).load(bean.getAvatar()).apply(options).into(holder.ivHead);
        // The stored text is decoded first, and getExpressionString then works on that decoded
        // string. Swapping the two calls would give it the raw text.
        String content = CommomUtils.emojiStrDecode(bean.getComment_content());
        holder.tvContent.setText(EmojiConversionUtils.getInstance().getExpressionString(context, content));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkUserLogin reports no login, the tap ends here and no dialog is built.
                if (!NetUtil.checkUserLogin(context)) {
                    return;
                }
                String myUserId = UserLoginManager.getInstance(context).getUserId();
                // Only this string comparison decides the dialog's action. Equal user ids give
                // "删除" and the delete path; any other value gives "回复" and the reply screen.
                showPopDialog(myUserId.equals(bean.getUser_id()), bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes whenever rows above it are added or
        // removed.
        return position;
    }

    /**
     * 底部对话框：自己的回复是“删除”，别人的是“回复”
     */
    private void showPopDialog(final boolean isMine, final CommentReplyListBean.DataBean bean) {
        // A new dialog is built on every tap. Nothing here keeps a reference to it; it closes
        // through either button or a touch outside.
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View inflate = View.inflate(context, R.layout.dialog_article_reply_or_del, null);
        TextView cancelView = inflate.findViewById(R.id.tv_cancle);
        TextView delView = inflate.findViewById(R.id.tv_comment_del);
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // The dialog is pinned to the bottom of the screen, full width, with a height that wraps
        // its content, and uses the menu animation style.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        delView.setText(isMine ? "删除" : "回复");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete path passes only the reply id. The reply path passes the whole bean
                // under "replyBean" with jumpType ACT_REPLY_JUMP, so the bean type must be
                // Serializable or Parcelable for putExtra to accept it.
                if (isMine) {
                    requestDelFromServer(bean.getId());
                } else {
                    Intent intent = new Intent(context, CommentArticleActivity.class);
                    intent.putExtra("jumpType", Constants.ACT_REPLY_JUMP);
                    intent.putExtra("replyBean", bean);
                    context.startActivity(intent);
                }
                // The dialog closes in both branches, right after the request is queued or the
                // activity is launched.
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends {"id": replyId} as a JSON body, with the stored token as a Bearer Authorization
     * header. The request runs asynchronously, and its outcome arrives in the callback below.
     */
    private void requestDelFromServer(final String replyId) {
        // The token is read every time this method runs, so the retry below uses whatever token is
        // stored at that moment.
        String token = "Bearer " + UserLoginManager.getInstance(context).getUserToken();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", replyId);
        OkHttpUtils.postString()
                .addHeader("Authorization", token)
                .url(API.DEL_COMMENT)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialogUtil.closeLoading();
                        try {
                            // The error body is read as JSON from the exception message. If the
                            // message is not JSON, the JSONException is printed and no toast is
                            // shown.
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            // optString gives an empty string for a missing key. For example,
                            // {"code":"401"} goes to getNewTokenOr2LoginActivity and, if that
                            // returns true, the same reply id is deleted again.
                            // {"code":"500","msg":"x"} shows "x" after emoji decoding.
                            if (code.equals("400") || code.equals("401")) {
                                if (NetUtil.getNewTokenOr2LoginActivity(context, call)) {
                                    requestDelFromServer(replyId);
                                }
                            } else {
                                ToastUtil.ShowToast(context, CommomUtils.emojiStrDecode(msg));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // 删除成功返回 "1"，列表由 CommentSuccessEvent 重新加载
                        if ("1".equals(response)) {
                            ToastUtil.ShowToast(context, "删除评论成功");
                            EventBus.getDefault().post(new CommentSuccessEvent());
                        } else {
                            ToastUtil.ShowToast(context, "删除评论失败");
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        // The loading dialog opens before the request is sent; onAfter closes it
                        // again.
                        loadingDialogUtil.showLoading(context);
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        loadingDialogUtil.closeLoading();
                        super.onAfter(id);
                    }
                });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView ivHead;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
