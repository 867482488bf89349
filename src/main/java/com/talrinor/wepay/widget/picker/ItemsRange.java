/*
 * Holds count consecutive row indices starting at first; getLast is inclusive, so count 0 gives
 * last = first - 1 and contains no index.
 */
package com.talrinor.wepay.widget.picker;

/**
 * A run of wheel rows: count rows from first.
 */
public class ItemsRange {
    public final int first;
    public final int count;

    public ItemsRange() {
        this(0, 0);
    }

    public ItemsRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getLast() {
        return first + count - 1;
    }

    public boolean contains(int index) {
        return index >= first && index <= getLast();
    }
}
