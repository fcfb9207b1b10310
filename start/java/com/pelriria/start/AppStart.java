package com.pelriria.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: with the stub back end running, Robolectric builds the Application of the
 * manifest and starts its launcher activity, then each activity that the app starts in turn.
 * For each screen it reaches it prints the texts that are visible and, where Robolectric's native
 * graphics runs (the pom asks for it on Linux x86_64, the one machine its library is built for),
 * saves a PNG under target/screens. Run it with: mvn -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private static final int MAX_SCREENS = 5;

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            hostSounds(app);
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            for (int n = 1; next != null && n <= MAX_SCREENS; n++) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                settle(app, activity);
                show(n, activity);
                next = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Lets the screen load: runs the main looper, its clock included, while requests come back,
     * and draws the screen as a display would, so that scrolling views finish their animations.
     */
    static void settle(Application app, Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 80 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    static void show(int n, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Set<String> texts = visibleTexts(root);
        System.out.println("== screen " + n + ": " + activity.getClass().getName());
        for (String t : texts) {
            System.out.println("   " + t);
        }
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            return;
        }
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (saved " + png.getPath() + ")");
    }

    /**
     * The host's part in playing sounds: Robolectric's MediaPlayer plays only the data sources that
     * it has been told about. Tells it about the app's sound resource (R.raw.beep, which
     * ErnieActivity opens as a descriptor into the resource package) and the file that
     * ShowChatAdapter writes each sound message to before it plays it.
     */
    public static void hostSounds(Application app) throws IOException {
        // a descriptor into the resource package is known by where it starts in the package
        DataSource.setFileDescriptorTransform((fd, offset) -> "resources@" + offset);
        try (AssetFileDescriptor beep = app.getResources().openRawResourceFd(R.raw.beep)) {
            // 800 bytes of 8 kHz, 8 bit mono sound: a tenth of a second
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(beep.getFileDescriptor(), beep.getStartOffset(),
                    beep.getLength()), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        String message = new File(app.getFilesDir(), "ptt/tmp_ptt.amr").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(message), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The texts that the view and its children show on the screen, in drawing order. */
    public static Set<String> visibleTexts(View root) {
        Set<String> texts = new LinkedHashSet<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, Set<String> texts) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                texts.add(t.toString().trim().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }
}
