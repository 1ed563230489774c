/*
 * Shows an article's comments in a RecyclerView: each row has the author, time, avatar and
 * emoji-decoded text, and a preview of the first reply when the comment has replies. Tapping a row
 * or its reply preview checks login, then opens a bottom dialog. In that dialog the main button
 * deletes the user's own comment or reply, or opens the reply composer for someone else's, and the
 * other buttons report the article or block the author or the comment. Deletes and blocks go to
 * the server as JSON POSTs with the stored bearer token. A block posts a CommentSuccessEvent on
 * the default EventBus once its response parses as JSON, and a delete posts one for any response.
 * comment_num alone decides whether the preview shows and what tapping it does, and the first
 * entry of reply_list is read whenever the preview is tapped.
 */
package com.minerel.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.activity.CommentArticleActivity;
import com.minerel.android.activity.CommentListActivity;
import com.minerel.android.activity.ReportActivity;
import com.minerel.android.bean.ArticleCommentsBean;
import com.minerel.android.events.CommentSuccessEvent;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.CommomUtils;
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

public class ArticleCommentsAdapter extends RecyclerView.Adapter<ArticleCommentsAdapter.ViewHolder> {
    private static final String TAG=ArticleCommentsAdapter.class.getName();
    private LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference, not copied, and bind and click handlers read it by
     * position, so changes to it must be followed by a notify call on this adapter.
     */
    private List<ArticleCommentsBean.DataBean> mDatas;
    private Context context;
    /**
     * Shared loading-dialog helper, shown and closed only around delete requests.
     */
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();

