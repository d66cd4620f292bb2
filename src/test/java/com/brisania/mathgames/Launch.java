/*
 * Walks the app's screens one after another in a single test, holding only the intent for the next
 * screen. Each pass builds an activity from that intent, advances the fake clock so timed work
 * runs, draws the window into a bitmap, and then takes the next started intent from that same
 * activity. The loop stops once an activity starts nothing inside the app's own package.
 */
package com.brisania.mathgames;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays Android's part. Launches the manifest's launcher activity, runs the main looper,
 * then starts each activity that the app starts in turn, printing each screen's name and saving a
 * PNG of it under target/screens. It taps nothing.
 * Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is null when the manifest has no launcher activity, and then the loop body never
        // runs, so only the output directory is created.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // The screen counter prefixes each file name, so the files sort in the order they were
        // shown, such as 1-SplashActivity.png before 2-....
        for (int screen = 1; intent != null; screen++) {
            // The component is never null here: the first intent comes from the package manager,
            // and later ones have passed the filter at the end of the loop. asSubclass throws if
            // the class is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Six seconds of fake time let any delayed posts that move to the next screen fire
            // before the screen is captured.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            View root = activity.getWindow().getDecorView();
            File png = new File(dir, screen + "-" + cls.getSimpleName() + ".png");
            // An unmeasured decor view has zero size, and createBitmap rejects a zero dimension.
            // Such a screen is still printed but no PNG is written for it.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            System.out.println("Screen " + screen + ": " + cls.getName() + " -> " + png);
            // Each call pops one queued intent. Implicit intents, which have no component, and
            // intents for other packages are dropped. The first in-app intent becomes the next
            // screen.
            do {
                intent = shadowOf(activity).getNextStartedActivity();
            } while (intent != null && (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(app.getPackageName())));
        }
    }
}
