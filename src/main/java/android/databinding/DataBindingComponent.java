package android.databinding;

/**
 * The layouts declare no binding adapters that need an instance, so this interface has no
 * getters.
 */
public interface DataBindingComponent {
}
