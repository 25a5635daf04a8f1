/*
 * Ten views of an inflated layout are exposed as typed final fields, plus its private root
 * LinearLayout. The static id table gives each view id a slot number; the constructor lets
 * mapBindings fill an eleven-slot array from the view tree and casts each slot to its field type,
 * so an id's slot in the table and the index read for its field must agree or the wrong view or a
 * ClassCastException follows.
 */
package cn.zenrivo.akesokid.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.zenrivo.akesokid.R;

/**
 * Binding of layout/activity_add_praise: the views with ids below, looked up once by mapBindings. The layout
 * has no variables or expressions, so there is nothing to execute.
 */
public class ActivityAddPraiseBinding extends NoVariableBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null because no included layouts are bound.
        sIncludes = null;
        // Slots start at 1 because slot 0 holds the root view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.iv_header, 3);
        sViewsWithIds.put(R.id.service_year, 4);
        sViewsWithIds.put(R.id.tv_location, 5);
        sViewsWithIds.put(R.id.tv_star, 6);
        sViewsWithIds.put(R.id.rating_bar, 7);
        sViewsWithIds.put(R.id.tv_grade, 8);
        sViewsWithIds.put(R.id.et_praise, 9);
        sViewsWithIds.put(R.id.btn_commit, 10);
    }

    // views
    @NonNull
    public final android.widget.Button btnCommit;
    @NonNull
    public final android.widget.EditText etPraise;
    @NonNull
    public final android.widget.ImageView ivBack;
    @NonNull
    public final android.widget.ImageView ivHeader;
    @NonNull
    public final android.widget.RatingBar ratingBar;
    @NonNull
    public final android.widget.TextView serviceYear;
    @NonNull
    public final android.widget.TextView tvGrade;
    @NonNull
    public final android.widget.TextView tvLocation;
    @NonNull
    public final android.widget.TextView tvStar;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityAddPraiseBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // 11 slots: the root plus the ten ids, one more than the highest slot number in the table.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.btnCommit = (android.widget.Button) bindings[10];
        this.etPraise = (android.widget.EditText) bindings[9];
        this.ivBack = (android.widget.ImageView) bindings[1];
        this.ivHeader = (android.widget.ImageView) bindings[3];
        this.ratingBar = (android.widget.RatingBar) bindings[7];
        this.serviceYear = (android.widget.TextView) bindings[4];
        this.tvGrade = (android.widget.TextView) bindings[8];
        this.tvLocation = (android.widget.TextView) bindings[5];
        this.tvStar = (android.widget.TextView) bindings[6];
        this.tvTitle = (android.widget.TextView) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, after every field is assigned, to mark all bindings dirty.
        invalidateAll();
    }
}
