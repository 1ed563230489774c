/*
 * Hosts the personal moments screen: a ViewPager of four fragments (trends, album, videos,
 * schedule) with a CaterpillarIndicator tab row tied to it. initView builds the fragment list and
 * a matching title list, whose order must agree because both the indicator and the adapter work by
 * position. The header's right icon opens PublishMomentsActivity. Back presses and pausing go
 * through Jzvd so that video playback inside the pages is handled.
 */
package com.minerel.android.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.Jzvd;

import com.chaek.android.widget.CaterpillarIndicator;
import com.minerel.android.R;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.fragment.MomentsAlbumFragment;
import com.minerel.android.fragment.MomentsMatchesFragment;
import com.minerel.android.fragment.MomentsTrendsFragment;
import com.minerel.android.fragment.MomentsVideosFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人动态首页
 */

public class MomentsActivity extends BaseActivity {

    @BindView(R.id.indicator_moments)
    CaterpillarIndicator indicator; // 头部tab
    @BindView(R.id.vp_moments_main)
    ViewPager vpMoments;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_share)
    ImageView ivRight;
    private int currentPos;
    /**
     * Page fragments by position, built once in initView; MyAdapter reads from this list, so it is
     * filled before the adapter is set.
     */
    private List<Fragment> fragments;

    @Override
    public void initView() {
        tvTitle.setText("个人动态");
        ivRight.setVisibility(View.VISIBLE);
        // The iv_share view is used as a camera button on this screen.
        ivRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_1));
        fragments = new ArrayList<>();
        fragments.add(new MomentsTrendsFragment()); // 动态
        fragments.add(new MomentsAlbumFragment()); // 相册
        fragments.add(new MomentsVideosFragment()); // 视频
        fragments.add(new MomentsMatchesFragment()); // 赛程

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        vpMoments.setAdapter(adapter);

        // Clicking the pager sets the indicator's selected text color to white.
        vpMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indicator.setTextColorSelected(getResources().getColor(R.color.c_ffffff));
            }
        });

        List<CaterpillarIndicator.TitleInfo> titleInfos = new ArrayList<>();
        titleInfos.add(new CaterpillarIndicator.TitleInfo("动态"));
        titleInfos.add(new CaterpillarIndicator.TitleInfo("相册"));
        titleInfos.add(new CaterpillarIndicator.TitleInfo("视频"));
        titleInfos.add(new CaterpillarIndicator.TitleInfo("赛程"));
        // Starts on tab 0 and links the indicator to the pager so that tabs and pages switch
        // together.
        indicator.init(0, titleInfos, vpMoments);

    }

    @Override
    public void setListener() {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_moments_main;
    }

    /**
     * FragmentStatePagerAdapter over the prebuilt list; getItem returns the stored instance rather
     * than creating a new one.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {

        private MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share: // 发布动态
                startActivity(new Intent(this, PublishMomentsActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When Jzvd reports that it handled the back press, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every Jzvd player whenever the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }
}
