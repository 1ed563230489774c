/*
 * Shows a two-pane follow screen: a category list on the left and a grid of teams on the right,
 * each filled from a JSON POST endpoint and parsed with Gson. Choosing a category stores its
 * position in currentIndex and reloads the grid for that category's cid. Tapping a team flips its
 * checked flag and moves its cid between the pending follow list teamId and the pending unfollow
 * list unFollowIds. The confirm view tvRight then sends one of those lists with a bearer token,
 * reloads the grid and posts an UpdateTeamFollowsEvent on EventBus. Category 0 sends unfollows and
 * every other category sends follows.
 */
package com.minerel.android.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerel.android.R;
import com.minerel.android.adapter.GridFollowsAdapter;
import com.minerel.android.adapter.LeftBaseAdapter;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.FollowsLeftList;
import com.minerel.android.bean.FollowsRightList;
import com.minerel.android.events.UpdateTeamFollowsEvent;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.NetUtil;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class description 我的关注页
 */
public class FollowsActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_right)
    TextView tvRight;


    /**
     * Tag for the Log.e output of the follow and unfollow requests.
     */
    private static final String TAG = FollowsActivity.class.getName();
    /**
     * Recreated on every category selection in initAdapter; the right-data callback notifies
     * whichever instance is current at the time.
     */
    private GridFollowsAdapter grideAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.act_follow_add;
    }


    /**
     * Left-hand categories, where a ListView position, currentIndex and a list index all mean the
     * same entry. initLeftAdapter replaces this list with a new empty one before building the
     * adapter, so from then on the adapter and the left-data callback share one instance.
     */
    List<FollowsLeftList> mainMapList = new ArrayList<>();
    /**
     * Teams of the selected category, shared by every GridFollowsAdapter made in initAdapter; the
     * right-data response clears and refills it in place, so each adapter keeps seeing current
     * data.
     */
    List<FollowsRightList> gridMapList_List = new ArrayList<>();
    LeftBaseAdapter leftBaseAdapter;
    /**
     * Cids checked in this session and waiting to be followed; List.remove(Object) drops only the
     * first matching entry.
     */
    private List<String> teamId = new ArrayList<>();
    /**
     * Cids unchecked in this session and waiting to be unfollowed; sent only when the confirm
     * button is pressed on category 0.
     */
    private List<String> unFollowIds = new ArrayList<>();
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    /**
     * Starts at 1, so the second category is highlighted first; the confirm handler treats index 0
     * as the unfollow category.
     */
    private int currentIndex = 1;

    @Override
    public void initView() {
        tvTitle.setText("关注");
        // The response is delivered later through the callback, after initLeftAdapter below has
        // created leftBaseAdapter, which that callback notifies.
        requestLeftData();
        initLeftAdapter();
    }





    /**
     * 请求左边列表数据
     */
    private void requestLeftData() {
        // Posts an empty body; onBefore and onAfter wrap the call in the activity's loading
        // indicator, and onError only closes it.
        OkHttpUtils.postString()
                .url("https://app.teamhub.example/app/Team/index")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        showLoading();
                        super.onBefore(request, id);
                    }


                    @Override
                    public void onAfter(int id) {
                        closeLoading();
                        super.onAfter(id);
                    }


                    @Override
                    public void onError(Call call, Exception e, int i) {
                        closeLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A null or empty reply leaves the current categories as they are.
                        if (response != null && response.length() > 0) {
                            Gson gson = new Gson();
                            List<FollowsLeftList> follows = gson.fromJson(response, new TypeToken<List<FollowsLeftList>>() {
                            }.getType());
                            mainMapList.clear();
                            // Null elements from Gson are skipped, so every adapter position maps
                            // to a real category.
                            for (int i = 0; i < follows.size(); i++) {
                                FollowsLeftList ll = follows.get(i);
                                if (ll != null) {
                                    mainMapList.add(ll);
                                }
                            }

                            leftBaseAdapter.notifyDataSetChanged();
                        }


                    }
                });


    }

    private void initLeftAdapter() {
        mainMapList = new ArrayList<>();
        ListView classifyLeft = (ListView) findViewById(R.id.classify_left);
        leftBaseAdapter = new LeftBaseAdapter(this, mainMapList);
        classifyLeft.setAdapter(leftBaseAdapter);
        // Highlights currentIndex and loads its grid at once; the category list is usually still
        // empty here, so initAdapter falls back to cid "hot".
        leftBaseAdapter.setNowSelectedIndex(currentIndex);
        initAdapter(currentIndex);
        classifyLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 设置item的点击事件处理方法
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // currentIndex is set after the grid reload, and the confirm handler uses it to
                // pick the follow or unfollow path.
                leftBaseAdapter.setNowSelectedIndex(position);
                initAdapter(position);
                currentIndex = position;
            }
        });
    }


    private void initAdapter(int position) {
        // 右边grideView的初始化
        final GridView classifyGride = (GridView) findViewById(R.id.classify_grid);

        // With no categories loaded, cid stays "hot"; once they are loaded, tapping position 2
        // uses mainMapList.get(2).getCid(), so position must be below the list size.
        String cid = "hot";
        if (mainMapList.size() != 0) {
            cid = mainMapList.get(position).getCid();
        }
        // The request starts before the new adapter is attached; its response clears the shared
        // list and notifies the grideAdapter assigned just below.
        requestRightData(cid);
        grideAdapter = new GridFollowsAdapter(FollowsActivity.this, gridMapList_List);
        classifyGride.setAdapter(grideAdapter);
        classifyGride.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Unchecked to checked adds the cid to teamId and removes it from unFollowIds;
                // checked to unchecked does the reverse. Example: tapping unchecked team A gives
                // teamId [A]; tapping it again gives teamId [] and unFollowIds [A]. Any tap
                // reveals the confirm view.
                final boolean checked = gridMapList_List.get(position).isChecked();
                tvRight.setVisibility(View.VISIBLE);
                if (checked == false) {
                    gridMapList_List.get(position).setChecked(true);
                    teamId.add(gridMapList_List.get(position).getCid());
                    unFollowIds.remove(gridMapList_List.get(position).getCid());

                } else {
                    unFollowIds.add(gridMapList_List.get(position).getCid());
                    teamId.remove(gridMapList_List.get(position).getCid());
                    gridMapList_List.get(position).setChecked(false);
                }
                grideAdapter.notifyDataSetChanged();

            }
        });


    }


    /**
     * 请求右边数据
     */
    private void requestRightData(final String cid) {
        Map<String, String> rightSetMap = new HashMap<String, String>();
        rightSetMap.put("cid", cid);


        // Without a logged-in user id, no request is sent and the grid keeps its previous
        // contents.
        final String userId = UserLoginManager.getInstance(this).getUserId();
        if (TextUtils.isEmpty(userId)) {
            ToastUtil.ShowToast(this,"请登录");
            return;
        }

        rightSetMap.put("user_id", userId);
        // The JSON body carries cid and user_id.
        OkHttpUtils.postString()
                .url("https://app.teamhub.example/app/Team/get_team_list")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(rightSetMap))
                .build()
                .execute(new MyStringCallback() {

                    @Override
                    public void onBefore(Request request, int id) {
                        showLoading();
                        super.onBefore(request, id);
                    }


                    @Override
                    public void onAfter(int id) {
                        closeLoading();
                        super.onAfter(id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        closeLoading();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null && response.length() > 0) {
                            Gson gson = new Gson();

                            List<FollowsRightList> follows = gson.fromJson(response,
                                    new TypeToken<List<FollowsRightList>>() {
                                    }.getType());


                           //region 我的关注页设置全部选中
                            if ("follow".equals(cid)) {
                                for (int i = 0; i < follows.size(); i++) {
                                    FollowsRightList followsRightList = follows.get(i);
                                    followsRightList.setChecked(true);
                                }
                            }
                           //endregion


                            gridMapList_List.clear();
                            gridMapList_List.addAll(follows);
                            grideAdapter.notifyDataSetChanged();

                        }


                    }
                });


    }


    @Override
    public void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        tvRight.setOnClickListener(new View.OnClickListener() {//点击确认按钮

            @Override
            public void onClick(View v) {

                //currentIndex 当前为侧边栏“我的关注”时
                if (currentIndex == 0) {
                    // With nothing queued for unfollow, a toast is shown and no request is sent.
                    if (unFollowIds.size() == 0) {
                        ToastUtil.ShowToast(FollowsActivity.this,"没有操作");
                        return;
                    }

                    postUnFollowCid2Server();
                    return;
                }


                // Any other category needs at least one checked team before the follow request is
                // sent.
                if (teamId.size() == 0) {
                    ToastUtil.ShowToast(FollowsActivity.this,"没有关注球队");
                    return ;
                }

                postFollowCid2Server();
            }
        });
    }

    /**
     * Sends unFollowIds as the team_id array with a bearer token, and only runs when
     * NetUtil.checkUserLogin passes.
     */
    private void postUnFollowCid2Server() {


        if (!NetUtil.checkUserLogin(context)) {
            return;
        }

        String token = "Bearer " + UserLoginManager.getInstance(this).getUserToken();


        Map<String, Object> postMapMy = new HashMap<>();
        postMapMy.put("team_id", unFollowIds);
        OkHttpUtils
                .postString()
                .addHeader("Authorization", token)
                .url("https://app.teamhub.example/app/Team/canfollow_team")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(postMapMy))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e(TAG, "onError: " + e.getMessage());
                        loadingDialogUtil.closeLoading();
                        try {
                            // The error message is read as JSON holding code and msg; a message
                            // that is not JSON only prints the JSONException and shows no toast.
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            if (code.equals("400") || code.equals("401")) {
                                // On code 400 or 401 it refreshes the token (waiting for it) or goes
                                // to login, then resends once after a refresh.
                                if (NetUtil.getNewTokenOr2LoginActivity(FollowsActivity.this, call)) {
                                    postUnFollowCid2Server();
                                }
                            } else {
                                ToastUtil.ShowToast(FollowsActivity.this, msg);
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }

                    public void onResponse(String response, int i) {
                        try {
                            if (response != null && response.length() > 0) {
                                JSONObject jsonObject = new JSONObject(response);
                                // A missing or non-string msg throws here, and the catch below
                                // only prints it.
                                String msg = (String) jsonObject.get("msg");
                                ToastUtil.ShowToast(FollowsActivity.this,msg);
                                // Reloads the grid for the current category and notifies
                                // listeners, then empties the unfollow queue; teamId is left as it
                                // is.
                                String cid = mainMapList.get(currentIndex).getCid();
                                requestRightData(cid);

                                EventBus.getDefault().post(new UpdateTeamFollowsEvent());
                                unFollowIds.clear();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    public void onAfter(int id) {
                        loadingDialogUtil.closeLoading();
                        super.onAfter(id);


                    }


                    public void onBefore(Request request, int id) {
                        // Uses the shared LoadingDialogUtil instance rather than the activity's
                        // own showLoading.
                        loadingDialogUtil.showLoading(FollowsActivity.this);
                        super.onBefore(request, id);
                    }
                });


    }


    /**
     * Same flow as the unfollow request, but sends teamId to the follow endpoint.
     */
    private void postFollowCid2Server() {


        if (!NetUtil.checkUserLogin(context)) {
            return;
        }

        String token = "Bearer " + UserLoginManager.getInstance(this).getUserToken();


        Map<String, Object> postMapMy = new HashMap<>();
        postMapMy.put("team_id", teamId);
        Log.e(TAG, "postFollowCid2Server: " + teamId);
        OkHttpUtils
                .postString()
                .addHeader("Authorization", token)
                .url("https://app.teamhub.example/app/Team/follow_team")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(postMapMy))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e(TAG, "onError: " + e.getMessage());
                        loadingDialogUtil.closeLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            // On code 400 or 401, the request is sent again only when NetUtil
                            // reports a new token; otherwise msg is shown as a toast.
                            if (code.equals("400") || code.equals("401")) {
                                if (NetUtil.getNewTokenOr2LoginActivity(FollowsActivity.this, call)) {
                                    postFollowCid2Server();
                                }
                            } else {
                                ToastUtil.ShowToast(FollowsActivity.this,msg);
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }

                    public void onResponse(String response, int i) {
                        try {
                            if (response != null && response.length() > 0) {
                                Log.e(TAG, "onResponse: " + response);
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = (String) jsonObject.get("msg");
                                ToastUtil.ShowToast(FollowsActivity.this,msg);

                                // The follow queue is emptied before the grid reload; unFollowIds
                                // is kept.
                                String cid = mainMapList.get(currentIndex).getCid();
                                teamId.clear();
                                requestRightData(cid);

                                EventBus.getDefault().post(new UpdateTeamFollowsEvent());

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    public void onAfter(int id) {
                        loadingDialogUtil.closeLoading();
                        super.onAfter(id);


                    }


                    public void onBefore(Request request, int id) {
                        loadingDialogUtil.showLoading(FollowsActivity.this);
                        super.onBefore(request, id);
                    }
                });


    }


}
