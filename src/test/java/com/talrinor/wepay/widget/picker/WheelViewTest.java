/*
 * Drives a real WheelView inside a Robolectric activity, using the five-month example adapter.
 * Setup shows the wheel on item 2 and records every changed-listener value in heard. Tests read
 * the wheel's private itemsLayout by reflection after a forced draw to see which rows it built.
 * They also send synthetic down, move and up touches and idle the main looper so scrolling
 * settles, then check clamping, wrapping and rebuilding after data or adapter changes.
 */
package com.talrinor.wepay.widget.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
    private final List<Integer> heard = new ArrayList<>();
    private WheelView wheel;
    private TextRows rows;

    @Before
    public void showTheReadmeExample() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the README example
        wheel = new WheelView(activity);
        rows = new TextRows("一月", "二月", "三月", "四月", "五月");
        wheel.setViewAdapter(rows);
        // The current item is set before the listener is added, so heard starts empty.
        wheel.setCurrentItem(2);
        wheel.addChangedListener(current -> heard.add(current));
        activity.setContentView(wheel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Idling the main looper lets the posted layout and measure passes finish before any test
        // reads heights.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LinearLayout rowsLayout() throws Exception {
        Field field = WheelView.class.getDeclaredField("itemsLayout");
        field.setAccessible(true);
        return (LinearLayout) field.get(wheel);
    }

    /** The rows that the wheel draws now, top to bottom. */
    private List<String> drawnRows() throws Exception {
        // Drawing onto a bitmap of the wheel's own size comes first, so the children read
        // afterwards are the rows for the current position.
        wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));
        LinearLayout layout = rowsLayout();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            texts.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void shownItCentresTheCurrentRow() throws Exception {
        assertEquals(List.of("二月", "三月", "四月"), drawnRows());
        // The expected height is three rows less a fifth of one row, using integer division: an
        // item height of 50 gives 150 - 10 = 140.
        assertEquals(wheel.getItemHeight() * 3 - wheel.getItemHeight() * 10 / 50, wheel.getHeight());
    }

    @Test
    public void setCurrentItemMovesIgnoresOrWraps() {
        wheel.setCurrentItem(4);
        // Index 7 is past the last index 4 of a non-cyclic wheel, so it is ignored and nothing is
        // heard.
        wheel.setCurrentItem(7);
        assertEquals(4, wheel.getCurrentItem());
        wheel.setCyclic(true);
        // Once cyclic, 6 wraps over five items to 1.
        wheel.setCurrentItem(6);
        assertEquals(1, wheel.getCurrentItem());
        // Only real moves are heard, 2 to 4 and then 4 to 1; the ignored 7 adds nothing.
        assertEquals(List.of(4, 1), heard);
    }

    private void drag(float rowsUp) {
        dragPixels(rowsUp * wheel.getItemHeight());
    }

    private void dragPixels(float up) {
        long now = SystemClock.uptimeMillis();
        // Touches start at the vertical middle, and moving the finger to y - up drags the content
        // up by up pixels, toward later items.
        float y = wheel.getHeight() / 2f;
        float to = y - up;
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.onTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 10, to, 0));
        // Two seconds of idling lets any scrolling posted after the release run out before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void dragMovesByTheRowsPassedAndSettles() throws Exception {
        // From item 2, a drag of 1.6 rows reaches 3.6, which settles on the nearer row 4 with
        // scrollOffset back at 0.
        drag(1.6f);
        assertEquals(4, wheel.getCurrentItem());
        assertEquals(0, wheel.scrollOffset);
        // At the last item, the row below has no data and comes from getEmptyItem, so its text is
        // empty.
        assertEquals(List.of("四月", "五月", ""), drawnRows());
        // On a non-cyclic wheel, ten rows back from 4 stops at 0 rather than going past the start.
        drag(-10);
        assertEquals(0, wheel.getCurrentItem());
        wheel.setCyclic(true);
        // Once cyclic, 1.2 rows back from 0 settles on -1, which wraps to 4.
        drag(-1.2f);
        assertEquals(4, wheel.getCurrentItem());
        assertEquals(0, wheel.scrollOffset);
    }

    @Test
    public void exactHeightDragsByTheRowsOwnHeight() throws Exception {
        Activity activity = (Activity) wheel.getContext();
        wheel = new WheelView(activity);
        wheel.setViewAdapter(rows);
        // A fixed height of 300 px replaces wrap content, so the wheel does not size itself to
        // three rows.
        activity.setContentView(wheel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        shadowOf(Looper.getMainLooper()).idle();
        // The child's measured height is used as the row size here; four of those rows dragged
        // from item 0 must land on 4.
        int row = rowsLayout().getChildAt(0).getMeasuredHeight();
        dragPixels(4 * row);
        assertEquals(4, wheel.getCurrentItem());
    }

    @Test
    public void newAdapterOrChangedDataRebuildsTheRows() throws Exception {
        drawnRows();
        rows.setRows("A", "B", "C", "D", "E");
        // The change reaches the wheel through the observer, and the rows are rebuilt at the same
        // position 2.
        assertEquals(List.of("B", "C", "D"), drawnRows());
        wheel.setViewAdapter(new TextRows("x", "y", "z"));
        // With three items and the position kept at 2, the rows above and at it are y and z; only
        // these two are compared.
        assertEquals(List.of("y", "z"), drawnRows().subList(0, 2));
    }
}
