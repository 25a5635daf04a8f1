package cn.zenrivo.akesokid.newVersion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose content can be pulled past the top or the bottom by half the finger's travel
 * and springs back on release. getMoveY gives the current pull: negative when the content is
 * pulled down at the top, positive when pulled up at the bottom, 0 when it rests.
 */
public class BounceScrollView extends ScrollView {

    private View inner;
    private float lastY = Float.NaN;
    private int moveY = 0;

    public BounceScrollView(Context context) {
        super(context);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            inner = getChildAt(0);
        }
    }

    public int getMoveY() {
        return moveY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (inner != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float nowY = ev.getY();
                    int deltaY = Float.isNaN(lastY) ? 0 : (int) (lastY - nowY);
                    lastY = nowY;
                    int pull = moveY + deltaY / 2;
                    int bottom = Math.max(0, inner.getMeasuredHeight() - getHeight());
                    if ((getScrollY() <= 0 && pull < 0) || (getScrollY() >= bottom && pull > 0)) {
                        moveY = pull;
                    } else {
                        moveY = 0;
                    }
                    inner.setTranslationY(-moveY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = Float.NaN;
                    moveY = 0;
                    inner.animate().translationY(0).setDuration(200).start();
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
