/*
 * Builds typed fields for doctor_home_header_item. mapBindings walks the inflated tree once into a
 * 6-slot array, and the constructor casts slot 1 to the header image and slots 2–5 to text views.
 * The root LinearLayout is slot 0. The constructor then tags the root with this binding and calls
 * invalidateAll, which here only raises and later clears a dirty flag.
 */
package cn.zenrivo.akesokid.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.zenrivo.akesokid.R;

/**
 * Binding of layout/doctor_home_header_item: the views with ids below, looked up once by mapBindings. The layout
 * has no variables or expressions, so there is nothing to execute.
 */
public class DoctorHomeHeaderItemBinding extends NoVariableBinding {

    /**
     * No included layouts, so mapBindings builds no child bindings.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots follow the table, not field order: tv_star is 4 and tv_praise is 5.
        sViewsWithIds.put(R.id.iv_header, 1);
        sViewsWithIds.put(R.id.service_year, 2);
        sViewsWithIds.put(R.id.tv_location, 3);
        sViewsWithIds.put(R.id.tv_star, 4);
        sViewsWithIds.put(R.id.tv_praise, 5);
    }

    // views
    @NonNull
    public final android.widget.ImageView ivHeader;
    @NonNull
    public final android.widget.TextView serviceYear;
    @NonNull
    public final android.widget.TextView tvLocation;
    @NonNull
    public final android.widget.TextView tvPraise;
    @NonNull
    public final android.widget.TextView tvStar;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DoctorHomeHeaderItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // 6 is one more than the highest slot in the table, 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.ivHeader = (android.widget.ImageView) bindings[1];
        this.serviceYear = (android.widget.TextView) bindings[2];
        this.tvLocation = (android.widget.TextView) bindings[3];
        this.tvPraise = (android.widget.TextView) bindings[5];
        this.tvStar = (android.widget.TextView) bindings[4];
        // The root is slot 0; its tag is cleared once it has been mapped.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so it can be retrieved from it.
        setRootTag(root);
        // Requests one rebind that only resets the dirty flags.
        invalidateAll();
    }
}
