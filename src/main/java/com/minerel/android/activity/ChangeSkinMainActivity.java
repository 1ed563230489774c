/*
 * Builds the skin picker screen. initView creates one ChangeSkinMainBean per skin, in the order
 * default, new year, ball star. Each bean gets a title, a free label, a thumbnail drawable, a skin
 * position constant and four preview drawables, and the list goes to ChangeSkinMainAdapter in a
 * vertical three-column grid. The bean fields match what ChangeSkinDetaiActivity reads from its
 * "skinBean" extra, including the skin position it compares with the stored preference.
 */
package com.minerel.android.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.minerel.android.R;
import com.minerel.android.adapter.ChangeSkinMainAdapter;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.ChangeSkinMainBean;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.Constants;

import java.util.LinkedList;
import java.util.List;

/*
* 更换皮肤 主界面
* */
public class ChangeSkinMainActivity extends BaseActivity {


    /**
     * With three beans and three columns, every skin sits on one grid row; a fourth skin would
     * start a second row.
     */
    private static final int COLUMN_COUNT = 3;
    @BindView(R.id.recy_change_skin_main)
    RecyclerView recyChangeSkin;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @Override
    public void initView() {
        tvTitle.setText("主题换肤");
        List<ChangeSkinMainBean> skinMainBeans = new LinkedList<>();

        // The list order here is the order handed to the adapter.
        ChangeSkinMainBean defaultPimpleBean = new ChangeSkinMainBean();
        defaultPimpleBean.setFreeType("免费");
        // setImgPath receives a drawable resource id, not a file path.
        defaultPimpleBean.setImgPath(R.drawable.default_thumbnail);
        defaultPimpleBean.setTitle("默认皮肤");
        defaultPimpleBean.setSkinPos(Constants.SKIN_POS_DEFAULT);

        // Each skin gets exactly four preview ids; the detail page shows them in a horizontal
        // list.
        List<Integer> defaultThumbnails = new LinkedList<>();
        defaultThumbnails.add(R.drawable.default_img_1);
        defaultThumbnails.add(R.drawable.default_img_2);
        defaultThumbnails.add(R.drawable.default_img_3);
        defaultThumbnails.add(R.drawable.default_img_4);
        defaultPimpleBean.setThumbs(defaultThumbnails);

        skinMainBeans.add(defaultPimpleBean);

        ChangeSkinMainBean NewYearPimpleBean = new ChangeSkinMainBean();
        NewYearPimpleBean.setFreeType("免费");
        NewYearPimpleBean.setImgPath(R.drawable.newyears_thumbnail);
        NewYearPimpleBean.setTitle("新年快乐");
        NewYearPimpleBean.setSkinPos(Constants.SKIN_POS_NEWYEAR);

        List<Integer> newYearThumbs = new LinkedList<>();
        newYearThumbs.add(R.drawable.newyear_default_img_1);
        newYearThumbs.add(R.drawable.newyear_default_img_2);
        newYearThumbs.add(R.drawable.newyear_default_img_3);
        newYearThumbs.add(R.drawable.newyear_default_img_4);
        NewYearPimpleBean.setThumbs(newYearThumbs);

        skinMainBeans.add(NewYearPimpleBean);

        ChangeSkinMainBean BallStarPimpleBean = new ChangeSkinMainBean();
        BallStarPimpleBean.setFreeType("免费");
        BallStarPimpleBean.setImgPath(R.drawable.ballstar_thumbnail);
        BallStarPimpleBean.setTitle("球星皮肤");
        // The skin position decides which apply branch the detail page's click handler takes for
        // this bean.
        BallStarPimpleBean.setSkinPos(Constants.SKIN_POS_STAR); //1代表默认皮肤，2代表新年皮肤，3代表球星皮肤

        List<Integer> ballStarThumbs = new LinkedList<>();
        ballStarThumbs.add(R.drawable.ballstar_default_img_1);
        ballStarThumbs.add(R.drawable.ballstar_default_img_2);
        ballStarThumbs.add(R.drawable.ballstar_default_img_3);
        ballStarThumbs.add(R.drawable.ballstar_default_img_4);
        BallStarPimpleBean.setThumbs(ballStarThumbs);

        skinMainBeans.add(BallStarPimpleBean);


        // Vertical is already GridLayoutManager's default; setting it keeps extra rows scrolling
        // downward.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, COLUMN_COUNT);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyChangeSkin.setLayoutManager(gridLayoutManager);
        ChangeSkinMainAdapter changeSkinMainAdapter = new ChangeSkinMainAdapter(this, skinMainBeans);
        recyChangeSkin.setAdapter(changeSkinMainAdapter);

    }

    @Override
    public void setListener() {
        // The back icon only closes this screen; no skin state is read or written here.
        ivBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_change_skin_main;
    }
}
