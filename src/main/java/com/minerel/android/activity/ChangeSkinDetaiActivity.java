/*
 * Shows one skin's details (title, free or paid label, preview images) and lets the user apply it.
 * initView reads the bean from the intent's "skinBean" extra, plus two SPUtils preferences:
 * "them_flag_type" (the last chosen skin position) and "change_skin_flag". From these it decides
 * whether the button shows the skin as in use. setListener picks one of the apply methods by
 * skinPos. Each apply method writes those same two preferences, so the stored values are what the
 * next visit to this page reads back.
 */
package com.minerel.android.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import com.minerel.android.R;
import com.minerel.android.adapter.CardRvAdapter;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.bean.ChangeSkinMainBean;
import com.minerel.android.helper.CustomSnapHelper;
import com.minerel.android.helper.OnMultiClickListener;
import com.minerel.android.util.Constants;
import com.minerel.android.util.ToastUtil;

import java.util.List;

import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.SkinLoaderListener;
import solid.ren.skinlibrary.loader.SkinManager;

/*
* 换肤详情页面
* */
public class ChangeSkinDetaiActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_use)
    Button btnUseSkin;
    @BindView(R.id.tv_free_type)
    TextView tvFreeType;//免费的还是付费的
    @BindView(R.id.recy)
    RecyclerView recy;

    private static final String TAG = "com.minerel.android.activity.ChangeSkinDetaiActivity";
    private CardRvAdapter cardRvAdapter;//图片
    private int skinPos;

    @Override
    public void initView() {

        // On first launch both reads fall back to their defaults, false and the default skin
        // position, so the default skin counts as the stored choice.
        boolean change_skin_flag = SPUtils.getInstance().getBoolean("change_skin_flag", false);
        int them_flag_type = SPUtils.getInstance().getInt("them_flag_type", Constants.SKIN_POS_DEFAULT);

        //获取intent传递过来的主题bean
        ChangeSkinMainBean changeSkinMainBean = (ChangeSkinMainBean) getIntent().getSerializableExtra("skinBean");
        // The launching intent must carry a ChangeSkinMainBean under "skinBean"; otherwise
        // getTitle is called on null and initView throws.
        String title = changeSkinMainBean.getTitle();
        tvTitle.setText(title);
        final String freeType = changeSkinMainBean.getFreeType();
        tvFreeType.setText(freeType);
         skinPos = changeSkinMainBean.getSkinPos();

        // The button is set only when the stored position equals this page's skin; otherwise no
        // branch runs and the button keeps its initial state. Example: stored position is the star
        // skin with the flag true, so the star page shows a disabled "使用中" and the new-year page
        // leaves the button alone.
        if(skinPos == Constants.SKIN_POS_NEWYEAR && them_flag_type == skinPos){//新年皮肤是使用中
            btnUseable(change_skin_flag);

        }else if(skinPos == Constants.SKIN_POS_STAR && them_flag_type == skinPos){
            btnUseable(change_skin_flag);
        }else if(skinPos == Constants.SKIN_POS_DEFAULT && them_flag_type ==skinPos ){
            // The default skin ignores change_skin_flag and asks the skin library's config
            // instead, since useDefaultSkin always stores the flag as false.
            if (SkinConfig.isDefaultSkin(this)) {
                btnUseable(true);
            } else {
                btnUseable(false);
            }
        }

        else if(skinPos == Constants.SKIN_POS_HUYAN && them_flag_type == skinPos){ // 夜间模式
            btnUseable(change_skin_flag);
        }



        //获取图片集合
        List<Integer> thumbs = changeSkinMainBean.getThumbs();
        //初始化recy
        recy.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // thumbs holds drawable resource ids, laid out left to right in a horizontal list.
        cardRvAdapter = new CardRvAdapter(this, thumbs);
        recy.setAdapter(cardRvAdapter);

        CustomSnapHelper customSnapHelper = new CustomSnapHelper();
        customSnapHelper.attachToRecyclerView(recy);

    }

    /**
     * true disables the button under the in-use label, so an applied skin cannot be applied again;
     * false re-enables it with the apply label.
     */
    private void btnUseable(boolean inUse) {
        if (inUse) {
            btnUseSkin.setEnabled(false);
            btnUseSkin.setText("使用中");
        } else {
            btnUseSkin.setEnabled(true);
            btnUseSkin.setText("立即使用");
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Dispatches on skinPos; a position matching none of the four constants does nothing.
        btnUseSkin.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //调用界面主题替换方法
                if (skinPos == Constants.SKIN_POS_NEWYEAR) {//新年皮肤
                    useOtherSkin("them_newyear.skin");
                } else if (skinPos == Constants.SKIN_POS_STAR) {//球星皮肤
                    useOtherSkin("them_ballstar.skin");
                } else if (skinPos == Constants.SKIN_POS_DEFAULT) {
                    useDefaultSkin();
                } else if (skinPos == Constants.SKIN_POS_HUYAN) {
                    useNightSkin();
                }

            }
        });
    }

    /**
     * Night mode is applied and saved at once, with no loading dialog, unlike loadSkin which
     * reports through callbacks.
     */
    private void useNightSkin() {
        SkinManager.getInstance().nightMode();
        SPUtils.getInstance().put("them_flag_type", skinPos);
        SPUtils.getInstance().put("change_skin_flag", true);
        btnUseable(true);
    }

    /**
     * skinname is the skin package file handed to SkinManager.loadSkin; the outcome arrives
     * through the listener, which is where the preferences are saved.
     */
    private void useOtherSkin(String skinname) {
        SkinManager.getInstance().loadSkin(
                skinname
                , new SkinLoaderListener() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess() {
                        ToastUtil.ShowToast(ChangeSkinDetaiActivity.this, "替换成功！");
                        SPUtils.getInstance().put("them_flag_type", skinPos);
                        SPUtils.getInstance().put("change_skin_flag", true);
                        btnUseable(true);
                        closeLoading();
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        ToastUtil.ShowToast(ChangeSkinDetaiActivity.this, "替换失败！");
                        // Failure still stores this skin's position but with the flag false, so
                        // the next visit finds a matching position and shows the button as usable;
                        // the button itself is not changed here.
                        SPUtils.getInstance().put("them_flag_type", skinPos);
                        SPUtils.getInstance().put("change_skin_flag", false);
                        closeLoading();
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Each progress callback calls showLoading again; only onSuccess and
                        // onFailed call closeLoading.
                        showLoading();
                    }
                });

    }

    private void useDefaultSkin() {
        //换回默认皮肤
        SkinManager.getInstance().restoreDefaultTheme();
        //默认
        SPUtils.getInstance().put("them_flag_type", Constants.SKIN_POS_DEFAULT); //默认主题
        SPUtils.getInstance().put("change_skin_flag", false); //默认主题
        btnUseable(true);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_change_skin_detail;
    }
}
