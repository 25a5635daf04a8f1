/*
 * Three views of an inflated layout plus its root LinearLayout are exposed as fields; the id table
 * assigns slots 1 to 3, and the constructor reads those slots from the array mapBindings builds
 * and casts them.
 */
package cn.zenrivo.akesokid.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.zenrivo.akesokid.R;

/**
 * Binding of layout/activity_ask_doctor: the views with ids below, looked up once by mapBindings. The layout
 * has no variables or expressions, so there is nothing to execute.
 */
public class ActivityAskDoctorBinding extends NoVariableBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts to bind.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.tv_search, 2);
        sViewsWithIds.put(R.id.rb_group, 3);
    }

    // views
    @NonNull
    public final android.widget.ImageView ivBack;
    @NonNull
    public final android.widget.RadioGroup rbGroup;
    @NonNull
    public final android.widget.TextView tvSearch;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityAskDoctorBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // 4 slots: slot 0 for the root and 1 to 3 for the table's ids; adding an id to the table
        // means raising this count.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivBack = (android.widget.ImageView) bindings[1];
        this.rbGroup = (android.widget.RadioGroup) bindings[3];
        this.tvSearch = (android.widget.TextView) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root tag is cleared, then setRootTag attaches this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
