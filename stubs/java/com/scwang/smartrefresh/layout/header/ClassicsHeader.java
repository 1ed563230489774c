// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the classic text header, written from this app's calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Shows the refresh state as text, and the time of the last refresh when enabled. */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    private final TextView title, lastTime;
    private boolean enableLastTime;
    private int finishDuration = 500;
    private Date lastUpdate;

    public ClassicsHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density));
        title = new TextView(context);
        title.setTextSize(14);
        title.setTextColor(Color.parseColor("#666666"));
        title.setText("下拉可以刷新");
        lastTime = new TextView(context);
        lastTime.setTextSize(12);
        lastTime.setTextColor(Color.parseColor("#999999"));
        lastTime.setVisibility(GONE);
        addView(title);
        addView(lastTime);
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        enableLastTime = enable;
        return this;
    }

    public ClassicsHeader setFinishDuration(int delay) {
        finishDuration = delay;
        return this;
    }

    /**
     * The library takes this delay from the header's onFinish(layout, success) return value, which
     * it calls when the refresh ends, instead of from a getter.
     */
    @Override
    public int getFinishDuration() {
        return finishDuration;
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case RefreshLayout.STATE_PULL:
                title.setText("下拉可以刷新");
                break;
            case RefreshLayout.STATE_RELEASE:
                title.setText("释放立即刷新");
                break;
            case RefreshLayout.STATE_LOADING:
                title.setText("正在刷新...");
                break;
            case RefreshLayout.STATE_DONE:
                title.setText("刷新完成");
                lastUpdate = new Date();
                break;
        }
        if (enableLastTime && lastUpdate != null) {
            lastTime.setText("上次更新 " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(lastUpdate));
            lastTime.setVisibility(View.VISIBLE);
        }
    }
}
