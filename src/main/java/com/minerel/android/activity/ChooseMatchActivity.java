/*
 * Lets the user pick a three-level match category and a day, then passes the chosen category id,
 * date and third-level name on to another screen. initData loads level one from the server with
 * parent id 0 and, on that first load, preselects the first entry of each level. Each later pick
 * refetches the level below through requestData, using the picked item's id. The option lists,
 * currentCid, threeMatchName, currentTime and isReset are shared between the network callback and
 * the click handlers. The commit button reads that state and opens the detail screen, starts the
 * add screen, or returns the result to the caller.
 */
package com.minerel.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.ChooseMatchListBean;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.Constants;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseMatchActivity extends BaseActivity {

    private static final String TAG = ChooseMatchActivity.class.getName();

    @BindView(R.id.tv_chose_zhou)
    TextView tvChooseFirst;
    @BindView(R.id.tv_chose_Guo)
    TextView tvChooseSecond;
    @BindView(R.id.tv_chose_group3)
    TextView tvChooseThree;
    @BindView(R.id.tv_chose_time)
    TextView tvChooseTime;
    @BindView(R.id.btn_commit)
    Button btnCommit;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * Holds the personal_moment_intent extra; when it is null or empty, commit opens the detail
     * screen, otherwise the add screen.
     */
    private String intentAction;

    /**
     * Display names for each picker, kept in the same order and length as the matching
     * options*Beans list, so a picker index selects the bean at the same position.
     */
    private List<String> options1Items = new ArrayList<>();
    private List<String> options2Items = new ArrayList<>();
    private List<String> options3Items = new ArrayList<>();
    private List<ChooseMatchListBean.DataBean> options1Beans = new ArrayList<>();
    private List<ChooseMatchListBean.DataBean> options2Beans = new ArrayList<>();
    private List<ChooseMatchListBean.DataBean> options3Beans = new ArrayList<>();

    private int requestLevel = 0;  //0为一级  1为二级  2为三级
    private int currentID;   //联动目前获取的ID
    private String currentTime;   //当前默认使用的时间
    /**
     * Null or empty means nothing is chosen, and commit then refuses to go on.
     */
    private String currentCid;   //获取到的最后一级的CID
    private boolean isFrist;     //第一次进来要显示数据，后面的请求就不再显示
    private boolean isReset = false; //是否重置，重置的需要要规则才能开始选择
    private String threeMatchName;//第三级目录的名字
    /**
     * The addMatchIntent extra, or -1 when absent; commit compares it with
     * Constants.INTENT_ADD_MATCH to choose between returning a result and starting a new screen.
     */
    private int addMatchIntent;

    @Override
    public void initView() {
        tvTitle.setText("比赛筛选");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("重置");
        // The default date is shown at once, so commit can send a date even if the time picker is
        // never opened.
        currentTime = CommomUtils.getCurrentDay();
        tvChooseTime.setText(currentTime);
        intentAction = getIntent().getStringExtra("personal_moment_intent");
        addMatchIntent = getIntent().getIntExtra("addMatchIntent", -1);
    }
    @Override
    protected void initData() {
        super.initData();
        // Level zero with parent id 0 fetches the top level, and isFrist makes that response also
        // preselect the first entry of every level.
        currentID = 0;
        requestLevel = 0;
        isFrist = true;
        requestData(currentID, requestLevel);
    }

    /**
     * Posts {"parent_id": "<id>"} as JSON, with the id sent as a string (id 12 becomes "12"). The
     * reply replaces the option list for the requestLevel parameter captured by the callback, so
     * it is filed under the level it was requested for even if the field has changed meanwhile.
     */
    private void requestData(int currentID, final int requestLevel) {
        Map<String, String> params = new HashMap<>();
        params.put("parent_id", currentID + "");
        OkHttpUtils
                .postString()
                .url("https://app.matchservice.example/app/ContestType/getlist")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build()
                .execute(new MyStringCallback() {

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A null or empty body leaves all lists as they were.
                            if (response != null && response.length() > 0) {
                                Gson gson = new Gson();
                                ChooseMatchListBean matchListBean = gson.fromJson(response, ChooseMatchListBean.class);

                                List<ChooseMatchListBean.DataBean> data = matchListBean.getData();

                                //请求一级目录
                                if (requestLevel == 0) {
                                    Log.e(TAG, "onResponse: " + requestLevel);
                                    // Clearing both lists before refilling keeps names and beans
                                    // the same length and in the same order.
                                    options1Beans.clear();
                                    options1Items.clear();
                                    options1Beans.addAll(data);
                                    for (int i = 0; i < options1Beans.size(); i++) {
                                        String name = options1Beans.get(i).getType_name();
                                        options1Items.add(name);
                                    }
                                    // First load only: the first top-level entry and its first
                                    // nested level-two and level-three entries are shown, and
                                    // currentCid comes from that level-three entry, so commit
                                    // works without any picking. The level-two and level-three
                                    // lists are not filled here, so those pickers stay empty until
                                    // a level-one pick.
                                    if (isFrist) {
                                        String firstName = options1Beans.get(0).getType_name();
                                        String secondName = options1Beans.get(0).getTwo().get(0).getType_name();
                                        threeMatchName = options1Beans.get(0).getThree().get(0).getType_name();
                                        tvChooseFirst.setText(firstName);
                                        tvChooseFirst.setTextColor(getResources().getColor(R.color.c_333333));
                                        tvChooseSecond.setText(secondName);
                                        tvChooseSecond.setTextColor(getResources().getColor(R.color.c_333333));
                                        tvChooseThree.setText(threeMatchName);
                                        tvChooseThree.setTextColor(getResources().getColor(R.color.c_333333));
                                        currentCid = options1Beans.get(0).getThree().get(0).getCid();
                                        isReset = false;
                                    }
                                } else if (requestLevel == 1) { //请求二级目录
                                    Log.e(TAG, "onResponse: " + requestLevel + "data " + data.size() + "        " + currentID);
                                    options2Beans.clear();
                                    options2Items.clear();
                                    options2Beans.addAll(data);
                                    for (int i = 0; i < options2Beans.size(); i++) {
                                        String name = options2Beans.get(i).getType_name();
                                        options2Items.add(name);
                                    }

                                } else if (requestLevel == 2) { //请求三级目录
                                    Log.e(TAG, "onResponse: " + requestLevel + " " + data.size() + "    " + currentID);
                                    // This overwrites the level-three list that a level-one pick
                                    // filled from nested data, replacing it with the server's
                                    // children of the picked level-two item.
                                    options3Beans.clear();
                                    options3Items.clear();
                                    options3Beans.addAll(data);
                                    for (int i = 0; i < options3Beans.size(); i++) {
                                        String name = options3Beans.get(i).getType_name();
                                        options3Items.add(name);
                                        Log.e(TAG, "onResponse: " + options3Items.get(0));
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Any exception while parsing or filling is logged and dropped, so
                            // lists and labels keep whatever state they had reached when it was
                            // thrown.
                            Log.e(TAG, "onResposssnse: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        // The loading indicator opens before the request; onAfter and onError both
                        // close it.
                        showLoading();
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoading();
                        try {
                            // The error message is parsed as JSON and its msg field is shown after
                            // decoding. A message that is not JSON only prints a stack trace, and
                            // no toast appears.
                            JSONObject js = new JSONObject(e.getMessage());
                            String msg = js.optString("msg");
                            msg = CommomUtils.emojiStrDecode(msg);
                            ShowToast(msg);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        closeLoading();
                        super.onAfter(id);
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
        tvChooseFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is nothing to pick until the level-one response has arrived.
                if (options1Items.size() <= 0) return;
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(ChooseMatchActivity.this,
                        new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // Picking a first level resets levels two and three to that item's
                                // first nested entries, so currentCid always names a concrete
                                // third-level item, and the third picker offers that nested list.
                                // The level-2 options are then refetched for the new parent id.
                                String firstName = options1Beans.get(options1).getType_name();
                                tvChooseFirst.setText(firstName);
                                String secondName = options1Beans.get(options1).getTwo().get(0).getType_name();
                                threeMatchName = options1Beans.get(options1).getThree().get(0).getType_name();
                                currentCid = options1Beans.get(options1).getThree().get(0).getCid();
                                options3Beans.clear();
                                options3Items.clear();
                                options3Beans.addAll(options1Beans.get(options1).getThree());
                                for (int i = 0; i < options3Beans.size(); i++) {
                                    options3Items.add(options3Beans.get(i).getType_name());
                                }
                                tvChooseSecond.setText(secondName);
                                tvChooseThree.setText(threeMatchName);
                                tvChooseFirst.setTextColor(getResources().getColor(R.color.c_333333));
                                tvChooseSecond.setTextColor(getResources().getColor(R.color.c_333333));
                                tvChooseThree.setTextColor(getResources().getColor(R.color.c_333333));
                                // The picked item's id becomes the parent id for the level-two
                                // fetch. options2 is replaced only when that response arrives, so
                                // the second picker keeps its previous list until then.
                                currentID = options1Beans.get(options1).getId();
                                requestLevel = 1;
                                isFrist = false;
                                requestData(currentID, requestLevel);
                                // A level-one pick ends the reset state, which unblocks the
                                // level-two and level-three pickers.
                                if(isReset){
                                    isReset = false;
                                }
                            }
                        })
                        .setSubCalSize(20)
                        .setSubmitColor(getResources().getColor(R.color.main_title_bg_color))
                        .setCancelColor(getResources().getColor(R.color.main_title_bg_color))
                        .setTextColorCenter(Color.BLACK)
                        .setLineSpacingMultiplier(1.6f)
                        .build();
                pvOptions.setPicker(options1Items);
                pvOptions.show();
            }
        });

        tvChooseSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Level two can be picked only after a level-one pick has filled its list, and
                // after a reset only once a new level-one pick is made.
                if (options2Items.size() <= 0) {
                    ShowToast("请先选择洲际赛事");
                    return;
                }
                if(isReset){
                    ShowToast("请先选择洲际赛事");
                    return;
                }
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(ChooseMatchActivity.this,
                        new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // The picker has a single wheel, so the index arrives in options1.
                                // As with level one, the label and currentCid jump to the item's
                                // first nested level-three entry before the level-three list is
                                // refetched for this item's id.
                                String secondName = options2Beans.get(options1).getType_name();
                                threeMatchName = options2Beans.get(options1).getThree().get(0).getType_name();
                                currentCid = options2Beans.get(options1).getThree().get(0).getCid();
                                tvChooseSecond.setText(secondName);
                                tvChooseSecond.setTextColor(getResources().getColor(R.color.c_333333));
                                tvChooseThree.setText(threeMatchName);
                                tvChooseThree.setTextColor(getResources().getColor(R.color.c_333333));
                                currentID = options2Beans.get(options1).getId();
                                Log.e(TAG, "onOptionsSelect22222: " + currentID);
                                requestLevel = 2;
                                requestData(currentID, requestLevel);

                            }
                        })
                        .setSubCalSize(20)
                        .setSubmitColor(getResources().getColor(R.color.main_title_bg_color))
                        .setCancelColor(getResources().getColor(R.color.main_title_bg_color))
                        .setTextColorCenter(Color.BLACK)
                        .setLineSpacingMultiplier(1.6f)
                        .build();
                pvOptions.setPicker(options2Items);

                pvOptions.show();
            }
        });

        tvChooseThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gates as level two. The level-three list comes either from a level-one pick
                // or from a level-two fetch.
                if (options3Items.size() <= 0) {
                    ShowToast("请先选择洲际赛事");
                    return;
                }
                if(isReset){
                    ShowToast("请先选择洲际赛事");
                    return;
                }
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(ChooseMatchActivity.this,
                        new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // The last level sets currentCid straight from the picked bean and
                                // makes no further request.
                                threeMatchName = options3Beans.get(options1).getType_name();
                                tvChooseThree.setText(threeMatchName);
                                tvChooseThree.setTextColor(getResources().getColor(R.color.c_333333));
                                currentCid = options3Beans.get(options1).getCid();

                            }
                        })
                        .setSubCalSize(20)
                        .setSubmitColor(getResources().getColor(R.color.main_title_bg_color))
                        .setCancelColor(getResources().getColor(R.color.main_title_bg_color))
                        .setTextColorCenter(Color.BLACK)
                        .setLineSpacingMultiplier(1.6f)
                        .build();
                pvOptions.setPicker(options3Items);

                pvOptions.show();
            }
        });

        tvChooseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only year, month and day are offered, and the picker opens on the current moment
                // rather than on the previously chosen date.
                TimePickerView pvTime = new TimePickerView.Builder(ChooseMatchActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // currentTime is what commit sends as begin_time.
                        currentTime = getTime(date);
                        tvChooseTime.setText(currentTime);
                    }
                })
                        .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setContentSize(20)
                        .setTitleSize(20)
                        .setOutSideCancelable(true)
                        .isCyclic(true)
                        .setTextColorCenter(Color.BLACK)
                        .setTitleColor(Color.BLACK)
                        .setSubmitColor(getResources().getColor(R.color.main_title_bg_color))
                        .setCancelColor(getResources().getColor(R.color.main_title_bg_color))
                        .isCenterLabel(false)
                        .build();
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
            }
        });

        //重置
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset clears the labels and currentCid but keeps the option lists and the chosen
                // date. The first picker stays usable, while isReset blocks the other two.
                tvChooseFirst.setText("请选择");
                tvChooseFirst.setTextColor(getResources().getColor(R.color.c_999999));
                tvChooseSecond.setText("请选择");
                tvChooseSecond.setTextColor(getResources().getColor(R.color.c_999999));
                tvChooseThree.setText("请选择");
                tvChooseThree.setTextColor(getResources().getColor(R.color.c_999999));
                currentCid = null;
                ToastUtil.ShowToast(ChooseMatchActivity.this, "重置成功");
                isReset = true;
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty currentCid, as after a reset, stops the commit.
                if (TextUtils.isEmpty(currentCid)) {
                    ShowToast("未选中赛事");
                    return;
                }
                Intent intent;
                // Without the personal_moment_intent extra the detail screen opens; with it, the
                // add screen gets the same three extras.
                if (TextUtils.isEmpty(intentAction)) {
                    intent = new Intent(ChooseMatchActivity.this, ChooseMatchDetailActivity.class);
                    intent.putExtra("cid", currentCid);
                    intent.putExtra("begin_time", currentTime);
                    intent.putExtra("threeMatchName", threeMatchName);
                    startActivity(intent);
                } else {
                    intent = new Intent(ChooseMatchActivity.this, AddMatchActivity.class);
                    intent.putExtra("cid", currentCid);
                    intent.putExtra("begin_time", currentTime);
                    intent.putExtra("threeMatchName", threeMatchName);
                    // When the caller passed Constants.INTENT_ADD_MATCH, the intent is returned
                    // with result code 1 and this screen closes instead of starting a new one.
                    if(addMatchIntent == Constants.INTENT_ADD_MATCH){
                        setResult(1,intent);
                        finish();
                    }else {
                        startActivity(intent);
                    }

                }
            }
        });
    }

    /**
     * A new SimpleDateFormat is built on each call and uses the default locale and time zone. It
     * gives a four-digit year, two-digit month and two-digit day joined by hyphens.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    /**
     * Layout holding the views bound to the fields above.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.act_choose_match;
    }

}
