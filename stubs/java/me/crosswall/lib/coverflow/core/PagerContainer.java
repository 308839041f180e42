/*
 * Stand-in for me.crosswall.lib.coverflow.core.PagerContainer of the coverflow library (not
 * served to this build). A FrameLayout around the ViewPager of its layout; with overlap enabled
 * neither clips its children, so the side pages show beside the current one.
 */
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PagerContainer extends FrameLayout {

    private ViewPager pager;
    private boolean overlapEnabled;

    public PagerContainer(Context context) {
        super(context);
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewPager) {
                pager = (ViewPager) child;
                break;
            }
        }
        applyOverlap();
    }

    /** The first ViewPager child of the inflated layout, or null when there is none. */
    public ViewPager getViewPager() {
        return pager;
    }

    public void setOverlapEnabled(boolean overlapEnabled) {
        this.overlapEnabled = overlapEnabled;
        applyOverlap();
    }

    private void applyOverlap() {
        setClipChildren(!overlapEnabled);
        if (pager != null) {
            pager.setClipChildren(!overlapEnabled);
        }
    }
}
