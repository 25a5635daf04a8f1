/*
 * Turns an inflated activity_select_base_info view tree into typed fields. The static table gives
 * each view id a slot number. The constructor has mapBindings fill a 9-slot array from the tree in
 * one pass, then casts each slot into its field. Slot 0 is the root LinearLayout and slots 1–8 are
 * the back image, six text views and tv_next. Wiring ends with tagging the root and invalidateAll,
 * which in NoVariableBinding only sets a dirty flag that executeBindings clears.
 */
package cn.zenrivo.akesokid.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.zenrivo.akesokid.R;

/**
 * Binding of layout/activity_select_base_info: the views with ids below, looked up once by mapBindings. The layout
 * has no variables or expressions, so there is nothing to execute.
 */
public class ActivitySelectBaseInfoBinding extends NoVariableBinding {

    /**
     * Null because the layout has no included layouts, so mapBindings creates no child bindings.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slots in the array mapBindings returns. Every value
        // must stay below the count passed to it, here 9.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.tv_name, 2);
        sViewsWithIds.put(R.id.tv_phone, 3);
        sViewsWithIds.put(R.id.tv_health, 4);
        sViewsWithIds.put(R.id.tv_disease_time, 5);
        sViewsWithIds.put(R.id.tv_is_go_hostipal, 6);
        sViewsWithIds.put(R.id.tv_is_buy_medicine, 7);
        sViewsWithIds.put(R.id.tv_next, 8);
    }

    // views
    @NonNull
    public final android.widget.ImageView ivBack;
    @NonNull
    public final android.widget.TextView tvDiseaseTime;
    @NonNull
    public final android.widget.TextView tvHealth;
    @NonNull
    public final android.widget.TextView tvIsBuyMedicine;
    @NonNull
    public final android.widget.TextView tvIsGoHostipal;
    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.widget.TextView tvNext;
    @NonNull
    public final android.widget.TextView tvPhone;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivitySelectBaseInfoBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // The count is one more than the highest slot, 8. A view lands at the index the table
        // gives its id: R.id.tv_next maps to 8, so bindings[8] becomes tvNext.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.ivBack = (android.widget.ImageView) bindings[1];
        this.tvDiseaseTime = (android.widget.TextView) bindings[5];
        this.tvHealth = (android.widget.TextView) bindings[4];
        this.tvIsBuyMedicine = (android.widget.TextView) bindings[7];
        this.tvIsGoHostipal = (android.widget.TextView) bindings[6];
        this.tvName = (android.widget.TextView) bindings[2];
        this.tvNext = (android.widget.TextView) bindings[8];
        this.tvPhone = (android.widget.TextView) bindings[3];
        // Each cast must match the view class in the layout, or it throws ClassCastException while
        // the binding is built.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so it can be looked up from that view later.
        setRootTag(root);
        // Schedules one rebind; with no variables, executeBindings only resets the dirty flags to
        // 0.
        invalidateAll();
    }
}
