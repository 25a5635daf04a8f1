package cn.zenrivo.akesokid.constant.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a figure followed by its unit on one line: the left text at the view's text size and the
 * right text at half that size. The text set in the layout is taken as the starting right text, so
 * a layout can give the unit and the code only sets the figure.
 */
public class MutiTextView extends TextView {

    private String textLeft = "";
    private String textRight = "";

    public MutiTextView(Context context) {
        this(context, null);
    }

    public MutiTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MutiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textRight = getText().toString();
    }

    public void setTextLeft(String text) {
        textLeft = text;
        showText();
    }

    public void setTextRight(String text) {
        textRight = text;
        showText();
    }

    private void showText() {
        SpannableStringBuilder builder = new SpannableStringBuilder(textLeft);
        int start = builder.length();
        builder.append(textRight);
        builder.setSpan(new RelativeSizeSpan(0.5f), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
    }
}
