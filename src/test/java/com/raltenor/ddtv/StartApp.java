/*
 * A single Robolectric test that runs the app unattended and logs what it shows. start launches
 * the launcher activity, then polls in a loop. Each turn it follows any activity the current one
 * asked to start, records the screen, advances the main looper by 50 ms and sleeps 50 ms of real
 * time. show compares the current screen text with the last one through static fields shared
 * across the run: shown, step, toasts and changed. Only a difference counts as a step, which
 * resets the quiet timer that ends the loop. texts walks the view tree depth-first, and save draws
 * the window and any showing dialog to a numbered PNG.
 */
package com.raltenor.ddtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Starts the app as Android does, with Robolectric as the host: `./start.sh [ANDROID_ID]`.
 * Runs the stand-in servers, sets the device id, starts the launcher activity of the manifest under
 * the manifest's Application, then lets the main looper and background threads run, following the
 * activities the app starts, and prints the screen's texts (and saves target/screens/step-N.png)
 * whenever they change. It clicks nothing. Excluded from `mvn test`; run only on demand.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The loop stops after 5000 ms without a screen change, or after 90000 ms in all, whichever
     * comes first.
     */
    private static final long QUIET_MS = 5000, LIMIT_MS = 90000;

    /**
     * shown is the last screen text; step numbers the changes and the PNG files; toasts is how
     * many toasts were already printed.
     */
    private static String shown;
    private static int step, toasts;
    /**
     * changed starts at 0, which would fail the quiet check at once. launch calls show before the
     * loop, so it already holds the launch time.
     */
    private static long changed;

    @Test
    public void start() throws Exception {
        StandInServer.start(18089);
        File[] old = new File("target/screens").listFiles();
        // Old screenshots are deleted so step numbers from an earlier run are not mixed in;
        // listFiles returns null when the folder does not exist yet.
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        Application app = RuntimeEnvironment.getApplication();
        // The system property android.id picks the device id, falling back to a fixed default when
        // it is unset.
        String androidId = System.getProperty("android.id", "a1b2c3d4e5f60718");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // Resolving the MAIN/LAUNCHER intent within the package finds the activity the manifest
        // marks as the launcher.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
        System.out.println("Application " + app.getClass().getName() + ", ANDROID_ID " + androidId
                + ", launcher " + launcher.activityInfo.name);
        ActivityController<? extends Activity> current = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        long end = System.currentTimeMillis() + LIMIT_MS;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - changed < QUIET_MS) {
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // handled once.
            Intent next = shadowOf(current.get()).getNextStartedActivity();
            if (next != null) {
                ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
                // An intent no activity resolves, or one resolving to another package, is printed
                // and not followed.
                if (target == null || !target.activityInfo.packageName.equals(app.getPackageName())) {
                    System.out.println("-- started outside the app: " + next);
                } else {
                    // The current activity is paused and stopped before the next one launches. It
                    // is destroyed only if finishing; otherwise it is left stopped and no longer
                    // followed.
                    current.pause().stop();
                    if (current.get().isFinishing()) current.destroy();
                    // The resolved class name is set so that an implicit intent also has a
                    // component for Class.forName in launch.
                    current = launch(next.setClassName(app, target.activityInfo.name));
                }
            }
            show(current.get());
            // idleFor moves the main looper's clock 50 ms to run due tasks; the sleep gives real
            // background threads, such as network calls, time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        System.out.println("-- stopped: " + (System.currentTimeMillis() < end ? "no change for " + QUIET_MS / 1000 + " s" : "time limit"));
    }

    /** Creates and resumes the activity, shows its first screen, then makes its window visible. */
    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        System.out.println("-- start " + intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        // The first screen is recorded after resume, before the window is made visible.
        show(controller.create().start().postCreate(null).resume().get());
        // topActivityResumed(true) reports the activity as the top resumed one, as the foreground
        // activity is on a device.
        return controller.visible().topActivityResumed(true);
    }

    /** Prints the toasts shown since the last call, and the screen when it changed. */
    private static void show(Activity activity) {
        // shownToastCount counts every toast so far; if several came since the last call, only the
        // latest text is printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is included only while it is still showing.
        View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        View window = activity.getWindow().getDecorView();
        // The activity name and finishing flag are part of the text, so the same texts on another
        // activity still count as a change.
        String screen = activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "")
                + ":\n" + texts(window) + (dialogView == null ? "" : "dialog over it:\n" + texts(dialogView));
        // shown is null before the first call, so the first screen always prints.
        if (!screen.equals(shown)) {
            shown = screen;
            changed = System.currentTimeMillis();
            step++;
            System.out.println("-- step " + step + ": " + screen + save(window, dialogView, step));
        }
    }

    /** The texts of the shown TextViews (buttons and fields too) and the ids of the shown images. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        List<View> views = new ArrayList<>();
        views.add(view);
        while (!views.isEmpty()) {
            View v = views.remove(0);
            // A view that is INVISIBLE or GONE is skipped with its whole subtree, because its
            // children are never added.
            if (v.getVisibility() != View.VISIBLE) continue;
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.append("  ").append(((TextView) v).getText()).append('\n');
            } else if (v instanceof ImageView && v.getId() != View.NO_ID) {
                out.append("  [image ").append(v.getResources().getResourceEntryName(v.getId())).append("]\n");
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    // Children are inserted at the front in order, so the walk is depth-first in
                    // child order. For root with children A and B, where A holds A1, the list goes
                    // [A, B] then [A1, B].
                    views.add(i, ((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return out.length() == 0 ? "  (no text)\n" : out.toString();
    }

    /** Draws the window (and a dialog over it, dimmed behind) into target/screens/step-N.png. */
    private static String save(View window, View dialog, int step) {
        try {
            // A window that was never laid out has width 0, so it is measured and laid out at the
            // display size before a bitmap of that size is made.
            if (window.getWidth() == 0) {
                DisplayMetrics display = window.getResources().getDisplayMetrics();
                window.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
                window.layout(0, 0, display.widthPixels, display.heightPixels);
            }
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            window.draw(canvas);
            if (dialog != null) {
                // Alpha 128 of 255 dims the window by half before the dialog is drawn centered
                // over it.
                canvas.drawColor(Color.argb(128, 0, 0, 0));
                canvas.translate((window.getWidth() - dialog.getWidth()) / 2f, (window.getHeight() - dialog.getHeight()) / 2f);
                dialog.draw(canvas);
            }
            File file = new File("target/screens/step-" + step + ".png");
            // mkdirs creates target/screens when the earlier cleanup found no folder.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return "  saved " + file + "\n";
        } catch (Throwable e) {
            return "  no PNG: " + e + "\n";
        }
    }
}
