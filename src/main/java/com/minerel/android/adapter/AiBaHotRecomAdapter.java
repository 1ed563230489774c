/*
 * Lists recommended circles with an icon, a name and a follow toggle, and sends follow or unfollow
 * requests for them. Each bean's follow flag drives the label and selected state at bind time,
 * with 0 meaning not followed. Tapping the icon opens CircleActivity for that circle; tapping the
 * status checks login, then calls followAction or unFollowAction by the current flag. Both actions
 * POST the circle id as JSON with a Bearer token and, on a non-empty reply, show the server
 * message, flip the label and store the new flag in the bean, so later taps and rebinds pick the
 * other action.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.activity.CircleActivity;
import com.minerel.android.bean.AiBaHomeInfo;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONObject;

public class AiBaHotRecomAdapter extends RecyclerView.Adapter<AiBaHotRecomAdapter.ViewHolder> {

  /**
   * Log tag shared by both request callbacks.
   */
  private static final String TAG = AiBaHotRecomAdapter.class.getCanonicalName();
  private Context context;
  private LayoutInflater mInflater;
  private List<AiBaHomeInfo.RecommnedBean> mDatas;

  public AiBaHotRecomAdapter(Context context, List<AiBaHomeInfo.RecommnedBean> mDatas) {
    this.context = context;
    mInflater = LayoutInflater.from(context);
    this.mDatas = mDatas;
  }

  @Override
  public int getItemCount() {
    return mDatas.size();
  }

  @Override
  public AiBaHotRecomAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View inflate = mInflater.inflate(R.layout.adapter_frag_tiezi, parent, false);

    ViewHolder viewHolder = new ViewHolder(inflate);

    viewHolder.teamIcon = inflate.findViewById(R.id.iv_team_icon);
    viewHolder.teamName = inflate.findViewById(R.id.tv_team_name);
    viewHolder.teamStatus = inflate.findViewById(R.id.tv_team_status);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(ViewHolder viewHolder, int position) {
    AiBaHomeInfo.RecommnedBean recommnedBean = mDatas.get(position);
    String url = recommnedBean.getCat_url();
    String name = recommnedBean.getCat_name();
    viewHolder.teamName.setText(name);
    Glide.with(context).load(url).into(viewHolder.teamIcon);

    // A flag of 0 shows "+关注" unselected; any other value, for example 1, shows "已关注" selected.
    int follow = recommnedBean.getFollow();
    viewHolder.teamStatus.setText(follow == 0 ? "+关注" : "已关注");
    viewHolder.teamStatus.setSelected(follow == 0 ? false : true);

    viewHolder.teamIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reads the bean at the position captured when this row was bound; the id becomes a string
        // by concatenation, so 42 is sent as "42".
        AiBaHomeInfo.RecommnedBean bean = mDatas.get(position);
        Intent intent = new Intent(context, CircleActivity.class);
        intent.putExtra("cat_id", bean.getId() + "");
        intent.putExtra("catName", bean.getCat_name());
        context.startActivity(intent);
      }
    });
    viewHolder.teamStatus.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AiBaHomeInfo.RecommnedBean recommnedBean1 = mDatas.get(position);
        int followStatus = recommnedBean1.getFollow();

        // When checkUserLogin returns false, no request is sent and the label stays as it is.
        if (!NetUtil.checkUserLogin(context)) {
          return;
        }
        // The flag read here comes either from the server data or from the last successful
        // response, so repeated taps alternate between follow and unfollow.
        if (followStatus == 0) {
          followAction(recommnedBean, viewHolder.teamStatus);
        } else {
          unFollowAction(recommnedBean, viewHolder.teamStatus);
        }

      }
    });
  }

  /**
   * 取消关注
   *
   * @param recommnedBean
   * @param teamStatus
   */
  private void unFollowAction(AiBaHomeInfo.RecommnedBean recommnedBean, TextView teamStatus) {

    // The token is read on every call, so a call repeated after a token refresh sends the new
    // token.
    String authorization = "Bearer " + UserLoginManager.getInstance(context).getUserToken();
    HashMap<String, Object> stringObjectHashMap = new HashMap<>();
    stringObjectHashMap.put("cat_id", recommnedBean.getId());
    // Gson turns the one-entry map into a body such as {"cat_id":42}.
    String json = new Gson().toJson(stringObjectHashMap);
    OkHttpUtils
        .postString()
        .addHeader("Authorization", authorization)
        .url("https://app.teamclub.example/app/Forum/canfollow")
        .mediaType(MediaType.parse("application/json; charset=utf-8"))
        .content(json)
        .build()
        .execute(new MyStringCallback() {
          @Override
          public void onBefore(Request request, int id) {
            // onBefore and onAfter only pass through to MyStringCallback.
            super.onBefore(request, id);
          }

          @Override
          public void onAfter(int id) {
            super.onAfter(id);
          }

          // Any error starts a token refresh or a move to login and, after a refresh, repeats the
          // request once.
          @Override
          public void onError(Call call, Exception e, int id) {
            if (NetUtil.getNewTokenOr2LoginActivity(context, call)) {
                unFollowAction(recommnedBean, teamStatus);
            }
          }

          @Override
          public void onResponse(String response, int id) {
            try {
              // A null or empty reply leaves both the label and the bean unchanged.
              if (response != null && response.length() > 0) {
                Log.e(TAG, "取消关注 onResponse: " + response);

                JSONObject responseObject = new JSONObject(response);
                // If "msg" is missing or not a string, get or the cast throws; the catch below
                // shows that exception's message and the label is not changed.
                String msg = (String) responseObject.get("msg");
                ToastUtil.ShowToast(context, msg);
                teamStatus.setText("+关注");
                teamStatus.setSelected(false);
                // Storing 0 keeps the bean in step with the label, so a later rebind of this row
                // still shows "+关注".
                recommnedBean.setFollow(0);
              }
            } catch (Exception e) {
              ToastUtil.ShowToast(context, e.getMessage());
              e.printStackTrace();
            }
          }
        });
  }

  /**
   * 添加关注
   *
   * @param recommnedBean
   * @param teamStatus
   */
  private void followAction(AiBaHomeInfo.RecommnedBean recommnedBean, TextView teamStatus) {

    // Same request shape as unFollowAction but sent to the follow endpoint; the token is read
    // fresh on each call.
    String authorization = "Bearer " + UserLoginManager.getInstance(context).getUserToken();

    HashMap<String, Object> stringObjectHashMap = new HashMap<>();
    stringObjectHashMap.put("cat_id", recommnedBean.getId());
    // Logs the id being followed.
    Log.e(TAG, "followAction   cat_id  : " + recommnedBean.getId());
    String json = new Gson().toJson(stringObjectHashMap);
    OkHttpUtils
        .postString()
        .addHeader("Authorization", authorization)
        .url("https://app.teamclub.example/app/Forum/follow")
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

          @Override
          public void onError(Call call, Exception e, int id) {
            // When NetUtil reports a usable new token, followAction runs again and rebuilds the
            // header from the refreshed token.
            if (NetUtil.getNewTokenOr2LoginActivity(context, call)) {
                followAction(recommnedBean, teamStatus);
            }
          }

          @Override
          public void onResponse(String response, int id) {
            try {
              if (response != null && response.length() > 0) {
                Log.e(TAG, "添加关注 onResponse: " + response);
                JSONObject responseObject = new JSONObject(response);
                String msg = (String) responseObject.get("msg");
                ToastUtil.ShowToast(context, msg);
                teamStatus.setText("已关注");
                teamStatus.setSelected(true);
                // Storing 1 marks the circle as followed; bind treats any nonzero flag as
                // followed.
                recommnedBean.setFollow(1);

              }
            } catch (Exception e) {
              ToastUtil.ShowToast(context, e.getMessage());
              e.printStackTrace();
            }
          }
        });
  }


  public class ViewHolder extends RecyclerView.ViewHolder {


    //icon
    CircleImageView teamIcon;
    //全称
    TextView teamName;

    /**
     * Follow label; its selected state is true when the circle is followed.
     */
    TextView teamStatus;

    public ViewHolder(View itemView) {
      super(itemView);
    }
  }
}
