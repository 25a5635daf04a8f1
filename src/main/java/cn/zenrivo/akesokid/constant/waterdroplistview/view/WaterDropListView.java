package cn.zenrivo.akesokid.constant.waterdroplistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

/**
 * ListView with pull-to-refresh and load-more. Pulling the top of the list down past the header
 * height and letting go calls onRefresh; the header stays open until stopRefresh. With load-more
 * enabled, a footer row at the end calls onLoadMore when tapped or when the list is scrolled to it;
 * it shows the loading text until stopLoadMore.
 *
 * The refresh header is the list's first row, so item positions reported by the list are one
 * higher than the adapter's indexes.
 */
public class WaterDropListView extends ListView implements AbsListView.OnScrollListener {

    public interface IWaterDropListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The pull distance is divided by this, so the header grows slower than the finger moves.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IWaterDropListViewListener mListener;

    private TextView mHeaderText;
    private int mHeaderHeight = 0;
    private int mRefreshHeight;
    private boolean mRefreshing = false;

    private TextView mFooterView;
    private boolean mPullLoadEnable = false;
    private boolean mPullLoading = false;

    private float mLastY = -1;

    public WaterDropListView(Context context) {
        this(context, null);
    }

    public WaterDropListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public WaterDropListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (60 * density);

        LinearLayout header = new LinearLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setTextColor(0xff999999);
        mHeaderText.setText(R.string.pull_to_refresh);
        header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextColor(0xff999999);
        mFooterView.setHeight((int) (48 * density));
        mFooterView.setText(R.string.view_more);
        mFooterView.setVisibility(View.GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);

        super.setOnScrollListener(this);
    }

    public void setWaterDropListViewListener(IWaterDropListViewListener listener) {
        mListener = listener;
    }

    /**
     * Shows or hides the load-more footer.
     */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        if (enable) {
            mPullLoading = false;
            mFooterView.setText(R.string.view_more);
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the refresh header once the refreshed data is in.
     */
    public void stopRefresh() {
        mRefreshing = false;
        mHeaderText.setText(R.string.pull_to_refresh);
        setHeaderHeight(0);
    }

    /**
     * Returns the footer to its idle text once the next page is in.
     */
    public void stopLoadMore() {
        mPullLoading = false;
        mFooterView.setText(R.string.view_more);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (!mRefreshing && getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (mHeaderHeight + deltaY / OFFSET_RADIO));
                    mHeaderText.setText(mHeaderHeight >= mRefreshHeight ? R.string.release_to_refresh : R.string.pull_to_refresh);
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (!mRefreshing && mHeaderHeight > 0) {
                    if (mHeaderHeight >= mRefreshHeight) {
                        mRefreshing = true;
                        mHeaderText.setText(R.string.refreshing);
                        setHeaderHeight(mRefreshHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        mHeaderHeight = Math.max(0, height);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
        lp.height = mHeaderHeight;
        mHeaderText.setLayoutParams(lp);
    }

    private void startLoadMore() {
        if (!mPullLoadEnable || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText(R.string.loading_more);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scrolling the footer into view counts as asking for the next page.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
