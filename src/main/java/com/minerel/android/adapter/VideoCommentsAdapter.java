/*
 * Shows the top-level comments of a video in a RecyclerView and turns taps into comment actions.
 * Each row shows the author, the time, the comment text with emoji expanded, the avatar, and a
 * preview of the first reply. Tapping a row or its reply preview opens a bottom sheet through
 * showPopDialog. That sheet can delete the user's own comment through requestDelFromServer, open
 * the reply screen, report, or shield an author or comment through disAuthor and dismissArticle.
 * These requests send the stored token as a Bearer header and post EventBus events, so the owning
 * screen can reload the list that the adapter only reads.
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
import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.activity.CommentArticleActivity;
import com.minerel.android.activity.CommentListActivity;
import com.minerel.android.activity.ReportActivity;
import com.minerel.android.bean.ArticleCommentsBean;
import com.minerel.android.events.CommentSuccessEvent;
import com.minerel.android.events.UpdateMyCommentsEvent;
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

/**
 * mDatas is kept by reference and never changed here, so any change to the list must come from its
 * owner, followed by a notify call. The click listeners look items up again through the position
 * captured at bind time.
 */
public class VideoCommentsAdapter extends RecyclerView.Adapter<VideoCommentsAdapter.ViewHolder> {
    private List<ArticleCommentsBean.DataBean> mDatas;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Shared singleton that only requestDelFromServer uses, to show a spinner while the delete
     * request runs.
     */
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();

