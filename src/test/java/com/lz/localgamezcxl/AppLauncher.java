package com.lz.localgamezcxl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app for a person: the launcher activity under Robolectric, against the game-server stand-in
 * (started here unless -Dzcxl.server points at one already), then prints what its screen shows.
 * Run as: mvn -q test -Dtest=AppLauncher (outside surefire's name patterns, so CI does not run it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        String given = System.getProperty("zcxl.server");
        if (given == null || given.isEmpty()) {
            TestSupport.server();
        }
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        TestSupport.settle(3000);
        System.out.println("Started " + activity.getClass().getName() + " against " + System.getProperty("zcxl.server"));
        System.out.println("The screen shows:");
        for (String text : TestSupport.shownTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text.replace('\n', ' '));
        }
    }
}
