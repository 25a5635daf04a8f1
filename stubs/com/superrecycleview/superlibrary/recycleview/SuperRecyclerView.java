// Stand-in for SuperRecyclerView's SuperRecyclerView (com.supercwn.superrecycleview:superlibrary,
// which no registry serves here): a RecyclerView whose downward pull at the top opens a gap with a
// hint and, released past the threshold, calls onRefresh until completeRefresh(); scrolling to the
// end (or dragging up on a list that can't scroll further) calls onLoadMore until completeLoadMore().
// One text indicator is drawn whatever progress style is set.
package com.superrecycleview.superlibrary.recycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SuperRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final int mTouchSlop;
    private final int mRefreshHeight;
    private final int mBasePaddingTop;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint();
    private LoadingListener mLoadingListener;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mPulling;
    private float mDownY;
    private float mLastY;
    private int mOffset;

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mBasePaddingTop = getPaddingTop();
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        mBarPaint.setColor(Color.argb(0xcc, 0xf2, 0xf2, 0xf2));
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * The style argument is ignored in this stub, while the real SuperRecyclerView uses it to
     * choose the animated progress indicator of its refresh header.
     */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * The style argument is ignored in this stub, while the real SuperRecyclerView uses it to
     * choose the animated progress indicator of its load-more footer.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void completeRefresh() {
        mRefreshing = false;
        setOffset(0);
    }

    public void completeLoadMore() {
        mLoadingMore = false;
        invalidate();
    }

    private void setOffset(int offset) {
        mOffset = offset;
        setPadding(getPaddingLeft(), mBasePaddingTop + offset, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    private void tryLoadMore() {
        if (mLoadMoreEnabled && !mLoadingMore && !mRefreshing && mLoadingListener != null) {
            mLoadingMore = true;
            invalidate();
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && !canScrollVertically(1)) {
            tryLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = y;
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                mLastY = y;
                if (!mPulling && mRefreshEnabled && !mRefreshing && mLoadingListener != null
                        && y - mDownY > mTouchSlop && !canScrollVertically(-1)) {
                    mPulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mPulling) {
                    setOffset((int) Math.max(0, mOffset + dy / 2));
                    return true;
                }
                if (mDownY - y > mTouchSlop && !canScrollVertically(1)) {
                    tryLoadMore();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOffset >= mRefreshHeight) {
                        mRefreshing = true;
                        setOffset(mRefreshHeight);
                        mLoadingListener.onRefresh();
                    } else {
                        setOffset(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        if (mOffset > 0) {
            String text = mRefreshing ? "正在刷新..." : mOffset >= mRefreshHeight ? "释放立即刷新" : "下拉刷新";
            canvas.drawText(text, getWidth() / 2f, mBasePaddingTop + mOffset / 2f - textOffset, mTextPaint);
        }
        if (mLoadingMore) {
            float top = getHeight() - mRefreshHeight * 2 / 3f;
            canvas.drawRect(0, top, getWidth(), getHeight(), mBarPaint);
            canvas.drawText("正在加载...", getWidth() / 2f, (top + getHeight()) / 2f - textOffset, mTextPaint);
        }
    }
}
