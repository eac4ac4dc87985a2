package com.et.ebc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import streamsite.StreamSite;

/**
 * The start: with the stream-site stand-in up, opens each app's launcher activity on Robolectric, the apps' host
 * here, and prints its home screen; with -Dtap=ID (btn_ebc1, rel_share, ...) it taps that view and prints what opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Opens the launcher activity that the manifest declares for the app (package name). */
    static Activity launch(String app) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Context context = RuntimeEnvironment.getApplication();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0)) {
            String name = info.activityInfo.name;
            // The trailing dot keeps "com.et.ebc" from matching activities of "com.et.ebc2".
            if (name.startsWith(app + ".")) {
                Class<? extends Activity> home = Class.forName(name).asSubclass(Activity.class);
                return Robolectric.buildActivity(home, main.setClassName(context, name)).setup().visible().get();
            }
        }
        // Thrown when the manifest declares no launcher activity in that package.
        throw new AssertionError("no launcher for " + app);
    }

    /** Waits, for at most the given time, for the activity to start another one; null if it starts none. */
    static Intent nextStarted(Activity activity, long millis) throws InterruptedException {
        // The check runs before the first wait, so an activity already started comes back at once;
        // after the deadline the result is null.
        long end = System.currentTimeMillis() + millis;
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Runs work posted to the main looper, for example by a background fetch, so a start
            // made there shows up.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return started;
    }

    @Test
    public void openApps() throws Exception {
        // Started first so the apps' page fetches reach it, and stopped in finally to free port
        // 80.
        StreamSite site = new StreamSite(80);
        try {
            for (String app : new String[]{"com.et.ebc", "com.et.ebc2"}) {
                Activity home = launch(app);
                System.out.println("== " + app + ": " + home.getClass().getName());
                print(home.findViewById(android.R.id.content), "  ");
                String tap = System.getProperty("tap");
                if (tap != null) {
                    // getIdentifier gives 0 for a name the app lacks, so a mistyped -Dtap fails
                    // here.
                    home.findViewById(home.getResources().getIdentifier(tap, "id", home.getPackageName())).performClick();
                    Intent started = nextStarted(home, 5000);
                    System.out.println("tap " + tap + " opens: " + (started == null ? "nothing" : started.toUri(0)));
                }
            }
        } finally {
            site.stop();
        }
    }

    private static void print(View view, String indent) {
        // Views without an id (NO_ID is -1) print with no name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
