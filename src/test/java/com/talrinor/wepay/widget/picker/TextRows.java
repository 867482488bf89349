/*
 * Supplies a WheelView with one TextView per string: getItem reuses the view it is handed or makes
 * a new one, then sets the indexed row's text at size 20, and getEmptyItem returns a blank
 * TextView for places with no row. setRows swaps the array and notifies every registered
 * DataSetObserver, so a wheel listening through registerDataSetObserver can rebuild its rows.
 */
package com.talrinor.wepay.widget.picker;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.wepay.widget.picker.adapter.WheelViewAdapter;

/** The README example's adapter: a few text rows. */
public class TextRows implements WheelViewAdapter {
    private final DataSetObservable observers = new DataSetObservable();
    private String[] rows;

    public TextRows(String... rows) {
        this.rows = rows;
    }

    public void setRows(String... rows) {
        this.rows = rows;
        observers.notifyChanged();
    }

    public int getItemsCount() {
        return rows.length;
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        // convertView is cast to TextView, so the wheel must only hand back views this adapter
        // made; reusing one keeps its old size and just replaces the text.
        TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
        row.setText(rows[index]);
        row.setTextSize(20);
        return row;
    }

    public View getEmptyItem(View convertView, ViewGroup parent) {
        return convertView != null ? convertView : new TextView(parent.getContext());
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.unregisterObserver(observer);
    }
}
