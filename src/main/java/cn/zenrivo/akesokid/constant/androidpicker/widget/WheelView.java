/*
 * A ScrollView holding one vertical column of equal-height TextViews: offset blank rows, the
 * items, then offset blank rows again. setItems builds the column and sizes the view to 2*offset+1
 * rows. Every row is itemHeight tall, so item i sits at scroll Y i*itemHeight. onScrollChanged
 * recolours the middle row during a scroll. After a touch is released, scrollerTask waits for the
 * scroll to stop, snaps to a row and calls the listener.
 */
package cn.zenrivo.akesokid.constant.androidpicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件
 *
 * Shows offset items above and below the selected one. After a drag or fling the wheel settles on
 * the nearest item and reports it through OnWheelViewListener.
 */
public class WheelView extends ScrollView {
    /**
     * Defaults only. The offset, text size and colours are read when setItems builds the rows, so
     * their setters must be called before setItems.
     */
    public static final int OFF_SET_DEFAULT = 1;
    public static final int TEXT_SIZE = 16;
    public static final int TEXT_COLOR_NORMAL = 0XFFBBBBBB;
    public static final int TEXT_COLOR_FOCUS = 0XFF0288CE;
    public static final int LINE_COLOR = 0XFF83CDE6;

    private LinearLayout views;
    private List<String> items = new ArrayList<>();
    private int offset = OFF_SET_DEFAULT;
    /**
     * An index into items, not into the child views; the highlighted child is selectedIndex +
     * offset.
     */
    private int selectedIndex = 0;
    /**
     * Stays 0 until setItems measures a row, and the snap task and the line drawing do nothing
     * while it is 0.
     */
    private int itemHeight = 0;
    private int textSize = TEXT_SIZE;
    private int textColorNormal = TEXT_COLOR_NORMAL;
    private int textColorFocus = TEXT_COLOR_FOCUS;
    private boolean lineVisible = true;
    private int lineColor = LINE_COLOR;
    private OnWheelViewListener onWheelViewListener;

