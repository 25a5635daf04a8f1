// Stand-in for SuperRecyclerView's SuperBaseAdapter (com.supercwn.superrecycleview:superlibrary,
// which no registry serves here): header views first, then one row per data item, inflated from the
// layout the subclass names and bound by its convert(); positions given to the subclass count data
// items only.
package com.superrecycleview.superlibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperBaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int HEADER_TYPE = Integer.MIN_VALUE;

    protected Context mContext;
    protected List<T> mData;
    private final List<View> mHeaderViews = new ArrayList<>();

    public SuperBaseAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(BaseViewHolder holder, T item, int position);

    protected abstract int getItemViewLayoutId(int position, T item);

    public void addHeaderView(View header) {
        mHeaderViews.add(header);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size()) {
            return HEADER_TYPE + position;
        }
        int dataPosition = position - mHeaderViews.size();
        return getItemViewLayoutId(dataPosition, mData.get(dataPosition));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + mHeaderViews.size()) {
            return new BaseViewHolder(mHeaderViews.get(viewType - HEADER_TYPE));
        }
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int dataPosition = position - mHeaderViews.size();
        if (dataPosition >= 0) {
            convert(holder, mData.get(dataPosition), dataPosition);
        }
    }
}
