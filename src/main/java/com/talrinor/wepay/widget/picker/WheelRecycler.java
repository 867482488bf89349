package com.talrinor.wepay.widget.picker;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the rows that scroll out of a wheel, to be handed back to its adapter.
 */
public class WheelRecycler {
    List<View> items;
    List<View> emptyItems;
    private final WheelView wheel;

    public WheelRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /** Takes one cached view, or null when there is none. */
    public static View getCachedView(List<View> cache) {
        if (cache != null && !cache.isEmpty()) {
            return cache.remove(0);
        }
        return null;
    }

    /**
     * Moves the rows of layout outside range into the caches; answers the index of the first row
     * that stays.
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
        int index = firstItem;
        for (int i = 0; i < layout.getChildCount(); index++) {
            if (range.contains(index)) {
                i++;
                continue;
            }
            recycleView(layout.getChildAt(i), index);
            layout.removeViewAt(i);
            if (i == 0) {
                firstItem++;
            }
        }
        return firstItem;
    }

    private void recycleView(View view, int index) {
        int count = wheel.getViewAdapter() == null ? 0 : wheel.getViewAdapter().getItemsCount();
        if (count > 0 && (wheel.isCyclic() || index >= 0 && index < count)) {
            items = addView(view, items);
        } else {
            emptyItems = addView(view, emptyItems);
        }
    }

    private static List<View> addView(View view, List<View> cache) {
        if (cache == null) {
            cache = new LinkedList<View>();
        }
        cache.add(view);
        return cache;
    }
}