    /**
     * startActivity is later called on this context without FLAG_ACTIVITY_NEW_TASK, so it needs to
     * be an Activity context. The same context also feeds Glide and the dialogs.
     */
    public VideoCommentsAdapter(Context context, List<ArticleCommentsBean.DataBean> list) {
        mDatas = list;
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @NonNull
    @Override
    public VideoCommentsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed so the row's layout params resolve, but attachToRoot is false
        // because RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.adapter_article_comments, viewGroup, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        // The views are looked up once per holder here, so each bind only has to set data on them.
        viewHolder.authorName = view.findViewById(R.id.tv_author_name);
        viewHolder.tvTime = view.findViewById(R.id.tv_time);
        viewHolder.ivHead = view.findViewById(R.id.iv_circ_head);
        viewHolder.tvLikes = view.findViewById(R.id.tv_likes);
        viewHolder.tvContent = view.findViewById(R.id.tv_article_content);
        viewHolder.llReply = view.findViewById(R.id.ll_reply_root);
        viewHolder.tvReplyContent = view.findViewById(R.id.tv_reply_content);
        viewHolder.tvReplyNum = view.findViewById(R.id.tv_reply_num);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        final ArticleCommentsBean.DataBean bean = mDatas.get(position);
        viewHolder.authorName.setText(bean.getName());
        viewHolder.tvTime.setText(bean.getCreated_at());

        // Comment text arrives encoded. emojiStrDecode restores it first, then
        // EmojiConversionUtils builds the SpannableString that the TextView shows.
        String decodedContent = CommomUtils.emojiStrDecode(bean.getComment_content());

        SpannableString spannableString = EmojiConversionUtils.getInstance().getExpressionString(context, decodedContent);

        viewHolder.tvContent.setText(spannableString);
        String avatar = bean.getAvatar();
        String url;
        if (!bean.getAvatar().contains("http")){
            url = "http://image.backend.example/" + bean.getAvatar();
        }else {
            url = avatar;
        }
        Glide.with(context).load(url).into(viewHolder.ivHead);

        // comment_num is the reply count, and it picks one of three layouts: 0 or below hides the
        // preview; 1 shows the first reply with no counter; above 1 also shows the total, so 3
        // gives the label 共3条回复>. Both non-hidden branches read reply_list.get(0), so a count of
        // at least 1 requires a non-empty reply_list.
        int comment_num = bean.getComment_num();
        final List<ArticleCommentsBean.DataBean.ReplyListBean> reply_list = bean.getReply_list();
        String name;
        String replyContent;
        if (comment_num == 1) {
            //一级评论下的二级评论只有一条
            name = reply_list.get(0).getName();
            replyContent = reply_list.get(0).getComment_content();
            viewHolder.llReply.setVisibility(View.VISIBLE);
            // The name and reply are joined with a full-width colon before decoding, so one decode
            // pass covers both parts.
            String decodeContent = CommomUtils.emojiStrDecode(name + "：" + replyContent);

            SpannableString spannableString2 = EmojiConversionUtils.getInstance().getExpressionString(context, decodeContent);

            viewHolder.tvReplyContent.setText(spannableString2);
            // Holders are recycled, so the counter must be hidden again here. Otherwise a row last
            // bound to a multi-reply comment would keep its old label.
            viewHolder.tvReplyNum.setVisibility(View.GONE);
        } else if (comment_num > 1) {
            name = reply_list.get(0).getName();
            replyContent = reply_list.get(0).getComment_content();
            viewHolder.llReply.setVisibility(View.VISIBLE);
            String decodeContent = CommomUtils.emojiStrDecode(name + "：" + replyContent);
            SpannableString spannableString2 = EmojiConversionUtils.getInstance().getExpressionString(context, decodeContent);

            viewHolder.tvReplyContent.setText(spannableString2);
            viewHolder.tvReplyNum.setVisibility(View.VISIBLE);
            viewHolder.tvReplyNum.setText("共" + comment_num + "条回复>");
        } else {
            viewHolder.llReply.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, replacing the one from the holder's previous item;
        // it is set even when the preview is hidden. With exactly one reply, the user's own reply
        // opens delete mode 2, which deletes that reply's id. Anyone else's reply opens a reply
        // aimed at the second level. With more replies, the tap opens the full reply list.
        viewHolder.llReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = UserLoginManager.getInstance(context).getUserId();
                String user_id = reply_list.get(0).getUser_id();
                final ArticleCommentsBean.DataBean itemData = mDatas.get(position);
                // Nothing happens when NetUtil.checkUserLogin returns false.
                if (! NetUtil.checkUserLogin(context)){
                    return ;
                }
                if (itemData.getComment_num()==1){
                    // An empty local user id is handled the same as a reply written by someone
                    // else.
                    if (!TextUtils.isEmpty(userId)){
                        if (user_id.equals(userId)){
                            showPopDialog("del_my_comment",itemData,"my_first_id",2);
                        }else {
                            showPopDialog("reply_other_comment",itemData,"reply_other_where_in_second",0);
                        }
                    }else {
                        showPopDialog("reply_other_comment",itemData,"reply_other_where_in_second",0);
                    }
                }else{
                    jump2CommentListActivity(itemData);
                }
            }
        });

        // A tap on the row itself acts on the top-level comment. The owner gets delete mode 1,
        // which deletes the comment's own id, and anyone else gets a reply to the main comment.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (! NetUtil.checkUserLogin(context)){
                    return ;
                }
                String userId = UserLoginManager.getInstance(context).getUserId();
                String otherUserId = mDatas.get(position).getUser_id();
                String id = mDatas.get(position).getId();
                final ArticleCommentsBean.DataBean itemData = mDatas.get(position);
                if (!TextUtils.isEmpty(userId)){
                    if (otherUserId.equals(userId)){
                        showPopDialog("del_my_comment",itemData,"my_first_id",1);
                    }else {
                        showPopDialog("reply_other_comment",itemData,"reply_other_main",0);
                    }
                }else {
                    showPopDialog("reply_other_comment",itemData,"reply_other_main",0);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    /**
     * The fields are filled by onCreateViewHolder rather than by this constructor. The constructor
     * is private but still reachable, because the outer adapter creates it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView authorName;
        TextView tvTime;
        CircleImageView ivHead;
        TextView tvLikes;
        TextView tvContent;
        LinearLayout llReply;
        TextView tvReplyContent;
        TextView tvReplyNum;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    /**
     * Builds a bottom sheet whose behaviour depends on three arguments. commentType
     * "del_my_comment" makes the main button delete, and any other value makes it reply.
     * replyTarget picks the reply depth, and firstComment picks which id to delete: 1 for the
     * comment's id, 2 for its first reply's id.
     */
    private void showPopDialog(final String commentType, final ArticleCommentsBean.DataBean dataBean, final String replyTarget, final int firstComment) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = View.inflate(context, R.layout.dialog_article_reply_or_del, null);
        TextView tvCancle = view.findViewById(R.id.tv_cancle);
        TextView tvDel = view.findViewById(R.id.tv_comment_del);
        TextView tvDisAuthor = view.findViewById(R.id.tv_dis_author);
        TextView tvDisComment = view.findViewById(R.id.tv_dis_comment);
        TextView tvReport = view.findViewById(R.id.tv_report);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Docks the dialog to the bottom edge at full width, with a height that wraps its content,
        // and uses the menu animation.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Report and the two shield buttons are made visible only in reply mode, and only when a
        // user id is stored. In every other case they keep the visibility set in the layout.
        if (commentType.equals("del_my_comment")){
            tvDel.setText("删除");
        }else {
            tvDel.setText("回复");
            String userId = UserLoginManager.getInstance(context).getUserId();
            if (!TextUtils.isEmpty(userId)){
                tvReport.setVisibility(View.VISIBLE);
                tvDisAuthor.setVisibility(View.VISIBLE);
                tvDisComment.setVisibility(View.VISIBLE);

            }
        }

        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In delete mode, any firstComment other than 1 or 2 sends nothing, and the dialog
                // just closes.
                if (commentType.equals("del_my_comment")){
                    if (firstComment==1){
                        //删除我自己评论的第一级
                        String id = dataBean.getId();
                        requestDelFromServer(id);
                    }else if(firstComment==2){
                        //是自己评论评论(二级)的第一条,删除二级第一条,传入二级第一条id
                        String id = dataBean.getReply_list().get(0).getId();
                        requestDelFromServer(id);
                    }
                }else {
                    //回复别人的评论
                    if (replyTarget.equals("reply_other_where_in_second")){
                        jump2CommentActivity(dataBean,2);
                    }else {
                        jump2CommentActivity(dataBean,1);
                    }

                }
                // The dialog closes right away, and any request started above finishes
                // asynchronously.
                dialog.dismiss();
            }
        });

        tvReport.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // 举报
                Intent intent = new Intent(context, ReportActivity.class);
                // The report carries the comment's article id and reportType 1, not the comment's
                // own id.
                intent.putExtra("articleId",dataBean.getArticle_id());
                intent.putExtra("reportType",1);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        tvDisAuthor.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                disAuthor(dataBean.getUser_id());
                dialog.dismiss();
            }
        });
        tvDisComment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The comment's own id is what gets passed as dismissArticle's articleId, and it
                // is sent as type_id.
                dismissArticle(dataBean.getId());
                dialog.dismiss();
            }
        });
    }

    /**
     * Checks login and a non-empty id, then posts {"be_shield_id": userId} as JSON with the Bearer
     * token. A success shows the server's msg and posts CommentSuccessEvent so the list reloads.
     */
    private void disAuthor(final String userId) {

        if (!NetUtil.checkUserLogin(context)){
            return ;
        }
        if (TextUtils.isEmpty(userId)){
            return;
        }

        String userToken = UserLoginManager.getInstance(context).getUserToken();
        String authorization = "Bearer " + userToken;
        final String url;
        final HashMap<Object, Object> map = new HashMap<>();

        url = "https://app.backend.example/app/Shield/shield_member";

        map.put("be_shield_id", userId);
        OkHttpUtils
                .postString()
                .addHeader("Authorization",authorization)
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            // The exception message is parsed as a JSON body with code and msg
                            // fields. A message that is not JSON is only logged, and no toast is
                            // shown.
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            if (code.equals("400")||code.equals("401")){
                                // On code 400 or 401, the call is repeated only when
                                // getNewTokenOr2LoginActivity returns true. The repeat reads the
                                // token again from UserLoginManager.
                                if (NetUtil.getNewTokenOr2LoginActivity(context, call)) {
                                    disAuthor(userId);
                                }
                            }else {
                                String msg1 = CommomUtils.emojiStrDecode(msg);
                                ToastUtil.ShowToast(context,msg1);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = null;
                        try {
                            // The msg is shown and the refresh event is posted without checking
                            // any status code in the body.
                            jsonObject = new JSONObject(response);
                            String msg = jsonObject.optString("msg");
                            ToastUtil.ShowToast(context,msg);
                            //通知列表刷新
                            EventBus.getDefault().post(new CommentSuccessEvent());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // These overrides only delegate to super, so this request shows no loading
                    // indicator.
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }
                });
    }
    /**
     * Uses the same login check, empty-id guard, token-refresh retry and refresh event as
     * disAuthor, but sends type_id together with reports_type as the string "1".
     */
    private void dismissArticle(final String articleId) {

        if (!NetUtil.checkUserLogin(context)){
            return ;
        }
        if (TextUtils.isEmpty(articleId)){
            return;
        }

        String userToken = UserLoginManager.getInstance(context).getUserToken();
        String authorization = "Bearer " + userToken;
        final String url;
        final HashMap<Object, Object> map = new HashMap<>();

        url = "https://app.backend.example/app/Shield/shield_article";

        map.put("type_id", articleId);
        map.put("reports_type","1");
        OkHttpUtils
                .postString()
                .addHeader("Authorization",authorization)
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            if (code.equals("400")||code.equals("401")){
                                if (NetUtil.getNewTokenOr2LoginActivity(context, call)) {
                                    dismissArticle(articleId);
                                }
                            }else {
                                String msg1 = CommomUtils.emojiStrDecode(msg);
                                ToastUtil.ShowToast(context,msg1);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            String msg = jsonObject.optString("msg");
                            ToastUtil.ShowToast(context,msg);
                            //通知列表刷新
                            EventBus.getDefault().post(new CommentSuccessEvent());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }
                });
    }
    /**
     * Runs no login check itself; it is reached only from the dialog, which follows a login check.
     * The spinner opens in onBefore and closes in onAfter, and onError closes it as well.
     */
    private void requestDelFromServer(String id) {
        String userToken = UserLoginManager.getInstance(context).getUserToken();
        String authorization = "Bearer " + userToken;
        String url = "https://app.backend.example/app/Comment/delcomment";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", id);

        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorization", authorization)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(hashMap))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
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
                        loadingDialogUtil.closeLoading();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                           // On 400 or 401 this handler only closes the spinner. Unlike disAuthor,
                           // it makes no token refresh, no retry and no toast.
                           if (code.equals("400")||code.equals("401")){
                                loadingDialogUtil.closeLoading();
                            }else {
                                String msg1 = CommomUtils.emojiStrDecode(msg);
                                ToastUtil.ShowToast(context,msg1);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("ArticleCommentsAdapter", "onResponse: " + response);
                        // Success means the raw body is exactly "1". Any other body, a JSON object
                        // included, shows the failure toast.
                        if ("1".equals(response)) {
                            ToastUtil.ShowToast(context, "删除评论成功");
                            //停留在原页面, 发event刷新数据
                            EventBus.getDefault().post(new CommentSuccessEvent());
                        } else {
                            ToastUtil.ShowToast(context, "删除评论失败");
                        }
                        // UpdateMyCommentsEvent is posted on success and on failure alike, while
                        // CommentSuccessEvent is posted only on success.
                        EventBus.getDefault().post(new UpdateMyCommentsEvent());
                    }
                });

    }
    private void jump2CommentActivity(ArticleCommentsBean.DataBean dataBean, int second) {

        // Putting the whole bean as an extra relies on DataBean being Serializable or Parcelable,
        // as putExtra requires.
        Intent intent = new Intent(context, CommentArticleActivity.class);
        intent.putExtra("replyBean",dataBean);
        intent.putExtra("second",second);
        context.startActivity(intent);
    }
    private void jump2CommentListActivity(ArticleCommentsBean.DataBean dataBean) {

        // Used only when a comment has more than one reply, to show them all in their own screen.
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("dataBean",dataBean);
        context.startActivity(intent);
    }
}
