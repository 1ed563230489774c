/*
 * Searches forum circles within one category, whose id and name arrive as intent extras. A
 * keyboard search action, a pull-to-refresh or a load-more posts the keyword, page and cat_id as
 * JSON and appends the parsed results to searchResultList, the same list the adapter displays. The
 * page counter and that list are shared by all three triggers: a new search or refresh clears the
 * list and sets page to 1 before requesting, while load-more increments page first so results
 * accumulate page by page. The list and adapter are created in initView, and the listeners
 * registered in setListener use them whenever they fire.
 */
package com.minerel.android.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.minerel.android.adapter.SearchCircleAdapter;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.SearchCircleBean;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class SearchCircleActivity extends BaseActivity {

    /**
     * 圈子搜索界面
     */
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_del_search_cirlce)
    ImageView ivDelSearch;
    @BindView(R.id.recy_search_result)
    RecyclerView recySearchResult;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.refreshlayout)
    SmartRefreshLayout refreshlayout;

    /**
     * Adapter built over searchResultList itself, so appending to that list and calling
     * notifyDataSetChanged is how new results reach the screen.
     */
    private SearchCircleAdapter searchResultAdapter;
    private List<SearchCircleBean.DataBean> searchResultList;
    /**
     * Current result page sent to the server; set to 1 by every new search or refresh, raised by
     * load-more and lowered again on a failed request past page 1.
     */
    private int page;
    private static final String TAG = SearchCircleActivity.class.getName();
    /**
     * Category id from the "catId" extra, sent as cat_id with every request; null when the extra
     * is absent.
     */
    private String catId;
    /**
     * Category name from the "catName" extra, handed to the adapter.
     */
    private String catName;

    @Override
    public int getLayoutId() {
        return R.layout.act_search_circle;
    }

    @Override
    public void initView() {
        catId = getIntent().getStringExtra("catId");
        catName = getIntent().getStringExtra("catName");
        initSearchResultRecy();
    }

    /**
     * Builds the empty result list and a vertical list adapter over it; must run before any
     * request, since responses append to this list.
     */
    private void initSearchResultRecy() {
        searchResultList = new ArrayList<>();
        LinearLayoutManager layoutmanager = new LinearLayoutManager(SearchCircleActivity.this);
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
        recySearchResult.setLayoutManager(layoutmanager);
        recySearchResult.setNestedScrollingEnabled(false);
        recySearchResult.setHasFixedSize(true);
        recySearchResult.setFocusable(false);
        searchResultAdapter = new SearchCircleAdapter(this, searchResultList);
        searchResultAdapter.setHasStableIds(true);
        ((SimpleItemAnimator) recySearchResult.getItemAnimator()).setSupportsChangeAnimations(false);//去除局部刷新变换动画
        searchResultAdapter.setCatName(catName);
        recySearchResult.setAdapter(searchResultAdapter);

    }

    @Override
    public void setListener() {
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reads the trimmed field text rather than the Editable, so whitespace-only input
                // counts as empty and hides the clear icon.
                String content = etSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    ivDelSearch.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE, so the icon keeps its layout space and the field
                    // does not shift as the icon toggles.
                    ivDelSearch.setVisibility(View.INVISIBLE);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action starts a query and is consumed with true;
                // other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Clears old results and resets to page 1 so a new keyword does not append to
                    // the previous keyword's list.
                    searchResultList.clear();
                    searchResultAdapter.notifyDataSetChanged();
                    page = 1;
                    requestSearchContentFromServer();
                    return true;
                }
                return false;
            }
        });

        ivDelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etSearch.getText().toString().trim();
                // Whitespace-only text is left in place, which matches the icon being hidden in
                // that state.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                etSearch.setText("");
            }
        });
        // A finish duration of 0 makes the header and footer collapse at once when finishRefresh
        // or finishLoadMore is called.
        refreshlayout.setRefreshHeader(new ClassicsHeader(this).setEnableLastTime(true).setFinishDuration(0));
        refreshlayout.setEnableLoadMore(true);
        refreshlayout.setRefreshFooter(new ClassicsFooter(this).setFinishDuration(0));
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                searchResultList.clear();
                searchResultAdapter.notifyDataSetChanged();
                page = 1;
                requestSearchContentFromServer();
                // Called right after the request is queued, not when it completes, so the pull
                // indicator closes at once and showLoading covers the wait.
                refreshLayout.finishRefresh();
            }
        });
        refreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Page is incremented even when the request is rejected for empty input; a failed
                // request steps it back in onError.
                page++;
                requestSearchContentFromServer();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Sends one page of results for the current field text; empty or whitespace-only input shows a
     * toast and returns without a request or loading indicator.
     */
    private void requestSearchContentFromServer() {
        String keyword = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.ShowToast(this, "请输入内容");
            return;
        }
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("keyword", keyword);
        // Uses the category from the intent, so results stay within the category this screen was
        // opened for.
        map.put("cat_id", catId);
        // Posts the map serialized by Gson as a JSON body, so page travels as a string, for
        // example "2".
        OkHttpUtils.postString().url("https://app.sportsapp.example/app/Forum/search_v2").mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map)).build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows the exception message as a toast; closes loading here as well as
                        // in onAfter.
                        ToastUtil.ShowToast(SearchCircleActivity.this, e.getMessage());
                        closeLoading();
                        if (page > 1) page--;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        if (response != null) {

                            try {
                                if (response.length() > 0) {
                                    // Non-JSON text makes Gson throw, and a null data list makes
                                    // addAll throw; the catch turns both into the empty view.
                                    SearchCircleBean searchCircleBean = new Gson().fromJson(response, SearchCircleBean.class);
                                    List<SearchCircleBean.DataBean> data = searchCircleBean.getData();
                                    // Appends rather than replaces; page 1 starts from a cleared
                                    // list, so later pages accumulate beneath it.
                                    searchResultList.addAll(data);
                                    // Checks the whole accumulated list, so if page 1 gave 10
                                    // items and page 2 gave 0, the size is 10 and the empty view
                                    // stays hidden.
                                    if (searchResultList.size() > 0) {
                                        showEmptyView(true);
                                    } else {
                                        showEmptyView(false);
                                    }
                                    searchResultAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                showEmptyView(false);
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        closeLoading();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }
                });
    }

    /**
     * Passing true means results exist and hides the empty placeholder; false shows it. INVISIBLE
     * keeps the placeholder's layout space.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            llEmpty.setVisibility(View.INVISIBLE);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

}
