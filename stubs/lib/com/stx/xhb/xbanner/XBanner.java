// Stand-in for the XBanner library's banner view (com.stx.xhb.xbanner, no registry serves it):
// one ImageView page per data item, filled by the caller's adapter, one page shown at a time.
// Pages change only through setBannerCurrentItem: this stand-in has no swiping and no points.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private XBannerAdapter adapter;
    private List<?> data = new ArrayList<>();
    private int current = 0;

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(XBannerAdapter adapter) {
        this.adapter = adapter;
        fill();
    }

    public void setBannerData(List<?> data) {
        this.data = data;
        current = 0;
        fill();
    }

    private void fill() {
        removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (adapter != null) {
                adapter.loadBanner(this, data.get(i), page, i);
            }
        }
        setBannerCurrentItem(current);
    }

    public int getRealCount() {
        return data.size();
    }

    public int getBannerCurrentItem() {
        return current;
    }

    public void setBannerCurrentItem(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? VISIBLE : INVISIBLE);
        }
    }

    /** Users never swipe this stand-in, so only false is meaningful. */
    public void setAllowUserScrollable(boolean allow) {
    }

    /** This stand-in draws no points, so only false is meaningful. */
    public void setPointsIsVisible(boolean visible) {
    }
}
