/*
 * Drives the app from its launcher activity to MainActivity under Robolectric, one screen at a
 * time. start launches an activity, runs the main looper and drains the intents it started into a
 * queue, then launches the oldest. It stops when a MainActivity is reached or nothing new starts
 * within 20 seconds. launch and show serve both paths, and mScreens numbers the pictures across
 * the whole run so the files sort in launch order.
 */
package com.quateren.logotest.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.quateren.logotest.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The app's host for the start command (README): launches the manifest's launcher activity, then
 * each activity the app starts in turn, until the main menu shows. Every screen reached is printed
 * (activity and texts on screen) and saved as a picture under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Incremented before the name is formatted, so the first picture is 01-…, the next 02-…, and
     * so on.
     */
    private int mScreens = 0;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = launch(intent);
        Deque<Intent> started = new ArrayDeque<>();
        // MainActivity is itself printed and saved by launch before this check ends the loop, so
        // it is the last picture.
        while (!(activity instanceof MainActivity)) {
            // Runs only while nothing is queued. It polls for up to 20 s in 10 ms steps, idling
            // the main looper each time so posted work can start the next screen. An example is
            // the database stub's callbacks posted to the main thread.
            for (long end = System.currentTimeMillis() + 20000; started.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
                // Robolectric hands out the newest start first: queue them oldest first.
                List<Intent> newestFirst = new ArrayList<>();
                // getNextStartedActivity consumes each intent, so none is read twice.
                for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
                    newestFirst.add(0, next);
                started.addAll(newestFirst);
            }
            // After 20 s with no new intent, the current screen is printed and saved a second time
            // and the test ends without failing.
            if (started.isEmpty()) {
                show(activity);
                System.out.println("The app started no other screen (a dialog may wait for an answer).");
                return;
            }
            // poll takes the oldest queued intent.
            activity = launch(started.poll());
        }
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws Exception {
        // Only explicit intents work here, since the class is loaded from the component's name.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, post-create, resume and visible, so its
        // views are laid out before show draws them.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets work posted during startup run before the screen is read and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        show(activity);
        return activity;
    }

    private void show(Activity activity) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The latest dialog may belong to an earlier activity or be dismissed, hence the isShowing
        // check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        if (dialogShown)
            collectTexts(dialog.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + (dialogShown ? " (with a dialog)" : ""));
        for (String text : texts)
            System.out.println("   " + text);

        // Sized by the decor view. With the qualifiers above (360dp by 640dp at xhdpi, 2x), that
        // is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialogShown) {
            View dialogView = dialog.getWindow().getDecorView();
            // Dims the activity with black at alpha 120 of 255 before the dialog is drawn on top.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            // Centres the dialog. For example, a 600-pixel-wide dialog on a 720-pixel screen is
            // shifted (720 − 600) / 2 = 60 pixels right.
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // The path is relative to the working directory, for example
        // target/screens/03-MainActivity.png.
        File file = new File("target/screens", String.format("%02d-%s.png", ++mScreens, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    /**
     * Walks the tree depth-first in child order. isShown is false for a view or any ancestor that
     * is not visible, so hidden subtrees are skipped whole, and empty texts are left out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