    /**
     * The scroll Y at the previous check. It is set to -1 on release, so the first check always
     * counts as still moving.
     */
    private int lastScrollY;
    // Checks every 50 ms whether the scroll has stopped, then snaps to the nearest item.
    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            if (itemHeight == 0) {
                return;
            }
            int y = getScrollY();
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, 50);
                return;
            }
            // Picks the nearest row. With itemHeight 40, a stop at y 130 gives 3.25, which rounds
            // to 3, and the wheel glides to 120.
            int index = Math.round((float) y / itemHeight);
            // Clamps the index in case the stop lies past the last item.
            index = Math.max(0, Math.min(index, items.size() - 1));
            if (index * itemHeight != y) {
                smoothScrollTo(0, index * itemHeight);
            }
            // The listener is called on every settle, including one on the item that was already
            // selected.
            select(index, true);
        }
    };

    public WheelView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes a single child, so all rows go into this column.
        addView(views, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColorNormal, int textColorFocus) {
        this.textColorNormal = textColorNormal;
        this.textColorFocus = textColorFocus;
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /**
     * Replaces the items and selects the first one. The listener is not called.
     */
    public void setItems(List<String> list) {
        items = new ArrayList<>(list);
        views.removeAllViews();
        // offset blank rows at each end let the first and last items reach the middle.
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        for (String item : items) {
            views.addView(createView(item));
        }
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        // Rows get the height of the first item, so blank rows and items in another script (whose
        // font may be taller) keep the scroll positions at whole rows.
        TextView first = (TextView) views.getChildAt(items.isEmpty() ? 0 : offset);
        first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemHeight = first.getMeasuredHeight();
        for (int i = 0; i < views.getChildCount(); i++) {
            // Uses the LayoutParams set in createView, changed in place before layout.
            views.getChildAt(i).getLayoutParams().height = itemHeight;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            // The height shows offset rows on each side of the middle one, so offset 1 and
            // itemHeight 40 give 120.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight * (offset * 2 + 1));
        } else {
            params.height = itemHeight * (offset * 2 + 1);
        }
        setLayoutParams(params);
        setBackground(new LineDrawable());
        // setSelectedIndex returns early on an empty list, so the index is reset here directly.
        selectedIndex = 0;
        setSelectedIndex(0);
    }

    /**
     * Replaces the items and selects the given one, or the first when it is not among them.
     */
    public void setItems(List<String> list, String selectedItem) {
        setItems(list);
        int index = items.indexOf(selectedItem);
        if (index >= 0) {
            setSelectedIndex(index);
        }
    }

    public void setSelectedIndex(final int index) {
        // An out-of-range index is ignored and the selection stays as it was. No listener is
        // called either way.
        if (index < 0 || index >= items.size()) {
            return;
        }
        selectedIndex = index;
        refreshItemColors();
        // Before layout the scroll position is lost, so it is set again once the view is laid out.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, index * itemHeight);
                lastScrollY = getScrollY();
            }
        });
        // Scrolls at once as well, for a view that is already laid out.
        scrollTo(0, index * itemHeight);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectedItem() {
        // An empty list reads as an empty string instead of failing on get.
        return items.isEmpty() ? "" : items.get(selectedIndex);
    }

    /**
     * Only scrollerTask calls this, always with isUserScroll true.
     */
    private void select(int index, boolean isUserScroll) {
        selectedIndex = index;
        refreshItemColors();
        if (onWheelViewListener != null && !items.isEmpty()) {
            onWheelViewListener.onSelected(isUserScroll, index, items.get(index));
        }
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        // 15 dp is converted to pixels for this screen. Top and bottom get half by integer
        // division, which is 7 px at density 1.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        tv.setPadding(padding, padding / 2, padding, padding / 2);
        tv.setTextColor(textColorNormal);
        return tv;
    }

    private void refreshItemColors() {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            // The child index is shifted by the leading blank rows, so offset 1 and selected item
            // 2 colour child 3.
            tv.setTextColor(i == selectedIndex + offset ? textColorFocus : textColorNormal);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Recolours the row nearest the middle while scrolling but calls no listener. t is the new
        // scroll Y, rounded to a row the same way as in scrollerTask.
        if (itemHeight > 0 && !items.isEmpty()) {
            int index = Math.max(0, Math.min(Math.round((float) t / itemHeight), items.size() - 1));
            if (index != selectedIndex) {
                selectedIndex = index;
                refreshItemColors();
            }
        }
    }

    @Override
    public void fling(int velocityY) {
        // A third of the speed keeps a fling from running past most of the list.
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // -1 is never a scroll Y here, so the first check sees a change and waits another 50
            // ms. Removing any pending check first keeps only one check running.
            lastScrollY = -1;
            removeCallbacks(scrollerTask);
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Draws the two lines around the middle row; as a background it stays put while the items scroll.
     */
    private class LineDrawable extends Drawable {
        private final Paint paint = new Paint();

        @Override
        public void draw(Canvas canvas) {
            if (!lineVisible || itemHeight == 0) {
                return;
            }
            paint.setColor(lineColor);
            paint.setStrokeWidth(2);
            int width = getBounds().width();
            // Draws lines at the top and bottom of the middle row, from a sixth to five sixths of
            // the width. Offset 1 and itemHeight 40 give y 40 and 80.
            canvas.drawLine(width / 6f, itemHeight * offset, width * 5 / 6f, itemHeight * offset, paint);
            canvas.drawLine(width / 6f, itemHeight * (offset + 1), width * 5 / 6f, itemHeight * (offset + 1), paint);
        }

        /**
         * Alpha and colour filters are ignored; the line colour comes only from lineColor.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    public interface OnWheelViewListener {
        void onSelected(boolean isUserScroll, int index, String item);
    }
}
