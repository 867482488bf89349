/*
 * Feeds WheelScroller events into a WheelView's package-visible fields. Each step goes through
 * WheelView.doScroll, and an offset beyond the view height is clamped to that height while the
 * Scroller is stopped. isScrolling pairs the started and finished notifications, and finishing
 * zeroes the offset and redraws.
 */
package com.talrinor.wepay.widget.picker;

/**
 * Turns a wheel's scroller reports into its scroll offset, current row and notifications.
 */
public class WheelScrollListener implements WheelScroller.ScrollListener {
    private final WheelView wheel;

    public WheelScrollListener(WheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onScroll(int distance) {
        WheelView.doScroll(wheel, distance);
        int height = wheel.getHeight();
        if (wheel.scrollOffset > height || wheel.scrollOffset < -height) {
            wheel.scrollOffset = wheel.scrollOffset > 0 ? height : -height;
            wheel.scroller.scroller.forceFinished(true);
        }
    }

    @Override
    public void onStarted() {
        wheel.isScrolling = true;
        wheel.notifyScrollingStarted();
    }

    @Override
    public void onFinished() {
        if (wheel.isScrolling) {
            wheel.notifyScrollingFinished();
            wheel.isScrolling = false;
        }
        wheel.scrollOffset = 0;
        wheel.invalidate();
    }

    @Override
    public void onJustify() {
        // A leftover offset over one pixel is animated away by scrolling exactly that many pixels;
        // a smaller one waits for onFinished to zero it.
        if (Math.abs(wheel.scrollOffset) > WheelScroller.MIN_DELTA_FOR_SCROLLING) {
            wheel.scroller.scroll(wheel.scrollOffset);
        }
    }
}
