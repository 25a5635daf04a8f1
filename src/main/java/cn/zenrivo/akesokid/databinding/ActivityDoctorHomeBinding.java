/*
 * Three views and the root LinearLayout of an inflated layout become final fields: the static
 * table sets id-to-slot numbers, mapBindings fills a slot array from the view tree, and the
 * constructor casts each slot to its field type.
 */
package cn.zenrivo.akesokid.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.zenrivo.akesokid.R;

/**
 * Binding of layout/activity_doctor_home: the views with ids below, looked up once by mapBindings. The layout
 * has no variables or expressions, so there is nothing to execute.
 */
public class ActivityDoctorHomeBinding extends NoVariableBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts take part.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.super_recyclerview, 3);
    }

    // views
    @NonNull
    public final android.widget.ImageView ivBack;
    @NonNull
    public final com.superrecycleview.superlibrary.recycleview.SuperRecyclerView superRecyclerview;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityDoctorHomeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // Four slots, the root at 0 and the table's ids at 1 to 3; a slot number at or past this
        // count would not fit the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivBack = (android.widget.ImageView) bindings[1];
        this.superRecyclerview = (com.superrecycleview.superlibrary.recycleview.SuperRecyclerView) bindings[3];
        this.tvTitle = (android.widget.TextView) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Follows the root tag reset so that the binding is stored on the root view.
        setRootTag(root);
        invalidateAll();
    }
}
