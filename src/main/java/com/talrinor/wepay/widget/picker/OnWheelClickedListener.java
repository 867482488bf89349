/*
 * Empty interface: it declares no methods to implement.
 */
package com.talrinor.wepay.widget.picker;

public interface OnWheelClickedListener {
}
