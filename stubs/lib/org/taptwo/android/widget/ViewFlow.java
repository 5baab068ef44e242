// Stand-in for the ViewFlow library's view (org.taptwo.android.widget, no registry serves it):
// shows one adapter view at a time; a horizontal swipe or setSelection changes it, and the
// switch listener and flow indicator hear of each change.
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Keeps only the current page as its one child, unlike the library, which also buffers
 * neighbouring pages.
 */
public class ViewFlow extends FrameLayout {
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private Adapter adapter;
    private int position = 0;
    private ViewSwitchListener switchListener;
    private CircleFlowIndicator indicator;
    private float downX;

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter, int initialPosition) {
        this.adapter = adapter;
        setSelection(initialPosition);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public int getSelectedItemPosition() {
        return position;
    }

    public void setSelection(int position) {
        this.position = position;
        View old = getChildCount() > 0 ? getChildAt(0) : null;
        View view = adapter.getView(position, old, this);
        if (view != old) {
            removeAllViews();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (indicator != null) {
            indicator.invalidate();
        }
        if (switchListener != null) {
            switchListener.onSwitched(view, position);
        }
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        indicator.viewFlow = this;
        indicator.requestLayout();
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        switchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && adapter != null) {
            float dx = ev.getX() - downX;
            // Switches pages instantly once a release lands over a fifth of the width away; the
            // library drags and snaps by fling speed.
            if (Math.abs(dx) > getWidth() / 5f) {
                int next = position + (dx < 0 ? 1 : -1);
                if (next >= 0 && next < adapter.getCount()) {
                    setSelection(next);
                }
            }
        }
        return true;
    }
}
