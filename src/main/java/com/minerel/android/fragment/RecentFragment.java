/*
 * Lists the articles of one category page by page and moves the first five articles of page 1 into
 * an auto-playing image banner. Page 1 is requested on the first lazy load, on pull-to-refresh and
 * on each UpdateRecentArticleEvent from EventBus; the last two reset page to 1 and clear the
 * article and banner lists before the request. Load-more raises page and appends the results.
 * Every request and callback shares the page field, and a failed load-more steps it back. init
 * must run before lazyLoad or any event, because it builds the lists, adapter and listeners that
 * the callbacks use.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.minerel.android.R;
import com.minerel.android.activity.ArticleDetailActivity;
import com.minerel.android.activity.MainActivity;
import com.minerel.android.adapter.RecentAdapter;
import com.minerel.android.bean.BannerBean;
import com.minerel.android.bean.HomeArctileListBean;
import com.minerel.android.events.UpdateRecentArticleEvent;
import com.minerel.android.util.LoadingDialogUtil;
import com.minerel.android.util.MyStringCallback;
import com.minerel.android.util.ToastUtil;
import com.minerel.android.util.UserLoginManager;
import com.minerel.android.view.MaxRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentFragment extends LazyloadFragment {
    private static final String TAG = RecentFragment.class.getName();
    private Banner banner;
    private MaxRecyclerView recy;
    /**
     * Read in init from the arguments written by newInstance, and sent as cat_id with every
     * request.
     */
    private String catId;
    /**
     * articleIds, images, titles and catNames are parallel lists rebuilt from bannerList, so one
     * index refers to the same banner slide in each list.
     */
    private List<String> articleIds;
    private List<String> images;
    private List<String> titles;
    private List<BannerBean> bannerList;
    /**
     * Starts at 1; a value of 1 means a refresh that may rebuild the banner, and any higher value
     * means a load-more that only appends.
     */
    private int page = 1;
    /**
     * Holds the articles shown below the banner; it is cleared on refresh or event and appended to
     * on every successful response.
     */
    private List<HomeArctileListBean.DataBean> articleLists;
    private RecentAdapter adapter;
    /**
     * Set only in onAttach(Activity), whose cast requires a MainActivity host; setListener builds
     * the layout manager from it.
     */
    private MainActivity mainActivity;
    private Context context;
    private List<String> catNames;
    private RelativeLayout rlEmptyRoot;
    private SmartRefreshLayout refreshlayout;
    LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mainActivity = (MainActivity) activity;
        onAttachContext(activity);
    }

    private void onAttachContext(Context context) {
        this.context = context;
    }

    /**
     * Create the fragment here, because init reads catId from these arguments and getArguments
     * returns null for a fragment built without them.
     */
    public static RecentFragment newInstance(String catId) {
        RecentFragment recentFragment = new RecentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("catId", catId);
        recentFragment.setArguments(bundle);
        return recentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so events reach the fragment for its whole
        // created lifetime.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread and performs the same reset as pull-to-refresh without any gesture;
     * it depends on init having created the lists and adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UpdateRecentArticleEvent updateRecentArticleEvent) {
        page = 1;
        articleLists.clear();
        bannerList.clear();
        adapter.notifyDataSetChanged();
        requestDataList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running for a fragment the bus does not
        // hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void init() {
        Bundle arguments = getArguments();
        catId = arguments.getString("catId");
        banner = rootView.findViewById(R.id.banner);
        recy = rootView.findViewById(R.id.recy);
        rlEmptyRoot = rootView.findViewById(R.id.rl_emptyview);
        refreshlayout = rootView.findViewById(R.id.refreshlayout);
        // initView must run before setListener, which passes articleLists to RecentAdapter, and
        // initBannerConfig sets up the banner before any response can call showBanner.
        initView();
        initBannerConfig();
        setListener();
    }

    @Override
    protected void lazyLoad() {
        // The loading dialog opens only for the first lazy load, but onAfter closes it after every
        // request, including refreshes and load-mores.
        loadingDialogUtil.showLoading(context);
        requestData();
    }

    private void requestData() {
        requestDataList();
    }

    private void requestDataList() {
        Gson gson = new Gson();
        HashMap<String, String> params = new HashMap<>();
        // For example, catId "3", page 2 and user id "17" serialize to
        // {"cat_id":"3","page":"2","user_id":"17"}, with keys in HashMap order; page is sent as a
        // string, and user_id is omitted when it is null or empty.
        params.put("cat_id", catId);
        params.put("page", page + "");
        String userId = UserLoginManager.getInstance(context).getUserId();
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        OkHttpUtils.postString().url("https://api.backend.example/app/Article/list").mediaType(MediaType.parse("application/json; charset=utf-8")).content(gson.toJson(params)).build().execute(new MyStringCallback() {
            @Override
            public void onBefore(Request request, int id) {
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
                // A failed load-more closes the footer and steps page back, while a failed refresh
                // closes the header; in both cases the empty view covers the list and the
                // exception message is shown as a toast.
                if (page != 1) {
                    refreshlayout.finishLoadMore();
                    page--;
                } else {
                    refreshlayout.finishRefresh();
                }
                showEmptyView(false);
                ToastUtil.ShowToast(context, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // A null or empty body leaves the lists and views unchanged.
                    if (response != null && response.length() > 0) {
                        Gson gson = new Gson();
                        HomeArctileListBean listBean = gson.fromJson(response, HomeArctileListBean.class);
                        List<HomeArctileListBean.DataBean> data = listBean.getData();
                        // tempList is a copy, so indexes 0 to 4 stay fixed while those items are
                        // removed from data inside the loop; for example, a page 1 of 12 articles
                        // gives five banner slides and appends the remaining 7 to articleLists.
                        List<HomeArctileListBean.DataBean> tempList = new ArrayList<>();
                        tempList.addAll(data);
                        // Exactly five items or fewer on page 1 hides the banner and leaves
                        // bannerList as it was; a short later page leaves the banner alone.
                        if (tempList.size() > 5) {
                            if (page == 1) {
                                bannerList.clear();
                                for (int i = 0; i < 5; i++) {
                                    HomeArctileListBean.DataBean dataBean = tempList.get(i);
                                    String catName = dataBean.getCat_name();
                                    String thumb_url = dataBean.getThumb_url();
                                    String article_name = dataBean.getArticle_name();
                                    String articleId = dataBean.getId();
                                    BannerBean bannerBean = new BannerBean();
                                    bannerBean.setId(articleId);
                                    bannerBean.setImg_url(thumb_url);
                                    bannerBean.setCat_name(catName);
                                    bannerBean.setTitle(article_name);
                                    bannerList.add(bannerBean);
                                    // remove(Object) deletes the first element of data equal to
                                    // dataBean, so the item leaves the article list as well as
                                    // becoming a slide.
                                    data.remove(dataBean);
                                }
                                showBanner(true);
                            }
                        } else if (page == 1) {
                            showBanner(false);
                        }
                        if (page != 1) {
                            refreshlayout.finishLoadMore();
                        } else {
                            refreshlayout.finishRefresh();
                        }
                        // data is trimmed only on page 1, so every item from a later page is
                        // appended.
                        articleLists.addAll(data);
                        adapter.notifyDataSetChanged();
                        // The empty view follows the response's total rather than the number of
                        // items received, so a total of 0 shows it even on a load-more.
                        if (listBean.getTotal() == 0) {
                            showEmptyView(false);
                        } else {
                            showEmptyView(true);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure ends the current refresh or load-more, steps a failed
                    // load-more's page back, and shows the empty view even when earlier pages are
                    // already on screen.
                    if (page != 1) {
                        refreshlayout.finishLoadMore();
                        page--;
                    } else {
                        refreshlayout.finishRefresh();
                    }
                    showEmptyView(false);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * INVISIBLE keeps the banner's space in the layout, unlike the GONE used to hide the empty
     * view.
     */
    private void showBanner(boolean isShow) {
        if (isShow) {
            banner.setVisibility(View.VISIBLE);
            initBannerDatas();
        } else {
            banner.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clearing first keeps all four parallel lists the same length as bannerList, so a click
     * position indexes them consistently; start then applies the new images and titles to the
     * banner.
     */
    private void initBannerDatas() {
        images.clear();
        titles.clear();
        articleIds.clear();
        catNames.clear();
        for (int i = 0; i < bannerList.size(); i++) {
            BannerBean bean = bannerList.get(i);
            images.add(bean.getImg_url());
            titles.add(bean.getTitle());
            articleIds.add(bean.getId());
            catNames.add(bean.getCat_name());
        }
        banner.setImages(images);
        banner.setBannerTitles(titles);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position is looked up at click time, so it maps to the slides set by the
                // latest initBannerDatas call and opens ArticleDetailActivity with that slide's id
                // and cat_name.
                String articleid = articleIds.get(position);
                String catName = catNames.get(position);
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                intent.putExtra("id", articleid);
                intent.putExtra("cat_name", catName);
                context.startActivity(intent);
            }
        });
        banner.start();
    }

    /**
     * Creates every list empty; it must run before setListener and before any request or event
     * touches them.
     */
    private void initView() {
        articleLists = new ArrayList<>();
        bannerList = new ArrayList<>();
        images = new ArrayList<>();
        titles = new ArrayList<>();
        articleIds = new ArrayList<>();
        catNames = new ArrayList<>();
    }

    private void initBannerConfig() {
        // Style and indicator gravity are passed to Banner as plain ints; autoplay uses a delay of
        // 2000 between slides, and onStart and onStop start and stop it.
        banner.setBannerStyle(5);
        banner.setIndicatorGravity(7);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        banner.setDelayTime(2000);
    }

    private void setListener() {
        refreshlayout.setRefreshHeader(new ClassicsHeader(context).setEnableLastTime(true).setFinishDuration(0));
        refreshlayout.setRefreshFooter(new ClassicsFooter(context).setFinishDuration(0));
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // page, articleLists and bannerList are reset and the adapter is notified before
                // the request, so old rows disappear while page 1 loads.
                page = 1;
                articleLists.clear();
                bannerList.clear();
                adapter.notifyDataSetChanged();
                requestDataList();
            }
        });
        refreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page goes up before the request and goes back down if it fails, so a failed
                // load-more asks for the same page next time.
                page++;
                requestDataList();
            }
        });
        // Built from mainActivity, so this depends on onAttach(Activity) having run.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mainActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recy.setNestedScrollingEnabled(false);
        recy.setLayoutManager(layoutManager);
        // The cast relies on RecyclerView's default item animator, which is a SimpleItemAnimator;
        // turning off change animations keeps notified rows from cross-fading.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recy.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        adapter = new RecentAdapter(context, articleLists);
        // Stable ids require RecentAdapter to give each article a fixed id.
        adapter.setHasStableIds(true);
        recy.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        // Autoplay runs only between onStart and onStop, so the banner does not advance while the
        // fragment is stopped.
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    /**
     * 图片加载
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Glide loads each slide with DiskCacheStrategy.ALL, which caches both the source and
            // the transformed image, and shows the default placeholder drawable when loading
            // fails.
            RequestOptions requestOptions = new RequestOptions().error(R.drawable.placeholder_img_default_comments).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(path).apply(requestOptions).into(imageView);
        }
    }

    @Override
    protected int setContentView() {
        // Supplies the layout resource that init searches for the banner, list, empty view and
        // refresh layout.
        return R.layout.frag_recent;
    }

    /**
     * Passing true hides the empty view; passing false shows it over the list.
     */
    private void showEmptyView(boolean hasData) {
        if (hasData) {
            rlEmptyRoot.setVisibility(View.GONE);
        } else {
            rlEmptyRoot.setVisibility(View.VISIBLE);

        }
    }

}
