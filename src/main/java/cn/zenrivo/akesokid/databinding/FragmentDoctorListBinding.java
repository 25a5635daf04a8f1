/*
 * Turns fragment_doctor_list into typed fields. mapBindings walks the inflated tree into a 4-slot
 * array: slot 0 is the root LinearLayout, 1 tv_location, 2 tv_empty and 3 a SuperRecyclerView from
 * the superrecycleview library. The constructor casts each slot, tags the root with this binding
 * and calls invalidateAll, which in NoVariableBinding just raises a flag that the next
 * executeBindings clears.
 */
package cn.zenrivo.akesokid.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.zenrivo.akesokid.R;

/**
 * Binding of layout/fragment_doctor_list: the views with ids below, looked up once by mapBindings. The layout
 * has no variables or expressions, so there is nothing to execute.
 */
public class FragmentDoctorListBinding extends NoVariableBinding {

    /**
     * No included layouts, so no nested bindings.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_location, 1);
        sViewsWithIds.put(R.id.tv_empty, 2);
        // The list view is slot 3 and is cast to the library's SuperRecyclerView type below.
        sViewsWithIds.put(R.id.super_recyclerview, 3);
    }

    // views
    @NonNull
    public final com.superrecycleview.superlibrary.recycleview.SuperRecyclerView superRecyclerview;
    @NonNull
    public final android.widget.TextView tvEmpty;
    @NonNull
    public final android.widget.TextView tvLocation;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentDoctorListBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // 4 slots: the root plus the three ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        // The cast throws ClassCastException if the layout declares another view class for this
        // id.
        this.superRecyclerview = (com.superrecycleview.superlibrary.recycleview.SuperRecyclerView) bindings[3];
        this.tvEmpty = (android.widget.TextView) bindings[2];
        this.tvLocation = (android.widget.TextView) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules a rebind that only clears the dirty flags.
        invalidateAll();
    }
}
