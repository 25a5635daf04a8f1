// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo:pickerview 3.x, which no registry
// serves here): a dialog with one wheel (NumberPicker) per option list, starting at the selected
// rows; its confirm button reports the chosen rows to the OnOptionsSelectListener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context mContext;
        private final OnOptionsSelectListener mListener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(mContext, mListener);
        }
    }

    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private final List<?>[] mOptions = new List<?>[3];
    private final int[] mSelected = new int[3];

    private OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setNPicker(List<?> options1, List<?> options2, List<?> options3) {
        mOptions[0] = options1;
        mOptions[1] = options2;
        mOptions[2] = options3;
    }

    public void setSelectOptions(int option1, int option2) {
        mSelected[0] = option1;
        mSelected[1] = option2;
    }

    public void show() {
        final LinearLayout columns = new LinearLayout(mContext);
        final NumberPicker[] pickers = new NumberPicker[3];
        for (int i = 0; i < 3; i++) {
            if (mOptions[i] == null || mOptions[i].isEmpty()) {
                continue;
            }
            String[] texts = new String[mOptions[i].size()];
            for (int j = 0; j < texts.length; j++) {
                texts[j] = String.valueOf(mOptions[i].get(j));
            }
            NumberPicker picker = new NumberPicker(mContext);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setDisplayedValues(texts);
            picker.setMinValue(0);
            picker.setMaxValue(texts.length - 1);
            picker.setValue(Math.max(0, Math.min(texts.length - 1, mSelected[i])));
            picker.setWrapSelectorWheel(false);
            columns.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            pickers[i] = picker;
        }
        // Shown as an AlertDialog of NumberPickers; the library's picker is its own wheel view
        // that slides up from the bottom of the window.
        new AlertDialog.Builder(mContext)
                .setView(columns)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < 3; i++) {
                            mSelected[i] = pickers[i] == null ? 0 : pickers[i].getValue();
                        }
                        // The view passed on is the layout of wheels; the library passes the view
                        // given to show(View), or null after a plain show().
                        mListener.onOptionsSelect(mSelected[0], mSelected[1], mSelected[2], columns);
                    }
                })
                .show();
    }
}
