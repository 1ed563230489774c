/*
 * Uses the dataName extra twice, as the title text and as the argument to
 * DataRankFragment.newInstance, so the title and the fragment always refer to the same item.
 */
package com.minerel.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerel.android.R;
import com.minerel.android.base.BaseActivity;
import com.minerel.android.fragment.DataRankFragment;

/**
 * 资料排名：右侧菜单点某项赛事后打开，页面内容是该赛事的 DataRankFragment
 */
public class DataRankActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    private String dataName;

    @Override
    protected int getLayoutId() {
        return R.layout.act_data_rank;
    }

    @Override
    public void initView() {
        dataName = getIntent().getStringExtra("dataName");
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(dataName);
        // The fragment is added into fl_data_rank during initView so the ranking appears with the
        // screen; the fragment manager commits the transaction asynchronously.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_data_rank, DataRankFragment.newInstance(dataName))
                .commit();
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
