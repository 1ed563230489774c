/*
 * Bottom sheet dialog built from the option codes passed to the constructor. onCreate lays the
 * codes out as equal-width text buttons in rows of four inside share_dialog_items. Each button
 * dismisses the dialog and then passes its code to the callback, and the cancel view only
 * dismisses.
 */
package com.minerel.android.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerel.android.R;

/**
 * 底部分享/操作面板：按传入的选项码依次排出按钮（每行4个），点击后回调选项码并关闭。
 * 17 意见反馈，18 举报，19 屏蔽此作者，20 屏蔽此文，21 微信好友，22 微信朋友圈，23 复制链接，24 新浪微博
 */
public class ShareDialog extends Dialog {
    private onClickback callback;
    /**
     * Order is kept: buttons appear in the order the codes were passed.
     */
    private int[] options;

    public interface onClickback {
        void onShare(int shareType);
    }

    public ShareDialog(Context context, onClickback callback, int... options) {
        super(context);
        this.callback = callback;
        this.options = options;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout items = findViewById(R.id.share_dialog_items);
        LinearLayout row = null;
        for (int i = 0; i < options.length; i++) {
            // A new row starts at indices 0, 4, 8 and so on; with no options no row is created and
            // the padding loop below is skipped.
            if (i % 4 == 0) {
                row = new LinearLayout(getContext());
                items.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final int option = options[i];
            TextView item = new TextView(getContext());
            // An unknown code gets an empty label but still sends its code when clicked.
            item.setText(getLabel(option));
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 40, 0, 40);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the callback runs with the dialog already closing.
                    dismiss();
                    callback.onShare(option);
                }
            });
            // Width 0 with weight 1 splits the row equally among its children.
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // 最后一行不满4个时补空位，保持每个按钮宽度一致
        for (int i = options.length; i % 4 != 0; i++) {
            // Example: 6 options leave 2 in the last row, so i runs through 6 and 7 and two blank
            // weighted views fill the row.
            row.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 0, 1));
        }
        findViewById(R.id.share_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Maps the Constants share codes to their button text.
     */
    private static String getLabel(int option) {
        switch (option) {
            case Constants.SHARE_FEEDBACK:
                return "意见反馈";
            case Constants.SHARE_REPORT:
                return "举报";
            case Constants.SHARE_DISSMISS_AUTHOR:
                return "屏蔽此作者";
            case Constants.SHARE_DISSMISS_ARTICLE:
                return "屏蔽此文";
            case Constants.SHARE_WECHAT:
                return "微信好友";
            case Constants.SHARE_WECHAT_CIRCLE:
                return "微信朋友圈";
            case Constants.SHARE_URL:
                return "复制链接";
            case Constants.SHARE_SINA_WEIBO:
                return "新浪微博";
            default:
                return "";
        }
    }
}
