/*
 * Maps the three text views of doctor_server_content_item to typed fields. mapBindings fills a
 * 4-slot array in one pass over the tree. Slot 0 is the root LinearLayout and slots 1–3 are
 * tv_special_service, tv_patient_manager and tv_doctor_question, in table order. Tagging the root
 * and invalidateAll finish construction.
 */
package cn.zenrivo.akesokid.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.zenrivo.akesokid.R;

/**
 * Binding of layout/doctor_server_content_item: the views with ids below, looked up once by mapBindings. The layout
 * has no variables or expressions, so there is nothing to execute.
 */
public class DoctorServerContentItemBinding extends NoVariableBinding {

    /**
     * Null because nothing is included from other layouts.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Fields are assigned by slot, so tv_doctor_question, listed third here, is bindings[3].
        sViewsWithIds.put(R.id.tv_special_service, 1);
        sViewsWithIds.put(R.id.tv_patient_manager, 2);
        sViewsWithIds.put(R.id.tv_doctor_question, 3);
    }

    // views
    @NonNull
    public final android.widget.TextView tvDoctorQuestion;
    @NonNull
    public final android.widget.TextView tvPatientManager;
    @NonNull
    public final android.widget.TextView tvSpecialService;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DoctorServerContentItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // 4 slots: the root plus the three ids in the table.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.tvDoctorQuestion = (android.widget.TextView) bindings[3];
        this.tvPatientManager = (android.widget.TextView) bindings[2];
        this.tvSpecialService = (android.widget.TextView) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the root's tag once it has been mapped.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Only sets a dirty flag; executeBindings has no expressions to run and clears it.
        invalidateAll();
    }
}
