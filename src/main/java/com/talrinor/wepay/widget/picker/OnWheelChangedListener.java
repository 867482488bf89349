/*
 * Declares one callback that takes the current item index.
 */
package com.talrinor.wepay.widget.picker;

public interface OnWheelChangedListener {

    void onChanged(int currentItem);
}
