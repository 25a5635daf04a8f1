// Stand-in for CommonPullToRefresh's PtrDefaultHandler (com.chanven.lib:cptr, which no registry
// serves here): the refresh callback a PtrFrameLayout runs; by default a pull may start a refresh
// only while the content can't scroll further up.
package com.chanven.lib.cptr;

import android.view.View;

public abstract class PtrDefaultHandler {

    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content) {
        return content == null || !content.canScrollVertically(-1);
    }

    public abstract void onRefreshBegin(PtrFrameLayout frame);
}
