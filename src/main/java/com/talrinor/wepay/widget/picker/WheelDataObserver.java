package com.talrinor.wepay.widget.picker;

import android.database.DataSetObserver;

/**
 * Rebuilds a wheel's rows when its adapter's data changes.
 */
public class WheelDataObserver extends DataSetObserver {
    private final WheelView wheel;

    public WheelDataObserver(WheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onChanged() {
        wheel.rebuild(false);
    }

    @Override
    public void onInvalidated() {
        wheel.rebuild(true);
    }
}
