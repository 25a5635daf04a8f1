// Stand-in for android.viewbinding.ViewBinding (com.android.databinding:viewbinding, which no
// registry serves): the one interface that the served data-binding library's ViewDataBinding implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
