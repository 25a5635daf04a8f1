// Stand-in for CommonPullToRefresh's PtrFrameLayout (com.chanven.lib:cptr, which no registry serves
// here). Holds one content child. A downward pull past the threshold on content that can't scroll
// up runs the handler's onRefreshBegin; refreshComplete() ends it. With load-more enabled, reaching
// the end of the content (a RecyclerView scrolled to its last row, or an upward drag on content that
// can't scroll down) calls the OnLoadMoreListener once until loadMoreComplete or refreshComplete.
package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

public class PtrFrameLayout extends FrameLayout {

    /** How far the content is pulled down, in pixels. */
    protected int mOffset;
    /** The pull, in pixels, that starts a refresh when released. */
    protected final int mRefreshHeight;
    protected boolean mRefreshing;
    protected boolean mLoadingMore;

    private final int mTouchSlop;
    private PtrDefaultHandler mPtrHandler;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mHasMore = true;
    private RecyclerView mWatchedList;
    private float mDownY;
    private boolean mPulling;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Fixed at 60dp; the library takes the refresh point from its header's height times its
        // ratio, 1.2 by default.
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setPtrHandler(PtrDefaultHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void refreshComplete() {
        mRefreshing = false;
        mLoadingMore = false;
        setOffset(0);
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        mLoadMoreEnable = loadMoreEnable;
        // Only a RecyclerView is watched here; the library also drives load-more for ListView and
        // GridView content.
        if (loadMoreEnable && mWatchedList == null) {
            mWatchedList = findRecyclerView(getContentView());
            if (mWatchedList != null) {
                mWatchedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                            tryLoadMore();
                        }
                    }
                });
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        mHasMore = hasMore;
        invalidate();
    }

    protected View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tryLoadMore() {
        if (mLoadMoreEnable && mHasMore && !mLoadingMore && !mRefreshing && mOnLoadMoreListener != null) {
            mLoadingMore = true;
            invalidate();
            mOnLoadMoreListener.loadMore();
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        invalidate();
    }

    /** Starts a pull when the finger has moved down far enough and the handler allows it. */
    private boolean startPull(float y) {
        if (!mPulling && !mRefreshing && mPtrHandler != null && y - mDownY > mTouchSlop
                && mPtrHandler.checkCanDoRefresh(this, getContentView())) {
            mPulling = true;
            mDownY = y;
        }
        return mPulling;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mPulling && ev.getY() - mDownY < -mTouchSlop) {
            View content = getContentView();
            if (content == null || !content.canScrollVertically(1)) {
                tryLoadMore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startPull(ev.getY())) {
                    // The content follows half the finger's travel; the library divides the travel
                    // by its resistance, 1.7 by default.
                    setOffset((int) Math.max(0, (ev.getY() - mDownY) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOffset >= mRefreshHeight) {
                        mRefreshing = true;
                        mHasMore = true;
                        setOffset(mRefreshHeight);
                        mPtrHandler.onRefreshBegin(this);
                    } else {
                        setOffset(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
