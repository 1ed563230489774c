// Stand-in for com.bigkoo.pickerview (Android-PickerView): small working replacement written from this app's calls.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/** One-column option picker shown as a bottom dialog; submit reports the chosen index. */
public class OptionsPickerView extends PickerDialog {
    private final OnOptionsSelectListener listener;
    private List<String> items = new ArrayList<>();
    private NumberPicker wheel;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setPicker(List<String> items) {
        this.items = items;
    }

    @Override
    View wheels() {
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (!items.isEmpty()) {
            wheel.setMinValue(0);
            wheel.setMaxValue(items.size() - 1);
            wheel.setDisplayedValues(items.toArray(new String[0]));
        }
        wheel.setWrapSelectorWheel(false);
        style(wheel);
        return wheel;
    }

    @Override
    void onSubmit(View v) {
        // an empty list has nothing to choose
        if (!items.isEmpty()) listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
    }

    public static class Builder {
        private final OptionsPickerView view;

        public Builder(Context context, OnOptionsSelectListener listener) {
            view = new OptionsPickerView(context, listener);
        }

        /** Text size of the cancel and submit buttons. */
        public Builder setSubCalSize(int size) {
            view.buttonSize = size;
            return this;
        }

        public Builder setSubmitColor(int color) {
            view.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            view.cancelColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            view.textColorCenter = color;
            return this;
        }

        /** Row spacing comes from NumberPicker itself. */
        public Builder setLineSpacingMultiplier(float multiplier) {
            // The multiplier is ignored in this stub, unlike Android-PickerView, which uses it to
            // space the rows of its wheel.
            return this;
        }

        public OptionsPickerView build() {
            return view;
        }
    }
}
