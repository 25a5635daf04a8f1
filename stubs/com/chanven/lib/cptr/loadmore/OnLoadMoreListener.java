// Stand-in for CommonPullToRefresh's OnLoadMoreListener (com.chanven.lib:cptr, which no registry
// serves here): called when the list in a PtrFrameLayout reaches its end.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {

    void loadMore();
}
