/*
 * Follows the app from its launcher under Robolectric: the launch intent must name LogoActivity,
 * that screen must start MainActivity, MainActivity's first visible fragment must be
 * ShowSpokesFragment, and its screen must come to show the title held for row "1" of "show" in the
 * server's store. waitFor and server are inherited from AppTest.
 */
package com.pelriria;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelriria.activity.LogoActivity;
import com.pelriria.activity.MainActivity;
import com.pelriria.fragment.ShowSpokesFragment;
import com.pelriria.net.H5URLConstant;
import com.pelriria.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTest {

    /** The launcher gets the configuration and opens the main screen, its first tab showing. */
    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LogoActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(LogoActivity.class, launch).setup();
        // Robolectric only records started activities; peeking leaves the intent queued, so
        // getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertFalse(H5URLConstant.H5_USER_AGREEMENT.isEmpty());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        List<Class<?>> shown = new ArrayList<>();
        // Fragments are kept in the manager's order, so shown.get(0) is the first visible one;
        // with none visible it throws IndexOutOfBoundsException.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                shown.add(f.getClass());
            }
        }
        assertEquals(ShowSpokesFragment.class, shown.get(0));
        final View screen = main.getWindow().getDecorView();
        final String title = server.store().row("show", "1").get("title");
        // visibleTexts trims each text and turns line breaks into spaces, so a title with either
        // would not be found.
        waitFor(() -> AppStart.visibleTexts(screen).contains(title));
    }
}
