/*
 * Visits screens one at a time from a queue of intents, starting with SplashActivity. Each
 * screen's started intents are appended to the queue, which is read first in, first out, so
 * screens are handled in the order they were found. The walk ends when the queue is empty or after
 * ten screens.
 */
package com.galrono.mango_client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.galrono.mango_client.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command's launcher (not part of the test run): does the host's part and no more. It starts
 * the launcher activity, follows each screen the app itself starts, saves a PNG of each to
 * target/screens/ and prints its name and the texts it shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

    @Test
    public void run() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), SplashActivity.class);
        java.util.Deque<Intent> pending = new java.util.ArrayDeque<>();
        int n = 0;
        // n counts the screens saved so far; the cap of ten ends the walk when screens keep
        // starting each other.
        while (intent != null && n < 10) {
            // Each intent needs an explicit component. Its class is loaded by name and must be an
            // Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
            // The screen's own timers and its requests to the backend run for a while.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            // The decor view must have been laid out through visible(); otherwise its width and
            // height are zero and createBitmap throws.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Files are numbered from 01 in visit order, for example 01-SplashActivity.png.
            File png = new File(dir, String.format("%02d-%s.png", ++n, type.getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== " + type.getSimpleName() + " -> " + png);
            System.out.println("   " + texts(activity));
            // The screens it started, in the order it started them.
            java.util.Deque<Intent> started = new java.util.ArrayDeque<>();
            for (Intent next = nextStarted(); next != null; next = nextStarted()) {
                // Pushing and then popping reverses the order nextStarted hands the intents out,
                // before they join the end of the queue.
                started.push(next);
            }
            while (!started.isEmpty()) {
                pending.addLast(started.pop());
            }
            intent = pending.pollFirst();
        }
    }
}
