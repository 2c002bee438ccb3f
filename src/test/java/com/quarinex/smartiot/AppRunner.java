/*
 * Launches the app once from its launcher intent through AppSession and lets it run for a fixed
 * number of steps. It prints each screen's texts, then the request log from StandIn, then renders
 * the final window into a PNG. main wraps the same test in JUnitCore, so it also runs outside
 * Maven, and exits with 0 on success and 1 on any failure.
 */
package com.quarinex.smartiot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.AppHostRunner;
import standin.StandIn;

/**
 * The start: the app launched as Android would, with the stand-ins of stubs/ for its servers. Prints the visible texts
 * of each screen it reaches and the server's request log, and saves a screenshot of the last screen.
 * Run: mvn -q test -Dtest=AppRunner [-Dscreenshot=target/start.png]
 */
@RunWith(AppHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    @Test
    public void start() throws Exception {
        AppSession session = new AppSession();
        session.printing = true;
        // The predicate never holds, so every step is used: the steps property, 600 by default, at
        // 100 ms of app time each is one minute.
        session.start().runUntil(s -> false, Integer.getInteger("steps", 600));
        session.print();
        StandIn.requests().forEach(line -> System.out.println("  server: " + line));
        // The top activity's decor view spans the whole window, so its size sets the bitmap;
        // NATIVE graphics mode makes the draw produce real pixels.
        View root = session.current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screenshot", "target/start.png"))) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppRunner.class);
        // Stack traces are printed here, since runClasses only returns the failures.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
