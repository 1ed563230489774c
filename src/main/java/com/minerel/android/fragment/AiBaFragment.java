/*
 * Hosts two child page fragments in a ViewPager paired with a CaterpillarIndicator title bar, and
 * sizes a placeholder view to the status bar height. Attachment comes first: onAttach stores the
 * host activity and the context that showStatusBar later needs. onCreateView then binds the views
 * with ButterKnife, builds the pages and titles, and adjusts the status bar. The bindings are
 * released in onDestroyView. The data list is shared with the inner adapter, which serves pages
 * straight from it.
 */
package com.minerel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chaek.android.widget.CaterpillarIndicator;
import com.minerel.android.R;
import com.minerel.android.activity.MainActivity;
import com.minerel.android.utiljar.slidingmenu.BarUtils;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.base.SkinBaseFragment;

/**
 * 爱吧
 */
public class AiBaFragment extends SkinBaseFragment {

    @BindView(R.id.aiba_title_bar)
    CaterpillarIndicator aibaTitleBar;
    @BindView(R.id.aiba_viewpage)
    ViewPager aibaViewpage;
    @BindView(R.id.tv_statusbar_main)
    TextView tvStatusBar;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, so the bound
     * view fields are valid only between those two calls.
     */
    Unbinder unbinder;
    private MainActivity mainActivity;
    /**
     * Index order matters: page 0 is TieZiFragment and page 1 is CircleFragment, matching the
     * order of the titles passed to the indicator.
     */
    private List<Fragment> data;
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    private void onAttachContext(Context context) {
        // The context stored here is read by showStatusBar to look up the status bar height.
        this.context = context;
    }

    /**
     * This deprecated overload is where mainActivity is set; showStatusBar depends on it being a
     * MainActivity, and the cast throws for any other host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
        onAttachContext(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the root's layout_* attributes are not applied from a container; the
        // ViewPager attaches the returned view itself.
        View view = inflater.inflate(R.layout.frag_aiba, null);
        // Binding must happen before initView and showStatusBar, because both read the bound view
        // fields.
        unbinder = ButterKnife.bind(this, view);
        initView();
        showStatusBar();
        setListener();
        return view;
    }

    public void initView() {
        data = new ArrayList<>();
        data.add(new TieZiFragment());
        data.add(new CircleFragment());
        // The pages are owned by this fragment's child manager, so they follow its view.
        MyAdapter adapter = new MyAdapter(getChildFragmentManager());
        aibaViewpage.setAdapter(adapter);
        // Tapping the pager area sets the indicator's selected text color to white.
        aibaViewpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aibaTitleBar.setTextColorSelected(getResources().getColor(R.color.c_ffffff));
            }
        });
        List<CaterpillarIndicator.TitleInfo> list = new ArrayList<>();
        list.add(new CaterpillarIndicator.TitleInfo("帖子"));
        list.add(new CaterpillarIndicator.TitleInfo("圈子"));
        // The titles list has the same length and order as data, so title i labels page i. For
        // example, "圈子" at index 1 names CircleFragment.
        aibaTitleBar.init(0, list, aibaViewpage);
    }

    private void showStatusBar() {
        // FLAG_TRANSLUCENT_STATUS exists from KitKat on. The window then draws under the status
        // bar, so the placeholder is given that exact height to push content below it. On older
        // versions it is removed instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = BarUtils.getStatusBarHeight(context);
            // The cast requires tvStatusBar's parent to be a LinearLayout; any other parent makes
            // this throw ClassCastException.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tvStatusBar.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = statusBarHeight;// 控件的高设成状态栏高度
            tvStatusBar.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        } else {
            tvStatusBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls the bound fields; a second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    public void setListener() {

    }

    /**
     * getItem returns the prebuilt instance at that index rather than creating a new one, and
     * getCount follows data's current size.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {

        private MyAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }
    }
}
