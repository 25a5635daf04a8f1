/*
 * Gives typed access to the views of activity_update_see_doctor through a static id-to-slot table,
 * a 16-slot array filled by mapBindings, and one cast per field. Slot 0 is the root LinearLayout,
 * 1 the back image, 2 the EditText and 15 tv_submit. Slots 3–14 hold four groups of three: a
 * FrameLayout, then its im_addSug image, then its iv_closeSug image. The constructor ends by
 * tagging the root and calling invalidateAll, which in NoVariableBinding just raises a dirty flag
 * that the next executeBindings clears.
 */
package cn.zenrivo.akesokid.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.zenrivo.akesokid.R;

/**
 * Binding of layout/activity_update_see_doctor: the views with ids below, looked up once by mapBindings. The layout
 * has no variables or expressions, so there is nothing to execute.
 */
public class ActivityUpdateSeeDoctorBinding extends NoVariableBinding {

    /**
     * Null: the layout includes no other layouts, so no child bindings exist.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot; slot 0 is left out because the root is placed there by
        // mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.et_input, 2);
        // Group n takes three consecutive slots starting at 3·n. Group 2 starts at 6, so
        // fl_addSug_2 is 6, im_addSug_2 is 7 and iv_closeSug_2 is 8.
        sViewsWithIds.put(R.id.fl_addSug_1, 3);
        sViewsWithIds.put(R.id.im_addSug_1, 4);
        sViewsWithIds.put(R.id.iv_closeSug_1, 5);
        sViewsWithIds.put(R.id.fl_addSug_2, 6);
        sViewsWithIds.put(R.id.im_addSug_2, 7);
        sViewsWithIds.put(R.id.iv_closeSug_2, 8);
        sViewsWithIds.put(R.id.fl_addSug_3, 9);
        sViewsWithIds.put(R.id.im_addSug_3, 10);
        sViewsWithIds.put(R.id.iv_closeSug_3, 11);
        sViewsWithIds.put(R.id.fl_addSug_4, 12);
        sViewsWithIds.put(R.id.im_addSug_4, 13);
        sViewsWithIds.put(R.id.iv_closeSug_4, 14);
        sViewsWithIds.put(R.id.tv_submit, 15);
    }

    // views
    @NonNull
    public final android.widget.EditText etInput;
    @NonNull
    public final android.widget.FrameLayout flAddSug1;
    @NonNull
    public final android.widget.FrameLayout flAddSug2;
    @NonNull
    public final android.widget.FrameLayout flAddSug3;
    @NonNull
    public final android.widget.FrameLayout flAddSug4;
    @NonNull
    public final android.widget.ImageView imAddSug1;
    @NonNull
    public final android.widget.ImageView imAddSug2;
    @NonNull
    public final android.widget.ImageView imAddSug3;
    @NonNull
    public final android.widget.ImageView imAddSug4;
    @NonNull
    public final android.widget.ImageView ivBack;
    @NonNull
    public final android.widget.ImageView ivCloseSug1;
    @NonNull
    public final android.widget.ImageView ivCloseSug2;
    @NonNull
    public final android.widget.ImageView ivCloseSug3;
    @NonNull
    public final android.widget.ImageView ivCloseSug4;
    @NonNull
    public final android.widget.TextView tvSubmit;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityUpdateSeeDoctorBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // 16 covers slots 0–15. Any slot added to the table above must stay below this count, so
        // the count grows with it.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        // Each cast must match the view's class in the layout; a mismatch throws
        // ClassCastException here, while the binding is being made.
        this.etInput = (android.widget.EditText) bindings[2];
        this.flAddSug1 = (android.widget.FrameLayout) bindings[3];
        this.flAddSug2 = (android.widget.FrameLayout) bindings[6];
        this.flAddSug3 = (android.widget.FrameLayout) bindings[9];
        this.flAddSug4 = (android.widget.FrameLayout) bindings[12];
        this.imAddSug1 = (android.widget.ImageView) bindings[4];
        this.imAddSug2 = (android.widget.ImageView) bindings[7];
        this.imAddSug3 = (android.widget.ImageView) bindings[10];
        this.imAddSug4 = (android.widget.ImageView) bindings[13];
        this.ivBack = (android.widget.ImageView) bindings[1];
        this.ivCloseSug1 = (android.widget.ImageView) bindings[5];
        this.ivCloseSug2 = (android.widget.ImageView) bindings[8];
        this.ivCloseSug3 = (android.widget.ImageView) bindings[11];
        this.ivCloseSug4 = (android.widget.ImageView) bindings[14];
        this.tvSubmit = (android.widget.TextView) bindings[15];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag now that it has been mapped to slot 0.
        this.mboundView0.setTag(null);
        // Puts this binding on the root view so it can be fetched from the view later.
        setRootTag(root);
        // Requests one rebind, which only resets the dirty flags because the layout has no
        // variables.
        invalidateAll();
    }
}
