/*
 * Lists matches that the user can add, showing team names, type, start time, score and an add
 * button on each row. Tapping the button calls addMatch, which posts the match id as JSON with the
 * user's bearer token. On a successful response it marks the bean as added, rebinds the list so
 * that button is disabled, and posts UpdateAddMatchSuccessEvent on EventBus. A shared
 * LoadingDialogUtil dialog is shown before the request and closed when it finishes. Errors with
 * code 400 or 401 go through token renewal and can rerun addMatch; other errors show their message
 * as a toast.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.bean.MatchInfoBean;
import com.minerel.android.events.UpdateAddMatchSuccessEvent;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentChooseMatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = MomentMatchAdapter.class.getName();
    private Context context;
    private List<MatchInfoBean.DataBean> mDatas;
    private LayoutInflater mInflater;
    private onAddClickListener onAddClickListener;
    /**
     * This is a shared instance from getInstance(), so the dialog it shows and closes is the same
     * one across adapters that use it.
     */
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();

    public MomentChooseMatchAdapter(Context context, List<MatchInfoBean.DataBean> mDatas) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.adapter_moment_match, parent, false);
        return new BodyHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {


        final MatchInfoBean.DataBean dataBean = mDatas.get(position);

        BodyHolder bodyHolder = (BodyHolder) holder;
        bodyHolder.tvTeam1Name.setText(dataBean.getTeam1_name());
        bodyHolder.tvTeam2Name.setText(dataBean.getTeam2_name());
        bodyHolder.tvTypeName.setText(dataBean.getContest_type_name());
        // The begin time is turned into a string and formatted with the pattern "MM-dd  HH:mm",
        // which has two spaces between date and time.
        String stanrderTime = CommomUtils.getStanrderTime("" + dataBean.getBegin_time(),
                "MM-dd  HH:mm");

        bodyHolder.tvTime.setText(stanrderTime);

        // For example, "2-1" splits into "2" and "1" and is shown as "2 - 1"; "3-1-0" shows "3 -
        // 1" because extra parts are ignored.
        String score1 = mDatas.get(position).getScore1();

        try {
            String[] split = score1.split("-");
            int team1Score = Integer.parseInt(split[0]);
            int team2Score = Integer.parseInt(split[1]);

            bodyHolder.tvScore.setText(team1Score + " - " + team2Score);
        } catch (Exception e) {
            bodyHolder.tvScore.setText("0 - 0");
        }

        // Both branches set the text and the enabled state, so a recycled holder never keeps the
        // previous row's button state.
        if (dataBean.isAddSucces()) {
            bodyHolder.tvAdd.setText("已添加");
            bodyHolder.tvAdd.setEnabled(false);
        } else {
            bodyHolder.tvAdd.setText("+ 添加");
            bodyHolder.tvAdd.setEnabled(true);
        }

        // A new listener replaces the previous one on each bind; OnMultiClickListener delivers the
        // tap through onMultiClick.
        bodyHolder.tvAdd.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                final MatchInfoBean.DataBean dataBean = mDatas.get(position);

                addMatch(dataBean);

            }
        });

    }


    private void addMatch(final MatchInfoBean.DataBean dataBean) {
        // If the login check fails, no request is sent and no loading dialog is shown.
        if (!NetUtil.checkUserLogin(context)) {
            return;
        }
        // The token is read again on every call, so a retry after renewal sends the new one.
        final String token = "Bearer " + UserLoginManager.getInstance(context).getUserToken();
        Map<String, String> map = new HashMap<>();
        // The id is stored as a string, so the body serializes to, for example,
        // {"contest_id":"42"} for id 42.
        map.put("contest_id", "" + dataBean.getId());

        OkHttpUtils.postString()
                .addHeader("Authorization", token)
                .url("https://app.demo-service.example/app/Anchor/live_contest_store")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(
                        new Gson().toJson(map)
                )
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        loadingDialogUtil.closeLoading();

                        JSONObject object = null;
                        try {
                            // The error's message is parsed as a JSON body; if it is not JSON, the
                            // JSONException is caught and only a stack trace is printed, with no
                            // toast.
                            object = new JSONObject(e.getMessage());
                            String code = object.optString("code");
                            String msg = object.optString("msg");
                            // Codes 400 and 401 refresh the token or redirect to login, then the
                            // request is retried once.
                            if (code.equals("400") || code.equals("401")) {
                                if (NetUtil.getNewTokenOr2LoginActivity(context, call)) {
                                    // The retry reruns the whole method, including the login check
                                    // and a fresh token header.
                                    addMatch(dataBean);
                                }
                            } else {
                                // For any other code, the server's msg is decoded by
                                // CommomUtils.emojiStrDecode and then shown as a toast.
                                msg = CommomUtils.emojiStrDecode(msg);
                                ToastUtil.ShowToast(context, msg);
                            }
                        } catch (JSONException ee) {
                            ee.printStackTrace();
                        }


                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e(TAG, "onResponse: " + response);

                            // The server's msg is shown as a toast, and then the match is marked
                            // as added; no code field in the response is checked.
                            JSONObject object = new JSONObject(response);
                            String msg = object.optString("msg");

                            ToastUtil.ShowToast(context, msg);

                            // If parsing throws first, the bean stays unflagged and its button
                            // stays enabled.
                            dataBean.setAddSucces(true);
                            // This rebinds every row, which flips this row's button to the
                            // disabled label through the isAddSucces branch in onBindViewHolder.
                            notifyDataSetChanged();

                            // Other components subscribed to this event learn that a match was
                            // added.
                            EventBus.getDefault().post(new UpdateAddMatchSuccessEvent());


                        } catch (Exception e) {
                            Log.e(TAG, "onResponsess: " + e.getMessage());
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAfter(int id) {
                        // The dialog is closed here once the request finishes, whichever outcome
                        // it had.
                        loadingDialogUtil.closeLoading();
                        super.onAfter(id);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);

                        // The loading dialog is shown just before the request is sent.
                        loadingDialogUtil.showLoading(context);

                    }
                });

    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public MomentChooseMatchAdapter.onAddClickListener getOnAddClickListener() {
        return onAddClickListener;
    }

    public void setOnAddClickListener(MomentChooseMatchAdapter.onAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    /**
     * Holds the six row views, looked up once per inflated row.
     */
    class BodyHolder extends RecyclerView.ViewHolder {

        TextView tvTeam1Name, tvTeam2Name, tvTypeName, tvTime, tvAdd, tvScore;

        public BodyHolder(@NonNull View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_match_time);
            tvTeam1Name = itemView.findViewById(R.id.tv_team1_name);
            tvTeam2Name = itemView.findViewById(R.id.tv_team2_name);
            tvScore = itemView.findViewById(R.id.tv_match_score);
            tvTypeName = itemView.findViewById(R.id.tv_match_type);
            tvAdd = itemView.findViewById(R.id.tv_add_match);
        }
    }


    /**
     * 点击事件接口
     *
     */
    public interface onAddClickListener {
        void onItemClick(int position, int id);
    }

}
