/*
 * Drives the inner ScrollView of PullToRefreshScrollView with a synthetic five-event gesture. It
 * counts calls to the callback given through setSx_hd, first while the ScrollView has no child and
 * then with a child exactly as tall as the view.
 */
package garronex.example.com.view.pullrefreshview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

import garronex.example.com.AppTestBase;

public class PullToRefreshScrollViewTest extends AppTestBase {

    @Test
    public void oneGestureAtTheTopCallsBackOnceAndATouchBeforeAnyContentIsSafe() {
        PullToRefreshScrollView view = new PullToRefreshScrollView(context());
        ScrollView scroll = view.getRefreshableView();
        AtomicInteger calls = new AtomicInteger();
        view.setSx_hd(calls::incrementAndGet);
        // With no child inside the ScrollView, the gesture must not throw, and the callback must
        // run exactly once despite the three moves.
        gesture(scroll);
        assertEquals(1, calls.get());

        // Content that fits the view: the top is also the bottom.
        View content = new View(context());
        scroll.addView(content);
        // Laying out both at 300 x 300 leaves no scroll range, so the view is at its top and its
        // bottom at once.
        scroll.layout(0, 0, 300, 300);
        content.layout(0, 0, 300, 300);
        // Resets the counter so the second gesture is counted alone.
        calls.set(0);
        gesture(scroll);
        assertEquals(1, calls.get());
    }

    /** A finger down, three moves and the lift. */
    private static void gesture(View v) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // All events share down time t and come 50 ms apart. The y value runs 10, 15, 20, 25,
            // 30 across down, the three moves and up, so the finger travels downward.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 10, 10 + i * 5, 0));
        }
    }
}
