package com.et.ebc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: opens each app's launcher activity on Robolectric, the apps' host here, and prints its home screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Opens the launcher activity that the manifest declares for the app (package name). */
    static Activity launch(String app) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Context context = RuntimeEnvironment.getApplication();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0)) {
            String name = info.activityInfo.name;
            if (name.startsWith(app + ".")) {
                Class<? extends Activity> home = Class.forName(name).asSubclass(Activity.class);
                return Robolectric.buildActivity(home, main.setClassName(context, name)).setup().visible().get();
            }
        }
        throw new AssertionError("no launcher for " + app);
    }

    @Test
    public void openApps() throws Exception {
        for (String app : new String[]{"com.et.ebc", "com.et.ebc2"}) {
            Activity home = launch(app);
            System.out.println("== " + app + ": " + home.getClass().getName());
            print(home.findViewById(android.R.id.content), "  ");
        }
    }

    private static void print(View view, String indent) {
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
