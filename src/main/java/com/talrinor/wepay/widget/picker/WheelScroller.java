/*
 * Drives wheel motion with an android Scroller that a main-looper Handler polls. A fling from the
 * GestureDetector, or a call to scroll, starts the Scroller and posts MESSAGE_SCROLL. Each message
 * reads the Scroller position, passes the pixel change since the previous frame to the listener,
 * and reposts itself every FRAME_DELAY ms until the Scroller finishes. A finished scroll leads to
 * justify, where the listener may queue a corrective scroll; a finished justify calls onFinished.
 * lastScrollY and the pending message are shared state, so each new animation zeroes lastScrollY
 * and clears queued messages first.
 */
package com.talrinor.wepay.widget.picker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

/**
 * Animates a wheel: a drag's fling or a programmed scroll, then a justify that settles on a whole
 * row. Each step hands the scrolled pixels to the listener.
 */
public class WheelScroller {

    public interface ScrollListener {
        void onScroll(int distance);

        void onStarted();

        void onFinished();

        /** The scroll has stopped between rows; the wheel settles on one. */
        void onJustify();
    }

    static final int MIN_DELTA_FOR_SCROLLING = 1;
    private static final int SCROLLING_DURATION = 400;
    private static final int FRAME_DELAY = 10;
    private static final int MESSAGE_SCROLL = 0;
    private static final int MESSAGE_JUSTIFY = 1;

    Context context;
    Scroller scroller;
    ScrollListener listener;
    float lastTouchedY;
    GestureDetector gestureDetector;
    private int lastScrollY;
    private boolean isScrollingPerformed;

    private final Handler animationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // The delta is the previous Y minus the current Y, so moving from 30 to 45 passes -15
            // to the listener.
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                listener.onScroll(delta);
            }
            // Stops the Scroller within one pixel of its end, so a fractional tail cannot keep
            // frames coming.
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
            } else if (msg.what == MESSAGE_SCROLL) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelScroller(Context context, ScrollListener listener) {
        this.context = context;
        this.listener = listener;
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Flings from a zero origin with the negated vertical velocity over an almost
                // unbounded Y range, matching lastScrollY, which was just zeroed.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                setNextMessage(MESSAGE_SCROLL);
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    /** Scrolls the wheel by distance pixels, then settles. */
    public void scroll(int distance) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, SCROLLING_DURATION);
        setNextMessage(MESSAGE_SCROLL);
        startScrolling();
    }

    void clearMessages() {
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            listener.onStarted();
        }
    }

    void justify() {
        listener.onJustify();
        setNextMessage(MESSAGE_JUSTIFY);
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            listener.onFinished();
            isScrollingPerformed = false;
        }
    }

    private void setNextMessage(int message) {
        // Drops any pending scroll or justify message before posting, so a new phase replaces the
        // running one instead of running beside it.
        clearMessages();
        animationHandler.sendEmptyMessage(message);
    }
}
