/*
 * Starts the stub server, registers Robolectric's service binds, builds the Launcher and, when
 * -Dscreen names one of its rows, clicks that row and builds the activity from the intent it
 * started. It then alternates service delivery, real sleeps and main-looper time so background
 * work can land before the screen is read. The visible texts and page URLs of the screen and of
 * any showing dialog are printed by the recursive printTexts, and the decor view is drawn into a
 * PNG.
 */
package com.mivorio.dev130378.app146527;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivorio.dev130378.app146527.stubs.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): opens the launcher, clicks the screen named by -Dscreen, prints what
 * that screen shows and saves a screenshot. Not a test: its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.ensureRunning();
        // An empty or missing property keeps the Launcher itself as the shown screen, and the
        // screenshot is then named Launcher.png.
        final String screen = System.getProperty("screen", "");
        // Registered before any activity is built, so binds made during setup() already find a
        // service binder.
        Screens.bindServices();
        final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Activity shown = launcher;
        if (!screen.isEmpty()) {
            final String[] screens = launcher.getResources().getStringArray(R.array.launcher_screens);
            final int position = Arrays.asList(screens).indexOf(screen);
            // The name must match a row text exactly; an unknown name fails with the full list of
            // valid rows.
            if (position < 0) throw new IllegalArgumentException("No screen " + screen + " in " + Arrays.toString(screens));
            shadowOf(launcher.getListView()).performItemClick(position);
            final Intent intent = shadowOf(launcher).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            final Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            shown = Robolectric.buildActivity(cls, intent).setup().get();
        }
        // Give the screen's background work (feeds, streams, images) a few seconds to arrive.
        for (int i = 0; i < 80; i++) {
            // Each of the 80 rounds first runs services started since the last round, then sleeps
            // 100 ms of real time for worker threads, then advances the main looper 100 ms so
            // posted callbacks run: about 8 seconds in all.
            Screens.runStartedServices();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("== " + shown.getClass().getSimpleName() + ": " + shown.getTitle());
        final View root = shown.getWindow().getDecorView();
        printTexts(root);
        // Only the most recent dialog is looked at, and one already dismissed is skipped by the
        // isShowing check.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        final File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        final File png = new File(dir, (screen.isEmpty() ? "Launcher" : screen) + ".png");
        // A view that was never laid out has width or height 0, which createBitmap rejects, so
        // each side is at least 1 pixel.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk: an invisible or gone view returns before its children are reached, so its
     * whole subtree is skipped, and a TextView with empty text prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) System.out.println("  [page] " + ((WebView) view).getUrl());
        if (view instanceof TextView) {
            final CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
