/*
 * Checks the XListView pull-to-refresh gesture on a bare two-row list in a plain activity. A down
 * event is followed by moves 20 px apart down to y = 600 and then a release. The refreshed
 * counter, written only by the listener's onRefresh, must stay 0 through every move and become 1
 * on release.
 */
package com.pelriria;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.alvoria.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
    private int refreshed;

    /** A pull down past the header's height reaches the list's listener once, on release. */
    @Test
    public void pullReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        list.setPullRefreshEnable(true);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshed++;
            }

            @Override
            public void onLoadMore() {
            }
        });
        activity.setContentView(list);
        // Measured and laid out by hand at 1080 × 1920, so the list has bounds before the touches
        // arrive.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        long t = SystemClock.uptimeMillis();
        // All events share one timestamp; only the actions and the y positions matter here.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 20) {
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
            assertEquals(0, refreshed);
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        assertEquals(1, refreshed);
    }
}
