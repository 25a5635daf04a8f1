/*
 * Five views and the root LinearLayout of an inflated layout are held as final fields. The id
 * table numbers the views 1 to 5, the constructor has mapBindings gather the matching views into a
 * six-slot array, and each field is cast from its slot, so a changed slot number must be changed
 * in both places.
 */
package cn.zenrivo.akesokid.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.zenrivo.akesokid.R;

/**
 * Binding of layout/activity_search: the views with ids below, looked up once by mapBindings. The layout
 * has no variables or expressions, so there is nothing to execute.
 */
public class ActivitySearchBinding extends NoVariableBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null, as no included layouts are bound.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.et_search, 2);
        sViewsWithIds.put(R.id.tv_cancel, 3);
        sViewsWithIds.put(R.id.tv_empty, 4);
        sViewsWithIds.put(R.id.super_recyclerview, 5);
    }

    // views
    @NonNull
    public final android.widget.EditText etSearch;
    @NonNull
    public final android.widget.ImageView ivBack;
    @NonNull
    public final com.superrecycleview.superlibrary.recycleview.SuperRecyclerView superRecyclerview;
    @NonNull
    public final android.widget.TextView tvCancel;
    @NonNull
    public final android.widget.TextView tvEmpty;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivitySearchBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // Six slots: the root plus five ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.etSearch = (android.widget.EditText) bindings[2];
        this.ivBack = (android.widget.ImageView) bindings[1];
        // Slot 5 must hold the library SuperRecyclerView; a different view type there would fail
        // this cast.
        this.superRecyclerview = (com.superrecycleview.superlibrary.recycleview.SuperRecyclerView) bindings[5];
        this.tvCancel = (android.widget.TextView) bindings[3];
        this.tvEmpty = (android.widget.TextView) bindings[4];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root tag precedes setRootTag, which stores this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks all bindings dirty once setup is done.
        invalidateAll();
    }
}
