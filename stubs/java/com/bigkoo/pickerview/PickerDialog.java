// Stand-in for com.bigkoo.pickerview (Android-PickerView): small working replacement written from this app's calls.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Bottom dialog with a cancel / title / submit bar above the wheels both pickers show. */
abstract class PickerDialog {
    final Context context;
    String cancelText = "取消", submitText = "确定";
    int submitColor = 0xFF057DFF, cancelColor = 0xFF057DFF, titleColor = 0xFF000000, textColorCenter = 0xFF2A2A2A;
    int buttonSize = 17, titleSize = 18, contentSize = 18;
    boolean outSideCancelable = true;

    PickerDialog(Context context) {
        this.context = context;
    }

    /** The wheels, built when the dialog is shown. */
    abstract View wheels();

    /** Called with the submit button when it is tapped. */
    abstract void onSubmit(View v);

    public void show() {
        final Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF5F5F5);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = button(cancelText, cancelColor);
        TextView title = new TextView(context);
        title.setTextColor(titleColor);
        title.setTextSize(titleSize);
        title.setGravity(Gravity.CENTER);
        Button submit = button(submitText, submitColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        root.addView(wheels());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(v);
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private Button button(String text, int color) {
        Button b = new Button(context, null, android.R.attr.borderlessButtonStyle);
        b.setText(text);
        b.setTextColor(color);
        b.setTextSize(buttonSize);
        return b;
    }

    /** Text size and centre colour of a wheel; NumberPicker takes them from API 29. */
    void style(android.widget.NumberPicker p) {
        // Below API 29 this stub ignores the content size and centre colour, unlike
        // Android-PickerView, whose own wheel view applies them on every version.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            p.setTextSize(contentSize * context.getResources().getDisplayMetrics().scaledDensity);
            p.setTextColor(textColorCenter);
        }
    }
}
