/*
 * Inflates every layout resource listed in R.layout under Robolectric and gathers each failure as
 * its name plus exception, so one run reports all broken layouts instead of stopping at the first.
 */
package com.pelriria;

import android.support.v4.app.FragmentActivity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Every layout of the app inflates: each view class and each resource it names exists. */
    @Test
    public void everyLayoutInflates() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        for (Field f : R.layout.class.getFields()) {
            // A fresh parent per layout keeps views attached by a merge retry from piling up in
            // one container.
            FrameLayout parent = new FrameLayout(activity);
            try {
                try {
                    inflater.inflate(f.getInt(null), parent, false);
                } catch (InflateException e) {
                    // A merge root inflates only when attached, so only that error retries with
                    // attachToRoot true; String.valueOf turns a null message into "null" instead
                    // of throwing.
                    if (!String.valueOf(e.getMessage()).contains("merge")) {
                        throw e;
                    }
                    inflater.inflate(f.getInt(null), parent, true);
                }
            } catch (RuntimeException e) {
                failed.add(f.getName() + ": " + e);
            }
        }
        // Comparing against an empty list makes a failure print every collected entry.
        assertEquals(new ArrayList<String>(), failed);
    }
}
