package cn.zenrivo.akesokid.newVersion.healthServer.calculate.result;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Map;

/**
 * TextView that shows a text in one colour with some parts of it in other colours.
 */
public class PartColorTextView extends TextView {

    public PartColorTextView(Context context) {
        this(context, null);
    }

    public PartColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public PartColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows text in the colour resource colorRes. Each key of partColors is a substring to recolour
     * and its value the colour itself (not a resource id); every place the substring occurs gets
     * that colour.
     */
    public void setPartText(String text, Map<String, Integer> partColors, int colorRes) {
        setTextColor(getResources().getColor(colorRes));
        SpannableString spannable = new SpannableString(text);
        for (Map.Entry<String, Integer> part : partColors.entrySet()) {
            String key = part.getKey();
            if (key.isEmpty()) {
                continue;
            }
            int start = text.indexOf(key);
            while (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(part.getValue()), start, start + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(key, start + key.length());
            }
        }
        setText(spannable);
    }
}
