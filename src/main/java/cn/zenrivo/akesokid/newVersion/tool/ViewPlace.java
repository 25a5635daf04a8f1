package cn.zenrivo.akesokid.newVersion.tool;

import android.view.View;
import android.view.ViewGroup;

/**
 * Moves or sizes a view through its layout params, for views placed inside a parent whose params
 * carry margins.
 */
public class ViewPlace {

    /**
     * Places the view x pixels from the left edge of its parent by setting its left (start)
     * margin.
     */
    public static void setLayoutX(View view, int x) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = x;
        lp.setMarginStart(x);
        view.setLayoutParams(lp);
    }

    /**
     * Gives the view a width of width pixels.
     */
    public static void setLayoutWidth(View view, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
    }
}