    /**
     * The context is used to inflate rows, load avatars with Glide, build dialogs and start
     * activities, so it must stay valid for as long as the adapter is shown.
     */
    public ArticleCommentsAdapter(Context context, List<ArticleCommentsBean.DataBean> mDatas) {
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; attaching it
        // here as well would fail.
        View inflate = mInflater.inflate(R.layout.adapter_article_comments, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        viewHolder.authorName = inflate.findViewById(R.id.tv_author_name);
        viewHolder.tvTime = inflate.findViewById(R.id.tv_time);
        viewHolder.ivHead = inflate.findViewById(R.id.iv_circ_head);
        viewHolder.tvLikes = inflate.findViewById(R.id.tv_likes);
        viewHolder.tvContent = inflate.findViewById(R.id.tv_article_content);
        viewHolder.tvReplyContent = inflate.findViewById(R.id.tv_reply_content);
        viewHolder.tvReplyNum = inflate.findViewById(R.id.tv_reply_num);
        viewHolder.llReplyRoot = inflate.findViewById(R.id.ll_reply_root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ArticleCommentsBean.DataBean bean = mDatas.get(position);
        holder.authorName.setText(bean.getName());
        holder.tvTime.setText(bean.getCreated_at());
        // If the avatar fails to load, a local placeholder drawable is shown instead.
        RequestOptions errorOptions = new RequestOptions().error(R.drawable.placeholder_tab_touxiang_bisai_default);
        Glide.with(context).load(bean.getAvatar()).apply(errorOptions).into(holder.ivHead);

        // The comment text is decoded by CommomUtils.emojiStrDecode first, then
        // EmojiConversionUtils turns the decoded text into a SpannableString with expression
        // spans.
        String emojiStrDecode = CommomUtils.emojiStrDecode(bean.getComment_content());
        SpannableString spannableString = EmojiConversionUtils.getInstance().getExpressionString(context, emojiStrDecode);
        holder.tvContent.setText(spannableString);
        // The reply preview mode comes from comment_num, not from reply_list's size: 0 or less
        // hides the preview, 1 shows the first reply with no count, and a larger value also shows
        // a count label, so 3 gives 共3条回复>.
        int num = bean.getComment_num();
        final List<ArticleCommentsBean.DataBean.ReplyListBean> reply_list = bean.getReply_list();

        if (num == 1) {
            String name = reply_list.get(0).getName();
            String comment_content = reply_list.get(0).getComment_content();
            holder.llReplyRoot.setVisibility(View.VISIBLE);
            // The author name and reply are joined with a full-width colon before decoding, so the
            // name also passes through emoji decoding and span conversion.
            String replyText = name + "：" + comment_content;
            String emojiReply = CommomUtils.emojiStrDecode(replyText);
            SpannableString spanText = EmojiConversionUtils.getInstance().getExpressionString(context, emojiReply);
            holder.tvReplyContent.setText(spanText);
            // Rows are recycled, so the count label must be hidden explicitly; otherwise a row
            // reused from a comment with several replies would keep the old count.
            holder.tvReplyNum.setVisibility(View.GONE);
        } else if (num > 1) {
            String name = reply_list.get(0).getName();
            String comment_content = reply_list.get(0).getComment_content();
            holder.llReplyRoot.setVisibility(View.VISIBLE);
            String replyText = name + "：" + comment_content;
            String emojiReply = CommomUtils.emojiStrDecode(replyText);
            SpannableString spanText = EmojiConversionUtils.getInstance().getExpressionString(context, emojiReply);
            holder.tvReplyContent.setText(spanText);
            holder.tvReplyNum.setVisibility(View.VISIBLE);
            holder.tvReplyNum.setText("共" + num + "条回复>");
        } else {
            // Hiding the preview on every bind also clears a preview left over from a recycled
            // row.
            holder.llReplyRoot.setVisibility(View.GONE);
        }
        // position and reply_list are captured when the row is bound, and the handler reads the
        // first reply's user id before it checks login. With comment_num 1, a reply by the current
        // user opens delete mode with firstComment 2, which removes that reply; any other reply
        // opens reply mode at level 2. A larger comment_num skips the dialog and opens the full
        // reply list.
        holder.llReplyRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String myUserId = UserLoginManager.getInstance(context).getUserId();
                String otherUserId = reply_list.get(0).getUser_id();
                ArticleCommentsBean.DataBean dataBean = mDatas.get(position);
                if (!NetUtil.checkUserLogin(context)) {
                    return;
                }
                if (dataBean.getComment_num() == 1) {
                    // The empty check comes first, so an empty stored user id never counts as
                    // owning the reply.
                    if (!TextUtils.isEmpty(myUserId) && otherUserId.equals(myUserId)) {//删除自己的二级评论
                        //删除
                        showPopDialog("del_my_comment", dataBean, "my_first_id", 2);
                    } else {
                        showPopDialog("reply_other_comment", dataBean, "reply_other_where_in_second", 0);
                    }
                } else {
                    //评论列表
                    jump2CommentListActivity(dataBean);
                }

            }
        });
        // Tapping the row itself compares the comment's own author with the current user, not the
        // reply's author.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String myUserId = UserLoginManager.getInstance(context).getUserId();
                // Returns early if the list was emptied after this row was bound.
                if (mDatas.size() == 0) {
                    return;
                }
                String otherUserId = mDatas.get(position).getUser_id();
                ArticleCommentsBean.DataBean dataBean = mDatas.get(position);
                if (!NetUtil.checkUserLogin(context)) {
                    return;
                }
                if (!TextUtils.isEmpty(myUserId) && otherUserId.equals(myUserId)) {//删除自己的评论
                    //删除
                    showPopDialog("del_my_comment", dataBean, "my_first_id", 1);
                } else {//别人的评论
                    // reply_other_main is not the level-2 target, so a reply opened from the row
                    // goes to the composer at level 1.
                    showPopDialog("reply_other_comment", dataBean, "reply_other_main", 0);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count always follows the shared list's current size.
        return mDatas.size();
    }

