/*
 * Runs the search screen. initView fetches hot search terms and shows them as tappable chips, with
 * the locally saved history listed below. A keyboard search action or a tap on a chip posts the
 * keyword and shows post and article results in two lists. Three containers (history, results and
 * an empty message) are shown one at a time through changeResultView, showEmptyView and
 * showHistoryView. Each request opens the shared loading dialog before it starts and closes it
 * afterwards. The "next" row opens SearchTieziActivity with the text of the last search.
 */
package com.minerel.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.minerel.android.R;
import com.minerel.android.adapter.SearchResultNewsAdapter;
import com.minerel.android.adapter.SearchResultTieziAdapter;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.HotSearchBean;
import com.minerel.android.bean.SearchResultBean;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.ScreenUtils;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.minerel.android.view.FluidLayout;
import com.minerel.android.view.FullyLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class SearchActivity extends BaseActivity {
    /**
     * Tag used when logging server responses.
     */
    private static final String TAG = SearchActivity.class.getName();
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.rl_fluid)
    FluidLayout rlFluidRoot;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.ll_history_tab)
    LinearLayout llHistoryTab;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_del)
    ImageView ivDel;
    @BindView(R.id.iv_del_search)
    ImageView ivDelSearch;
    @BindView(R.id.history_root)
    ScrollView llHistroyRoot;
    @BindView(R.id.search_result)
    LinearLayout searchResult;
    @BindView(R.id.recy_search_tiezi)
    RecyclerView recySearchTiezi;
    @BindView(R.id.recy_search_news)
    RecyclerView recySearchNews;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;//搜索数据为空的情况
    @BindView(R.id.rl_next)
    RelativeLayout rlTieziNext;
    /**
     * Hot search terms from the server. Each successful response clears and refills this list, and
     * initHistorySearch then turns it into chips.
     */
    private List<String> hotSearch;
    /**
     * Shared loading dialog helper. Each request shows it in onBefore and closes it in onAfter.
     */
    private LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();
    private SearchResultTieziAdapter searchResultTieziAdapter;
    private SearchResultNewsAdapter searchResultNewsAdapter;
    /**
     * Article results, refilled in place by the search callback.
     */
    private List<SearchResultBean.ArticleListBean.DataBean> searchResultArticleList;
    /**
     * Post results, refilled in place by the search callback.
     */
    private List<SearchResultBean.ForumListBean.DataBeanX> searchResultTieziList;
    /**
     * Encoded form of the last non-empty search text, handed to SearchTieziActivity. It is set
     * when the query is submitted, before any reply, and stays null until the first submission.
     */
    private String searchContent;


    @Override
    public int getLayoutId() {
        return R.layout.act_search_main;
    }

    @Override
    public void initView() {
        // The list must exist before the request starts, because the response callback clears and
        // fills it.
        hotSearch = new ArrayList<>();
        requestHotSearch();
        initSearchResultRecy();
    }

    /**
     * Sets up the two result lists with vertical layout managers. Each list gets an adapter built
     * on the list object that the search callback later fills.
     */
    private void initSearchResultRecy() {
        searchResultTieziList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recySearchTiezi.setLayoutManager(layoutManager);
        // Turns nested scrolling off so the list does not take part in nested scrolling with its
        // parents.
        recySearchTiezi.setNestedScrollingEnabled(false);
        // Tells RecyclerView that adapter changes do not alter its own size, so
        // notifyDataSetChanged does not force it to re-measure.
        recySearchTiezi.setHasFixedSize(true);
        searchResultTieziAdapter = new SearchResultTieziAdapter(this, searchResultTieziList);
        recySearchTiezi.setAdapter(searchResultTieziAdapter);

        searchResultArticleList = new ArrayList<>();
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recySearchNews.setLayoutManager(manager);
        recySearchNews.setNestedScrollingEnabled(false);
        recySearchNews.setHasFixedSize(true);
        searchResultNewsAdapter = new SearchResultNewsAdapter(this, searchResultArticleList);
        recySearchNews.setAdapter(searchResultNewsAdapter);
    }

    /**
     * Posts an empty body to fetch the hot terms. On success the terms are replaced and
     * initHistorySearch rebuilds the chips and history rows. A null or empty response changes
     * nothing. A parse failure is caught and only printed, so the views are not rebuilt.
     */
    private void requestHotSearch() {
        OkHttpUtils.postString()
                .url("https://app.newsfeed.example/app/Search/hot_search")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows the exception message as a toast.
                        ToastUtil.ShowToast(SearchActivity.this, e.getMessage());
                        loadingDialogUtil.closeLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (null != response) {
                                if (response.length() > 0) {
                                    Log.e(TAG, "hot Search  onResponse: " + response);
                                    HotSearchBean hotSearchBean = new Gson().fromJson(response, HotSearchBean.class);
                                    // Clearing before addAll keeps terms from an earlier response
                                    // from being listed twice.
                                    if (hotSearch.size() > 0) {
                                        hotSearch.clear();
                                    }
                                    hotSearch.addAll(hotSearchBean.getHot_search());
                                    initHistorySearch();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Closes the dialog once the request is over, whatever its outcome.
                        loadingDialogUtil.closeLoading();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        loadingDialogUtil.showLoading(SearchActivity.this);
                        super.onBefore(request, id);
                    }
                });
    }

    @Override
    public void setListener() {
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();//返回按钮
            }
        });
        //显示删除历史
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopUpDialog();//清除按钮
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed, so input made only of spaces counts as empty. In that case
                // the clear icon is hidden and the history view comes back.
                String searchInput = etSearch.getText().toString().trim();//监听文本输入
                if (!TextUtils.isEmpty(searchInput)) {
                    ivDelSearch.setVisibility(View.VISIBLE);//有内容，显示删除按钮
                } else {
                    // INVISIBLE keeps the icon's space in the layout, so the field does not shift
                    // when the icon hides.
                    ivDelSearch.setVisibility(View.INVISIBLE);
                    showHistoryView();
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled and consumed. Returning false for
                // other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommomUtils.hideSoftInputKeyBoard(SearchActivity.this, etSearch);
                    requestSearchContentFromServer();
                    return true;
                }
                return false;
            }
        });
        ivDelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchInput = etSearch.getText().toString().trim();
                // Nothing to clear when the field is already blank.
                if (TextUtils.isEmpty(searchInput)) {
                    return;
                }
                // Clearing the text also fires afterTextChanged, which hides the clear icon.
                etSearch.setText("");
                showHistoryView();
            }
        });
        rlTieziNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchActivity.this, SearchTieziActivity.class);
                // Passes the encoded text of the last submitted search, or null if none has been
                // submitted yet.
                intent.putExtra("searchContent", searchContent);
                startActivity(intent);
            }
        });
    }

    /**
     * Checks the input, builds a JSON body with the keyword and an optional user_id, posts it, and
     * switches views by the result. For example, input " cat " from a user with id 7 sends keyword
     * "cat" and user_id "7".
     */
    private void requestSearchContentFromServer() {
        final String inputText = etSearch.getText().toString().trim();
        // Blank input shows a prompt toast and sends nothing, leaving the current view as it is.
        if (TextUtils.isEmpty(inputText)) {
            ToastUtil.ShowToast(this, "请输入内容");
            return;
        } else {
            // The encoded copy is kept only for the next screen. The request itself sends the raw
            // trimmed text.
            searchContent = CommomUtils.emojiStrEncode(inputText);
        }
        HashMap<String, String> params = new HashMap<>();
        String userId = UserLoginManager.getInstance(this).getUserId();
        // When no user id is stored, the body carries only the keyword.
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        params.put("keyword", inputText);
        OkHttpUtils.postString()
                .url("https://app.newsfeed.example/app/Search")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build()
                .execute(new MyStringCallback() {

                    @Override
                    public void onBefore(Request request, int id) {
                        loadingDialogUtil.showLoading(SearchActivity.this);
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.ShowToast(SearchActivity.this, e.getMessage());
                        loadingDialogUtil.closeLoading();
                        // A network failure falls back to the history view.
                        changeResultView(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        try {
                            // The query is saved to history as soon as any response arrives,
                            // before parsing, so even an unparseable reply records it.
                            CommomUtils.saveSearchHistory(inputText);
                            if (null != response) {
                                if (response.length() > 0) {
                                    // The lists are cleared in place rather than replaced, keeping
                                    // the same objects that initSearchResultRecy handed to the
                                    // adapters.
                                    if (searchResultArticleList.size() > 0) {
                                        searchResultArticleList.clear();
                                    }
                                    if (searchResultTieziList.size() > 0) {
                                        searchResultTieziList.clear();
                                    }
                                    // Any exception thrown while parsing or reading these sections
                                    // lands in the catch below, which switches to the history
                                    // view.
                                    SearchResultBean searchResultBean = new Gson().fromJson(response, SearchResultBean.class);
                                    List<SearchResultBean.ArticleListBean.DataBean> articleList = searchResultBean.getArticle_list().getData();
                                    List<SearchResultBean.ForumListBean.DataBeanX> forumList = searchResultBean.getForum_list().getData();
                                    searchResultTieziList.addAll(forumList);
                                    searchResultTieziAdapter.notifyDataSetChanged();
                                    searchResultArticleList.addAll(articleList);
                                    searchResultNewsAdapter.notifyDataSetChanged();
                                    // The empty view appears only when both lists are empty. For
                                    // example, 0 posts and 3 articles still shows the results.
                                    if (null != forumList && forumList.size() <= 0 && null != articleList && articleList.size() <= 0) {//显示为空的情况
                                        showEmptyView();
                                    } else {
                                        changeResultView(true);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            changeResultView(false);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        loadingDialogUtil.closeLoading();
                    }
                });
    }

    /**
     * Shows a confirmation dialog anchored to the bottom of the screen. Confirming clears the
     * stored history and hides the history list. Cancelling or tapping outside only dismisses it.
     */
    private void showPopUpDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View inflate = View.inflate(this, R.layout.dialog_del_mycomments, null);
        TextView tvCancle = (TextView) inflate.findViewById(R.id.tv_cancle);
        TextView tvDelTitle = (TextView) inflate.findViewById(R.id.tv_del_title);
        tvDelTitle.setText("确定删除历史记录？");
        TextView tvDel = (TextView) inflate.findViewById(R.id.tv_del);
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // 设置弹出的内容布局从底部显示
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        // The dialog spans the full screen width and takes the height of its content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommomUtils.clearHistory();
                llHistory.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds the hot-term chips in the fluid layout, then appends one row per saved history
     * entry, with a divider between rows.
     */
    private void initHistorySearch() {
        // Removes earlier chips so a repeated call does not duplicate them.
        rlFluidRoot.removeAllViews();
        rlFluidRoot.setGravity(Gravity.CENTER);
        FluidLayout.LayoutParams rl;
        for (int i = 0; i < hotSearch.size(); i++) {
            final TextView textView = new TextView(this);
            final String item = hotSearch.get(i);
            textView.setText(item);
            textView.setTextColor(getResources().getColor(R.color.c_666666));
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(getResources().getDrawable(R.drawable.shape_search_history));
            rl = new FluidLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, unlike the heights further down, which are converted
            // with dp2px.
            rl.setMargins(10, 10, 10, 10);
            // Tapping a chip puts its term in the field and searches at once. The setText also
            // fires the text watcher, which shows the clear icon.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etSearch.setText(item);
                    requestSearchContentFromServer();
                }
            });
            rlFluidRoot.addView(textView, rl);
        }
        List<String> local = CommomUtils.getSearchHistory();
        // With no saved history, both the history header and the history list are hidden.
        if (local.size() <= 0) {
            llHistoryTab.setVisibility(View.GONE);
            llHistory.setVisibility(View.GONE);
        } else {
            llHistory.setVisibility(View.VISIBLE);
            llHistory.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams ll;
            LinearLayout.LayoutParams llDivider;
            for (int i = 0; i < local.size(); i++) {
                final TextView textView = new TextView(this);
                final String item = local.get(i);
                textView.setText(item);
                textView.setTextColor(getResources().getColor(R.color.c_666666));
                textView.setTextSize(14);
                textView.setPadding(6, 6, 6, 6);
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                Drawable leftDrawable = getResources().getDrawable(R.drawable.ic_search_history);
                textView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
                // dp2px converts dp to pixels, so the drawable spacing and the 40 dp row height
                // scale with screen density.
                textView.setCompoundDrawablePadding(ScreenUtils.dp2px(this, 6));
                textView.setHeight(ScreenUtils.dp2px(this, 40));
                textView.setMaxLines(1);
                ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ll.setMargins(10, 10, 10, 10);
                final TextView tvDivider = new TextView(this);
                tvDivider.setBackgroundColor(getResources().getColor(R.color.c_e0e0e0));
                tvDivider.setHeight(ScreenUtils.dp2px(this, 1));
                llDivider = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        etSearch.setText(item);
                        requestSearchContentFromServer();
                    }
                });
                llHistory.addView(textView, ll);
                // Dividers go only between rows: 3 entries give 3 rows and 2 dividers.
                if (i < local.size() - 1) {
                    llHistory.addView(tvDivider, llDivider);
                }
            }
            local.clear();
        }
    }

    /**
     * true shows the results and false shows the history; either hides the empty view.
     */
    private void changeResultView(boolean isSuccess) {
        llEmpty.setVisibility(View.GONE);
        // The search callback passes true when it has any results, and false after a network error
        // or a parse failure.
        if (isSuccess) {
            searchResult.setVisibility(View.VISIBLE);
            llHistroyRoot.setVisibility(View.GONE);
        } else {
            searchResult.setVisibility(View.GONE);
            llHistroyRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown when a search returned no posts and no articles.
     */
    private void showEmptyView() {
        llEmpty.setVisibility(View.VISIBLE);
        llHistroyRoot.setVisibility(View.GONE);
        searchResult.setVisibility(View.GONE);
    }

    /**
     * Used when the field is cleared. It hides both the results and the empty message.
     */
    private void showHistoryView() {
        llEmpty.setVisibility(View.GONE);
        llHistroyRoot.setVisibility(View.VISIBLE);
        searchResult.setVisibility(View.GONE);
    }
}
