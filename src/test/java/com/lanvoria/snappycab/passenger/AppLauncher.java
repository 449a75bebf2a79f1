/*
 * Boots the app under Robolectric with native graphics on a 360×640dp xhdpi screen, then follows
 * the app from its launcher activity. Each time an activity is started, the next one is built and
 * set up in turn, until none starts within the time allowed. The last activity's visible view tree
 * is printed by dump, and its decor view is drawn into a PNG file.
 */
package com.lanvoria.snappycab.passenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (not a test: no Test suffix, so `mvn test` skips it): starts the stand-in
 * server, starts the launcher activity as the launcher intent does, grants the location
 * permission when the app asks for it, follows the activities the app starts, and prints where it
 * went (the texts on screen) and writes a PNG of that screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AppHost.device();
        ActivityController<? extends Activity> splash = AppHost.startLauncher();
        Activity activity = splash.get();
        AppHost.settle(300);
        // Permission is granted only when the launcher actually asked for one; otherwise the flow
        // carries on without it.
        if (shadowOf(activity).getLastRequestedPermission() != null) AppHost.allowAsked(splash);
        // The first activity gets 15 s to start another one, and each new activity resets the
        // deadline to 5 s. The loop therefore ends once the app has stayed on one screen for that
        // long.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            AppHost.settle(300);
            Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
            // With nothing new started, the loop settles again and polls until the deadline
            // passes.
            if (next == null || next.getComponent() == null) continue;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // setup() drives the new activity through create, start and resume, so whatever it
            // starts in turn shows up on a later pass.
            activity = Robolectric.buildActivity(cls, next).setup().get();
            end = System.currentTimeMillis() + 5000;
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        dump(root, "");
        // The bitmap takes the decor view's laid-out size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshot.dir system property overrides the default target/screenshots directory.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        // The file is named after the activity's simple class name, so another run ending on the
        // same screen overwrites it.
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Returns early for views that are not VISIBLE, which skips their whole subtree. A view is
     * printed only when it has an id name or text, and each level adds two spaces of indent.
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " @" + v.getResources().getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                id = "";
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
