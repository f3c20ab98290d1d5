/*
 * The steps run in a fixed order: the proxy properties and the process lifecycle are in place
 * before the activity is built, so its first requests already go through the proxy, and the screen
 * is printed and drawn only after the looper has had time to apply posted updates. The controller
 * is kept out of TestSupport's list, so the method tears it down itself.
 */
package com.melsania.hdvideodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.melsania.hdvideodownloader.SplashExit.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (the README's start command, not part of the test run): plays the host's part. It
 * routes the JVM's HTTP through the stub server (port from -Dstub.port, default 8089), launches
 * StartActivity with the real application, prints what the screen shows and saves it as
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String port = System.getProperty("stub.port", "8089");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        TestSupport.startProcessLifecycle();
        // Unlike TestSupport.launch, this controller is not recorded, which is why it is paused,
        // stopped and destroyed at the end of the method.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.grid_More_Apps);
        // Waits only for an adapter, not for a row count, since what is shown depends on whatever
        // server answers on the given port.
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        // Thirty rounds of 50 ms real sleep and 100 ms of looper time, about 1.5 s and 3 s in all,
        // let background work and posted updates land before the snapshot.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("== Start screen ==");
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size; at xhdpi's factor of 2, the configured
        // 360dp by 640dp is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        controller.pause().stop().destroy();
    }

    /**
     * Walks the view tree depth first and prints each shown TextView that has text; buttons are
     * TextView subclasses and print too, while hidden or empty views are skipped.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
