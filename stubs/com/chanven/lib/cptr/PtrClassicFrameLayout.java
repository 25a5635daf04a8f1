// Stand-in for CommonPullToRefresh's PtrClassicFrameLayout (com.chanven.lib:cptr, which no
// registry serves here): a PtrFrameLayout that writes its state in the gap the pull opens above the
// content, and a loading line at the bottom while more rows load.
package com.chanven.lib.cptr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint();

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        mBarPaint.setColor(Color.argb(0xcc, 0xf2, 0xf2, 0xf2));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        if (mOffset > 0) {
            String text = mRefreshing ? "正在刷新..." : mOffset >= mRefreshHeight ? "释放立即刷新" : "下拉刷新";
            canvas.drawText(text, getWidth() / 2f, mOffset / 2f - textOffset, mTextPaint);
        }
        if (mLoadingMore) {
            float top = getHeight() - mRefreshHeight * 2 / 3f;
            canvas.drawRect(0, top, getWidth(), getHeight(), mBarPaint);
            canvas.drawText("正在加载...", getWidth() / 2f, (top + getHeight()) / 2f - textOffset, mTextPaint);
        }
    }
}
