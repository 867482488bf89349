/*
 * Draws a vertical picker wheel. Adapter items are inflated as children of a detached vertical
 * LinearLayout, which onDraw paints translated so the current item sits at the view's centre, with
 * a highlight band and fading shadows on top. Touch moves send pixel deltas to the scroller, and
 * doScroll folds the accumulated scrollOffset into changes of currentItem. The recycler supplies
 * reused item views, and firstItem ties the layout's first child to an adapter index. Items appear
 * only once setViewAdapter has supplied an adapter with items.
 */
package com.talrinor.wepay.widget.picker;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.talrinor.wepay.R;
import com.talrinor.wepay.widget.picker.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

public class WheelView extends View {
    private static final int[] shadowColors = new int[] { 0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF };
    private Drawable wheelBackground;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private LinearLayout itemsLayout;
    /**
     * Adapter index of the first child in itemsLayout. It can fall outside the adapter's range
     * while empty items pad the view, and onDraw and onMeasure keep it in step with the children.
     */
    private int firstItem;
    WheelViewAdapter viewAdapter;
    int currentItem = 0;
    /**
     * Pixel displacement of the wheel from the resting position of currentItem. doScroll removes
     * whole items from it, and setCurrentItem without animation resets it to 0.
     */
    int scrollOffset;
    private int visibleItems = 3;
    /**
     * Starts at 48 px and is replaced by the first child's measured height in onMeasure.
     * getItemHeight uses other sources only when this is 0.
     */
    private int itemHeight = 48;
    boolean isScrolling;
    WheelScroller scroller;
    boolean cyclic = false;
    private WheelRecycler recycler = new WheelRecycler(this);
    private List<OnWheelChangedListener> changedListeners = new LinkedList<>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();
    private List<OnWheelClickedListener> clickingListeners = new LinkedList<>();
    WheelScroller.ScrollListener scrollListener = new WheelScrollListener(this);
    /**
     * Registered on the new adapter in setViewAdapter and unregistered from the previous one
     * there.
     */
    private DataSetObserver dataObserver = new WheelDataObserver(this);

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initWheel();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initWheel();
    }

    public WheelView(Context context) {
        super(context);
        this.initWheel();
    }

    /**
     * Measures itemsLayout for a width spec and returns the width to use. The background and
     * shadow drawables are created here on first use, so onDraw depends on an earlier measure.
     */
    private int measureWidth(int size, int mode) {
        if (this.wheelBackground == null) {
            this.wheelBackground = this.getContext().getResources().getDrawable(R.drawable.wepay_wheelbg);
        }

        if (this.topShadow == null) {
            this.topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        }

        if (this.bottomShadow == null) {
            this.bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.itemsLayout.setLayoutParams(params);
        this.itemsLayout.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = this.itemsLayout.getMeasuredWidth();
        int widthSize = size;
        // Outside EXACTLY mode, the larger of the content width and the suggested minimum is used,
        // but under AT_MOST only when it fits. For example, AT_MOST 200 with content 150 gives
        // 150, while content 250 keeps 200.
        if (mode != MeasureSpec.EXACTLY) {
            int maxWidth = Math.max(width, this.getSuggestedMinimumWidth());
            if (mode != MeasureSpec.AT_MOST || size >= maxWidth) {
                widthSize = maxWidth;
            }
        }

        // The second pass fixes the layout to the chosen width so that children are laid out at
        // that width.
        this.itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return widthSize;
    }

    // Applies a scrolled distance; moves the current item once more than half an item has passed
    static void doScroll(WheelView view, int delta) {
        // Java division and remainder truncate toward zero. With 48 px items, an offset of 130
        // gives count 2 and fixPos 34, and -130 gives count -2 and fixPos -34.
        view.scrollOffset += delta;
        int itemHeight = view.getItemHeight();
        int count = view.scrollOffset / itemHeight;
        int pos = view.currentItem - count;
        int itemCount = view.viewAdapter.getItemsCount();
        int fixPos = view.scrollOffset % itemHeight;
        // An offset of 130 has a remainder of 34, which is over 24, so three items move, not two.
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }

        // In cyclic mode pos wraps into 0..itemCount-1; for example, pos -3 with 10 items becomes
        // 7.
        if (view.cyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }

            while (pos < 0) {
                pos += itemCount;
            }

            pos %= itemCount;
        } else if (pos < 0) {
            // Past the top, the wheel stops at item 0 and only currentItem whole items are taken
            // from the offset. The rest stays in scrollOffset.
            count = view.currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            // Past the bottom, the wheel stops at the last item in the same way.
            count = view.currentItem - itemCount + 1;
            pos = itemCount - 1;
        } else if (pos > 0 && fixPos > 0) {
            // Otherwise, the half-item rounding applies only when there is still a neighbouring
            // item to move to.
            pos--;
            count++;
        } else if (pos < itemCount - 1 && fixPos < 0) {
            pos++;
            count--;
        }

        // The offset is read before setCurrentItem, which resets scrollOffset to 0 when the
        // position changes. The remainder is then computed from this saved value.
        int offset = view.scrollOffset;
        if (pos != view.currentItem) {
            view.setCurrentItem(pos, false);
        } else {
            view.invalidate();
        }

        // Removes the whole items just moved; an offset of 130 with count 3 at 48 px leaves -14.
        view.scrollOffset = offset - count * itemHeight;
        // Offsets beyond the view height fold back to between one and two heights; 300 with a 144
        // px height becomes 156.
        if (view.scrollOffset > view.getHeight()) {
            view.scrollOffset = view.scrollOffset % view.getHeight() + view.getHeight();
        }
    }

    /**
     * True only with a non-empty adapter and, unless cyclic, an index inside 0..count-1. In cyclic
     * mode any index, even a negative one, is valid.
     */
    private boolean isItemValid(int itemIndex) {
        return this.viewAdapter != null && this.viewAdapter.getItemsCount() > 0 && (this.cyclic || itemIndex >= 0 && itemIndex < this.viewAdapter.getItemsCount());
    }

    /**
     * Adds the view for an adapter index at the start (when first is true) or at the end of
     * itemsLayout, and reports whether a view was added. It returns false with no adapter items or
     * when the adapter returns null. Views are drawn from the recycler's cached lists, with valid
     * indices going through getItem and the others becoming empty items.
     */
    private boolean addItemView(int index, boolean first) {
        View view;
        if (this.viewAdapter == null || this.viewAdapter.getItemsCount() == 0) {
            return false;
        }

        int countItems = this.viewAdapter.getItemsCount();
        if (this.isItemValid(index)) {
            // Only cyclic mode reaches here with out-of-range indices. Wrapping maps -2 with 10
            // items to 8, and 12 to 2.
            while (index < 0) {
                index += countItems;
            }

            int itemIndex = index % countItems;
            view = this.viewAdapter.getItem(itemIndex, WheelRecycler.getCachedView(this.recycler.items), this.itemsLayout);
        } else {
            view = this.viewAdapter.getEmptyItem(WheelRecycler.getCachedView(this.recycler.emptyItems), this.itemsLayout);
        }

        if (view != null) {
            if (first) {
                this.itemsLayout.addView(view, 0);
            } else {
                this.itemsLayout.addView(view);
            }
            return true;
        }

        return false;
    }

    private void layoutItems(int width, int height) {
        this.itemsLayout.layout(0, 0, width, height);
    }

    /**
     * Runs from each constructor. scrollListener is already set, because field initializers run
     * before the constructor body.
     */
    private void initWheel() {
        this.scroller = new WheelScroller(this.getContext(), this.scrollListener);
    }

    private void createItemsLayout() {
        if (this.itemsLayout == null) {
            this.itemsLayout = new LinearLayout(this.getContext());
            this.itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Returns the cached height, or else caches the first child's laid-out height. Failing both,
     * it divides the view height evenly, for example 144 px over 3 visible items gives 48, and
     * that value is not cached.
     */
    final int getItemHeight() {
        if (this.itemHeight != 0) {
            return this.itemHeight;
        } else if (this.itemsLayout != null && this.itemsLayout.getChildAt(0) != null) {
            this.itemHeight = this.itemsLayout.getChildAt(0).getHeight();
            return this.itemHeight;
        } else {
            return this.getHeight() / this.visibleItems;
        }
    }

    /**
     * Computes the span of adapter indices onDraw needs, or returns null when the item height is
     * 0.
     */
    private ItemsRange getItemsRange() {
        if (this.getItemHeight() == 0) {
            return null;
        } else {
            int first = this.currentItem;
            int count;
            int emptyItems;
            // Grows the count by two, one item above and one below, until the items cover the
            // height. At 144 px with 48 px items, it stops at count 3 with first at currentItem -
            // 1.
            for (count = 1; this.getItemHeight() * count < this.getHeight(); count += 2) {
                --first;
            }

            // A nonzero offset needs one extra item, plus one for each whole item of offset, and a
            // positive offset moves first up by one. An offset of 30 gives first = currentItem - 2
            // and count 4.
            if (this.scrollOffset != 0) {
                if (this.scrollOffset > 0) {
                    --first;
                }

                ++count;
                emptyItems = this.scrollOffset / this.getItemHeight();
                first -= emptyItems;
                count += Math.abs(emptyItems);
            }

            return new ItemsRange(first, count);
        }
    }

    protected final void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : this.scrollingListeners) {
        }
    }

    public final void addChangedListener(OnWheelChangedListener listener) {
        this.changedListeners.add(listener);
    }

    /**
     * With useCache true, it drops all cached and shown item views and resets scrollOffset, so the
     * next draw rebuilds from the adapter. With false, it hands the current children to the
     * recycler with a fresh ItemsRange. Both cases end with invalidate.
     */
    public final void rebuild(boolean useCache) {
        if (useCache) {
            WheelRecycler wheelRecycler = this.recycler;
            if (wheelRecycler.items != null) {
                wheelRecycler.items.clear();
            }

            if (wheelRecycler.emptyItems != null) {
                wheelRecycler.emptyItems.clear();
            }

            if (this.itemsLayout != null) {
                this.itemsLayout.removeAllViews();
            }

            this.scrollOffset = 0;
        } else if (this.itemsLayout != null) {
            this.recycler.recycleItems(this.itemsLayout, this.firstItem, new ItemsRange());
        }

        this.invalidate();
    }

    protected final void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : this.scrollingListeners) {
        }
    }

    public final boolean isCyclic() {
        return this.cyclic;
    }

    public int getCurrentItem() {
        return this.currentItem;
    }

    public WheelViewAdapter getViewAdapter() {
        return this.viewAdapter;
    }

    public int getVisibleItems() {
        return this.visibleItems;
    }

    /**
     * Items are drawn only when the adapter has some; otherwise only the shadows are painted.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.viewAdapter != null && this.viewAdapter.getItemsCount() > 0) {
            ItemsRange range = this.getItemsRange();
            boolean recache = false;
            int first;
            if (this.itemsLayout != null) {
                // Recycles children outside the new range. A changed first index means the layout
                // must be measured and laid out again.
                first = this.recycler.recycleItems(this.itemsLayout, this.firstItem, range);
                recache = this.firstItem != first;
                this.firstItem = first;
            } else {
                this.createItemsLayout();
                recache = true;
            }

            if (!recache) {
                // A first index or child count that no longer matches the range also forces a new
                // layout.
                recache = this.firstItem != range.first || this.itemsLayout.getChildCount() != range.count;
            }

            // When firstItem lies inside the range, earlier items are prepended down to
            // range.first. Otherwise firstItem is set to range.first and children are only
            // appended.
            if (this.firstItem > range.first && this.firstItem <= range.getLast()) {
                int index = this.firstItem - 1;

                while (index >= range.first && this.addItemView(index, true)) {
                    this.firstItem = index--;
                }
            } else {
                this.firstItem = range.first;
            }

            first = this.firstItem;

            // Appends items after the existing children until range.count are present. Each time
            // an add fails while the layout is still empty, the first index moves past that slot.
            for (int top = this.itemsLayout.getChildCount(); top < range.count; ++top) {
                if (!this.addItemView(this.firstItem + top, false) && this.itemsLayout.getChildCount() == 0) {
                    ++first;
                }
            }

            this.firstItem = first;
            // Re-measures at the exact current width and lays itemsLayout out over the view before
            // drawing.
            if (recache) {
                this.measureWidth(this.getWidth(), MeasureSpec.EXACTLY);
                this.layoutItems(this.getWidth(), this.getHeight());
            }

            canvas.save();
            // Shifts the layout so that currentItem's child is centred, then adds scrollOffset.
            // With currentItem 5, firstItem 4, 48 px items and a 144 px view, the shift is -(48 +
            // (48 - 144) / 2) = 0, placing child 1 at 48..96 around the centre 72.
            int translateY = -((this.currentItem - this.firstItem) * this.getItemHeight() + (this.getItemHeight() - this.getHeight()) / 2) + this.scrollOffset;
            canvas.translate(0.0F, translateY);
            this.itemsLayout.draw(canvas);
            canvas.restore();
            int center = this.getHeight() / 2;
            // Half of a 48 px item is 24, and times 1.2 gives 28, so the highlight band covers the
            // centre ± 28.
            int offset = (int) (this.getItemHeight() / 2 * 1.2D);
            this.wheelBackground.setBounds(0, center - offset, this.getWidth(), center + offset);
            this.wheelBackground.draw(canvas);
        }

        // The shadows cover 1.5 item heights at the top and bottom, which is 72 px for 48 px
        // items.
        int height = (int) (1.5D * this.getItemHeight());
        this.topShadow.setBounds(0, 0, this.getWidth(), height);
        this.topShadow.draw(canvas);
        this.bottomShadow.setBounds(0, this.getHeight() - height, this.getWidth(), this.getHeight());
        this.bottomShadow.draw(canvas);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        this.layoutItems(right - left, bottom - top);
    }

    /**
     * Refills itemsLayout with the visible items around currentItem, takes the width from
     * measureWidth and derives the height from the first child's measured height.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (this.itemsLayout != null) {
            this.recycler.recycleItems(this.itemsLayout, this.firstItem, new ItemsRange());
        } else {
            this.createItemsLayout();
        }

        int halfCount = this.visibleItems / 2;
        int count = this.currentItem + halfCount;

        // Adds from the bottom index upward, each at the front, so the children end in ascending
        // order. With 3 visible items and currentItem 5, it adds 6, 5 and 4, and firstItem becomes
        // 4.
        for (int i = count; i >= this.currentItem - halfCount; --i) {
            if (this.addItemView(i, true)) {
                this.firstItem = i;
            }
        }

        int width = this.measureWidth(widthSize, widthMode);
        if (this.itemsLayout != null && this.itemsLayout.getChildAt(0) != null) {
            this.itemHeight = this.itemsLayout.getChildAt(0).getMeasuredHeight();
        }

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else {
            // Without an exact height, it asks for the visible items minus a fifth of one: 48 * 3
            // - 480 / 50 = 135, capped by the spec under AT_MOST.
            height = Math.max(this.itemHeight * this.visibleItems - this.itemHeight * 10 / 50, this.getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSpecSize);
            }
        }

        this.setMeasuredDimension(width, height);
    }

    /**
     * Touches are always reported as handled; when disabled or without an adapter, nothing else
     * happens.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isEnabled() && this.getViewAdapter() != null) {
            int delta;
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (!this.isScrolling) {
                        // Converts a tap's distance from the centre into whole items, pushing half
                        // an item away from zero before dividing. A tap at y 130 in a 144 px view
                        // with 48 px items gives 58 + 24 = 82, which is one item below.
                        int distance = (int) event.getY() - this.getHeight() / 2;
                        if (distance > 0) {
                            distance += this.getItemHeight() / 2;
                        } else {
                            distance -= this.getItemHeight() / 2;
                        }

                        delta = distance / this.getItemHeight();
                        if (delta != 0 && this.isItemValid(this.currentItem + delta)) {
                            int clickedItem = this.currentItem;
                            for (OnWheelClickedListener listener : this.clickingListeners) {
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.getParent() != null) {
                        // Stops parent views from intercepting the gesture while the wheel is
                        // dragged.
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                default:
                    break;
            }

            WheelScroller scroller = this.scroller;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch stops any running scroll and pending scroller messages, and
                    // records the start y for the move deltas.
                    scroller.lastTouchedY = event.getY();
                    scroller.scroller.forceFinished(true);
                    scroller.clearMessages();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move passes the y change since the previous event to the scroll
                    // listener; a drag from y 200 to 210 passes +10.
                    delta = (int) (event.getY() - scroller.lastTouchedY);
                    if (delta != 0) {
                        scroller.startScrolling();
                        scroller.listener.onScroll(delta);
                        scroller.lastTouchedY = event.getY();
                    }
                    break;
                default:
                    break;
            }

            // When the gesture detector does not consume the release, scroller.justify() is
            // called.
            if (!scroller.gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
                scroller.justify();
            }

            return true;
        }

        return true;
    }

    public void setCurrentItem(int index) {
        this.setCurrentItem(index, false);
    }

    /**
     * Ignored without adapter items. Out-of-range indices are dropped unless cyclic, where they
     * wrap: -3 with 10 items becomes 7, and 12 becomes 2.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (this.viewAdapter != null && this.viewAdapter.getItemsCount() != 0) {
            int itemCount = this.viewAdapter.getItemsCount();
            if (index < 0 || index >= itemCount) {
                if (!this.cyclic) {
                    return;
                }

                while (index < 0) {
                    index += itemCount;
                }

                index %= itemCount;
            }

            if (index != this.currentItem) {
                if (animated) {
                    int itemsToScroll = index - this.currentItem;
                    if (this.cyclic) {
                        // Cyclic animations take the shorter way round. Going from 1 to 9 of 10
                        // items, the forward distance is 8 but the wrapped distance is 10 + 1 - 9
                        // = 2, so it scrolls -2 items.
                        itemCount = itemCount + Math.min(index, this.currentItem) - Math.max(index, this.currentItem);
                        if (itemCount < Math.abs(itemsToScroll)) {
                            if (itemsToScroll < 0) {
                                itemsToScroll = itemCount;
                            } else {
                                itemsToScroll = -itemCount;
                            }
                        }
                    }

                    // Animated moves give the scroller the pixel distance net of the current
                    // scrollOffset; currentItem itself is not changed here.
                    this.scroller.scroll(itemsToScroll * this.getItemHeight() - this.scrollOffset);
                } else {
                    // Without animation, the jump is immediate and any partial scroll is
                    // discarded.
                    this.scrollOffset = 0;
                    this.currentItem = index;
                    this.invalidate();
                }
            }

            int old = this.currentItem;
            for (OnWheelChangedListener listener : this.changedListeners) {
                listener.onChanged(old);
            }

        }
    }

    /**
     * The current children are recycled so that the next draw rebuilds them under the new wrapping
     * rule.
     */
    public void setCyclic(boolean isCyclic) {
        this.cyclic = isCyclic;
        this.rebuild(false);
    }

    /**
     * Stops the running scroll, then swaps in a new Scroller built with the given interpolator.
     */
    public void setInterpolator(Interpolator interpolator) {
        WheelScroller scroller = this.scroller;
        scroller.scroller.forceFinished(true);
        scroller.scroller = new Scroller(scroller.context, interpolator);
    }

    /**
     * Moves the data observer from the old adapter to the new one and clears all cached item
     * views.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(this.dataObserver);
        }

        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(this.dataObserver);
        }

        this.rebuild(true);
    }

    /**
     * Only stores the count; onMeasure and getItemHeight read it on their next call.
     */
    public void setVisibleItems(int count) {
        this.visibleItems = count;
    }

}
