/*
 * Shows forum-post search results for a keyword passed in the "searchContent" extra. initView
 * decodes that keyword with CommomUtils.emojiStrDecode, places it in the edit field, shows the
 * loading dialog and sends the first request. Each request reads the keyword back from the field
 * and posts it with page and, when logged in, user_id as JSON. The response is appended to mDatas,
 * the list the adapter displays, and it updates the count text and switches between the result
 * panel and the empty view. Refresh clears the list and resets page to 1, load-more increments
 * page, and edits to the field only take effect at the next refresh or load-more.
 */
package com.minerel.android.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.minerel.android.R;
import com.minerel.android.adapter.SearchTieziAdapter;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.SearchTieziBean;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class SearchTieziActivity extends BaseActivity {

    /**
     * 搜索贴子页面
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_search)
    EditText etSearchContent;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.recy_search_tiezi)
    RecyclerView recy;
    @BindView(R.id.ll_search_result)
    LinearLayout llSearchResult;
    @BindView(R.id.tv_search_count)
    TextView tvSearchCount;
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout refreshlayout;
    /**
     * Shared loading dialog helper; it is shown only in initView but closed after every request.
     */
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    private String searchContent;
    private static final String TAG = SearchTieziActivity.class.getName();
    private List<SearchTieziBean.DataBean> mDatas;
    private SearchTieziAdapter adapter;
    /**
     * Starts at 1 so the request from initView asks for the first page.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.act_search_tiezi;
    }

    @Override
    public void initView() {
        searchContent = getIntent().getStringExtra("searchContent");
        searchContent = CommomUtils.emojiStrDecode(searchContent);
        etSearchContent.setText(searchContent);
        initRecy();
        // The dialog is opened before the request and closed in its onError or onAfter callback.
        loadingDialogUtil.showLoading(this);
        requestSearchData();
    }

    private void initRecy() {
        mDatas = new ArrayList<>();
        LinearLayoutManager layoutmanager = new LinearLayoutManager(SearchTieziActivity.this);
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
        recy.setLayoutManager(layoutmanager);
        recy.setNestedScrollingEnabled(false);
        recy.setHasFixedSize(true);
        recy.setFocusable(false);
        adapter = new SearchTieziAdapter(this, mDatas);
        recy.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshlayout.setRefreshHeader(new ClassicsHeader(this).setEnableLastTime(true).setFinishDuration(0));
        refreshlayout.setRefreshFooter(new ClassicsFooter(this).setFinishDuration(0));
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The adapter learns of the cleared list when the next response calls
                // notifyDataSetChanged.
                if (mDatas.size() > 0) {
                    mDatas.clear();
                }
                page = 1;
                requestSearchData();
                refreshLayout.finishRefresh();
            }
        });
        refreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // page stays incremented even if this request fails.
                page++;
                requestSearchData();
                refreshlayout.finishLoadMore();
            }
        });
    }

    private void requestSearchData() {
        // Trimmed current field text; it is final so the callback can use it, and it shadows the
        // searchContent field.
        final String searchContent = etSearchContent.getText().toString().trim();
        if (TextUtils.isEmpty(searchContent)) {
            // An empty keyword closes the screen, so clearing the field and then pulling to
            // refresh leaves the activity.
            finish();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        String userId = UserLoginManager.getInstance(this).getUserId();
        // user_id is added only when a logged-in user id exists; otherwise the request goes
        // without it.
        if (!TextUtils.isEmpty(userId)) {
            map.put("user_id", userId);
        }
        map.put("keyword", searchContent);
        map.put("page", page + "");
        OkHttpUtils.postString().url("https://app.sportsapp.example/app/Search/forum_search").mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map)).build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.ShowToast(SearchTieziActivity.this, e.getMessage());
                loadingDialogUtil.closeLoading();
                // An error hides the result panel, including results already loaded from earlier
                // pages.
                showEmptyView(false);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "onResponse: " + response);
                if (response != null) {
                    try {
                        if (response.length() > 0) {
                            SearchTieziBean searchTieziBean = new Gson().fromJson(response, SearchTieziBean.class);
                            List<SearchTieziBean.DataBean> data = searchTieziBean.getData();
                            mDatas.addAll(data);
                            adapter.notifyDataSetChanged();
                            // The server's total, not the list size; with total 37 and a first
                            // page of 10, the text reports 37.
                            int total = searchTieziBean.getTotal();
                            // Uses the trimmed keyword this request sent, so the count text
                            // matches the query actually made.
                            tvSearchCount.setText("含有“" + searchContent + "”的帖子有" + total + "个");
                            // This checks the accumulated list. Earlier
                            // results keep the list visible even when a later page is empty.
                            if (mDatas.size() > 0) {
                                showEmptyView(true);
                            } else {
                                showEmptyView(false);
                            }
                        }
                    } catch (Exception e) {
                        showEmptyView(false);
                        Log.e(TAG, "onResponse: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                loadingDialogUtil.closeLoading();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }
        });
    }

    /**
     * true shows the result panel and removes the empty view; false does the reverse. GONE frees
     * each hidden view's layout space.
     */
    public void showEmptyView(boolean show) {
        if (show) {
            llEmpty.setVisibility(View.GONE);
            llSearchResult.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
            llSearchResult.setVisibility(View.GONE);
        }
    }
}
