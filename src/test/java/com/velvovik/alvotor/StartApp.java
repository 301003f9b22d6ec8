/*
 * Walks the app's start screens on the host and saves a picture of the last one. The loop builds
 * each activity from an intent that names its class, idles the main looper, prints the visible
 * texts, and then takes the next activity that the screen started. The walk stops when no activity
 * is started, when an intent names no component, or after five screens. The last activity's decor
 * view is drawn into a bitmap and saved as a PNG.
 */
package com.velvovik.alvotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start on the host: runs the activity that the manifest marks MAIN/LAUNCHER under Robolectric,
 * follows the screens it starts itself, prints the resumed one and its visible texts, and writes
 * target/start.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the merged manifest's MAIN/LAUNCHER entry. Without one
        // there is nothing to start, so the test prints a note and returns without failing.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            System.out.println("No launcher is declared in the manifest.");
            return;
        }
        Activity activity = null;
        // The walk is capped at five screens, so screens that keep starting one another can't loop
        // forever.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            // The class named by the intent's component is loaded; asSubclass throws if that class
            // is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and
            // post-resume.
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Idling runs work the activity posted while starting, which may start the next
            // screen.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Started " + type.getName());
            printTexts(activity.getWindow().getDecorView());
            intent = shadowOf(activity).getNextStartedActivity();
            // An intent without a component, such as a share or store intent, can't be turned into
            // a class here, so it is printed and the walk ends on the current screen.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("It asked for " + intent);
                intent = null;
            }
        }
        System.out.println("Resumed activity: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, and a decor view that was never laid out
        // measures 0, so each side is at least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Under the NATIVE graphics mode the drawing gives real pixels rather than an empty
        // bitmap.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which is the project folder when run
        // through Maven.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + png.getPath());
    }

    /**
     * Walks the view tree depth first. Any view that is not VISIBLE is skipped along with all its
     * children, and every TextView with text is printed, including its subclasses such as Button.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