    /**
     * The view fields are filled in onCreateViewHolder, not in the constructor, so each holder is
     * usable only once creation has finished.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView authorName;
        TextView tvTime;
        CircleImageView ivHead;
        TextView tvLikes;
        TextView tvContent;
        TextView tvReplyContent;
        TextView tvReplyNum;
        LinearLayout llReplyRoot;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * firstComment picks what delete removes: 1 is the comment itself, 2 its first reply, 0 means
     * no delete. replyTarget chooses reply depth: "reply_other_where_in_second" opens the composer at
     * level 2, anything else at level 1.
     */
    private void showPopDialog(final String commentType, final ArticleCommentsBean.DataBean dataBean, final String replyTarget, final int firstComment) {
        // Builds a fresh dialog on every tap, with its own listeners bound to the dataBean and
        // mode that were passed in.
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View inflate = View.inflate(context, R.layout.dialog_article_reply_or_del, null);
        TextView cancelView = inflate.findViewById(R.id.tv_cancle);
        TextView delView = inflate.findViewById(R.id.tv_comment_del);
        TextView disAuthorView = inflate.findViewById(R.id.tv_dis_author);
        TextView tv_dis_comment = inflate.findViewById(R.id.tv_dis_comment);
        TextView tv_report = inflate.findViewById(R.id.tv_report);
        dialog.setContentView(inflate);
        // Tapping outside the sheet dismisses it, just as the cancel button does.
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        // Window settings place the sheet at the bottom of the screen, at full screen width and
        // with its height wrapped to its content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // The main button's text shows the mode: 删除 for delete mode and 回复 for reply mode.
        if (commentType.equals("del_my_comment")) {
            delView.setText("删除");
        } else {
            delView.setText("回复");
            String userId = UserLoginManager.getInstance(context).getUserId();
            // The report and two block rows are made visible only in reply mode and only when a
            // user id is stored; otherwise they keep the visibility set in the layout.
            if (!TextUtils.isEmpty(userId)) {
                tv_report.setVisibility(View.VISIBLE);
                disAuthorView.setVisibility(View.VISIBLE);
                tv_dis_comment.setVisibility(View.VISIBLE);
            }
        }
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In delete mode, firstComment 1 sends the comment's id and 2 sends its first
                // reply's id. With 0, nothing is sent, but the dialog still closes.
                if (commentType.equals("del_my_comment")) {//删除评论
                    if (firstComment == 1) {
                        String replyId = dataBean.getId();
                        requestDelFromServer(replyId);
                    } else if (firstComment == 2) {
                        List<ArticleCommentsBean.DataBean.ReplyListBean> reply_list = dataBean.getReply_list();
                        Log.e(TAG, "onClickreply_list: " + reply_list);
                        final String replyId = dataBean.getReply_list().get(0).getId();
                        requestDelFromServer(replyId);

                    }
                } else {
                    // In reply mode, replyTarget sets the composer level passed as the second
                    // extra: 2 for a reply shown in the preview, 1 otherwise.
                    if (replyTarget.equals("reply_other_where_in_second")) {
                        jump2CommentActivity(dataBean, 2);
                    } else {
                        jump2CommentActivity(dataBean, 1);
                    }
                }
                // The dialog closes after every branch, including the ones that send no request.
                dialog.dismiss();
            }
        });
        // The report always concerns the article: it passes the comment's article_id with
        // reportType 1, not the comment's own id.
        tv_report.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //提交举报内容
                Intent intnet = new Intent(context, ReportActivity.class);
                intnet.putExtra("articleId", dataBean.getArticle_id());
                intnet.putExtra("reportType", 1);
                context.startActivity(intnet);
                dialog.dismiss();
            }
        });
        disAuthorView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //屏蔽此人
                // Opened from the reply preview, the person is the reply's author.
                disAuthor(replyTarget.equals("reply_other_where_in_second") ? dataBean.getReply_list().get(0).getUser_id() : dataBean.getUser_id());
                dialog.dismiss();
            }
        });
        tv_dis_comment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //屏蔽此评论
                Log.e(TAG, "onMultiClick: " + String.valueOf(dataBean));
                // Sends the comment's id (the reply's, when opened from the reply preview) as
                // type_id to the article-blocking call.
                dismissArticle(replyTarget.equals("reply_other_where_in_second") ? dataBean.getReply_list().get(0).getId() : dataBean.getId());
                dialog.dismiss();
            }
        });

    }

    /**
     * 屏蔽此人
     */
    private void disAuthor(final String user_id) {
        // Returns silently if the user is not logged in or the id is empty, so no request is sent
        // in either case.
        if (!NetUtil.checkUserLogin(context)) {
            return;
        }
        if (TextUtils.isEmpty(user_id)) {
            return;
        }
        String userToken = UserLoginManager.getInstance(context).getUserToken();
        HashMap<String, String> map = new HashMap<>();
        // The JSON body holds one key, be_shield_id, set to the user to block.
        map.put("be_shield_id", user_id);
        String authorization = "Bearer " + userToken;
        // Sent as a JSON string POST with the stored token in a Bearer Authorization header.
        OkHttpUtils.postString()
                .addHeader("Authorization", authorization)
                .url("https://api.example/app/Shield/shield_member")
                .mediaType(okhttp3.MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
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

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The exception message is parsed as a JSON object holding code and msg;
                        // if it is not JSON, the JSONException is caught and only its stack trace
                        // is printed, with no toast.
                        Log.e(TAG, "onError: " + e.getMessage());
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            // On token failure it refreshes (waiting for the new token) or sends
                            // the user to login, and after a refresh re-sends once.
                            if (code.equals("400") || code.equals("401")) { //token验证失败
                                if (NetUtil.getNewTokenOr2LoginActivity(context, call)) {
                                    disAuthor(user_id);
                                }
                            } else {
                                // For any other error code, the server's msg is emoji-decoded and
                                // shown as a toast.
                                String text = CommomUtils.emojiStrDecode(msg);
                                ToastUtil.ShowToast(context, text);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Whatever code the response holds, its msg is shown and the event is
                            // posted; if the response is not JSON, neither happens.
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.optString("msg");
                            ToastUtil.ShowToast(context, msg);
                            EventBus.getDefault().post(new CommentSuccessEvent());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 屏蔽文章
     */
    private void dismissArticle(final String articleId) {
        // Has the same guards as disAuthor: no login or an empty id means no request.
        if (!NetUtil.checkUserLogin(context)) {
            return;
        }
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        String userToken = UserLoginManager.getInstance(context).getUserToken();
        HashMap<String, String> map = new HashMap<>();
        // The body carries type_id and a fixed reports_type of "1".
        map.put("type_id", articleId);
        map.put("reports_type", "1");
        Log.e(TAG, "dismissArticle: " + new Gson().toJson(map));
        String authorization = "Bearer " + userToken;
        OkHttpUtils.postString()
                .addHeader("Authorization", authorization)
                .url("https://api.example/app/Shield/shield_article")
                .mediaType(okhttp3.MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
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

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError: " + e.getMessage());
                        try {
                            // Errors are parsed the same way as in disAuthor, with the same
                            // fallback when the message is not JSON.
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            if (code.equals("400") || code.equals("401")) { //token验证失败
                                // Same refresh and single resend as blocking a user.
                                if (NetUtil.getNewTokenOr2LoginActivity(context, call)) {
                                    dismissArticle(articleId);
                                }
                            } else {
                                // For any code other than 400 or 401, the decoded msg is shown as
                                // a toast.
                                String text = CommomUtils.emojiStrDecode(msg);
                                ToastUtil.ShowToast(context, text);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Shows the response's msg and posts the event, but only if the
                            // response parses as JSON.
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.optString("msg");
                            ToastUtil.ShowToast(context, msg);
                            EventBus.getDefault().post(new CommentSuccessEvent());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Sends the id as given, with no login or empty-id check of its own; the tap handlers checked
     * login before the dialog opened.
     */
    private void requestDelFromServer(final String replyId) {
        String userToken = UserLoginManager.getInstance(context).getUserToken();
        HashMap<String, String> map = new HashMap<>();
        // The body holds the single key id, set to the comment or reply id chosen in the dialog.
        map.put("id", replyId);
        String authorization = "Bearer " + userToken;
        OkHttpUtils.postString()
                .addHeader("Authorization", authorization)
                .url("https://api.example/app/Comment/delcomment")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        // The loading dialog shows before the request starts and is closed in
                        // onAfter.
                        loadingDialogUtil.showLoading(context);
                        super.onBefore(request, id);

                    }

                    @Override
                    public void onAfter(int id) {
                        loadingDialogUtil.closeLoading();
                        super.onAfter(id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError: " + e.getMessage());
                        // The loading dialog is also closed here on error.
                        loadingDialogUtil.closeLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            // For 400 or 401 there is no toast and no resend: the loading dialog
                            // is closed and the delete is dropped.
                            if (code.equals("400") || code.equals("401")) { //token验证失败
                                loadingDialogUtil.closeLoading();
                            } else {
                                String text = CommomUtils.emojiStrDecode(msg);
                                ToastUtil.ShowToast(context, text);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only a body of exactly "1" counts as success; any other body, including
                        // a JSON reply, shows the failure toast.
                        Log.e("ArticleCommentsAdapter", "onResponse: " + response);
                        //删除评论成功
                        if ("1".equals(response)) {
                            ToastUtil.ShowToast(context, "删除评论成功");

                        } else {
                            ToastUtil.ShowToast(context, "删除评论失败");
                        }
                        //发送事件更新评论
                        EventBus.getDefault().post(new CommentSuccessEvent());
                    }
                });
    }

    /**
     * The bean goes into the intent whole, so DataBean must be Serializable or Parcelable for
     * putExtra to compile; types, passed as the second extra, is 1 or 2.
     */
    private void jump2CommentActivity(ArticleCommentsBean.DataBean dataBean, int types) {
        Intent intent = new Intent(context, CommentArticleActivity.class);
        intent.putExtra("replyBean", dataBean);
        intent.putExtra("second", types);

        context.startActivity(intent);
    }

    private void jump2CommentListActivity(ArticleCommentsBean.DataBean dataBean) {
        // The whole comment goes to the list screen under the key dataBean.
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("dataBean", dataBean);

        context.startActivity(intent);
    }

}
