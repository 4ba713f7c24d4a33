package com.solvomex.rtnc;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.solvomex.rtnc.activity.MainActivity;
import com.solvomex.rtnc.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: `mvn test -Dtest=StartApp` (README). Not part of the test run.
 * Launches the launcher activity against the stub server, follows it to the main screen and
 * prints what each screen shows, with a PNG of each in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRunner.startBackend();
        System.out.println("Stub server: " + AppRunner.server.url());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        show(splash, "1-splash");
        MainActivity main = AppRunner.follow(MainActivity.class);
        AppRunner.waitFor(() -> ((RecyclerView) main.findViewById(R.id.rv_radio_home)).getChildCount() > 0);
        show(main, "2-main");
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + AppRunner.screenshot(activity, name) + ")");
        System.out.println(AppRunner.texts(activity));
    }
}
