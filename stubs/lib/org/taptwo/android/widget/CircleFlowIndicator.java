// Stand-in for the ViewFlow library's dot indicator (org.taptwo.android.widget, no registry
// serves it): one dot per page of its ViewFlow, the current page's dot in the active colour.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per ViewFlow page, four radii apart; unlike the library, this stub ignores XML
 * colour and radius attributes and moves its active dot only on page changes, not while scrolling.
 */
public class CircleFlowIndicator extends View {
    ViewFlow viewFlow;
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
        activePaint.setColor(0xFFFFFFFF);
        inactivePaint.setColor(0x44FFFFFF);
    }

    public void setActiveColor(int color) {
        activePaint.setColor(color);
        invalidate();
    }

    public void setInactiveColor(int color) {
        inactivePaint.setColor(color);
        invalidate();
    }

    private int count() {
        return viewFlow == null || viewFlow.getAdapter() == null ? 0 : viewFlow.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (count() * radius * 4) + getPaddingLeft() + getPaddingRight();
        int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float left = (getWidth() - count * radius * 4) / 2 + radius * 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            Paint paint = i == viewFlow.getSelectedItemPosition() ? activePaint : inactivePaint;
            canvas.drawCircle(left + i * radius * 4, y, radius, paint);
        }
    }
}
