/*
 * Drives the app under Robolectric against the stub server that AppRunner starts, and checks two
 * start paths. The first is a normal launch that reaches the main screen with its lists and
 * banners filled. The second is the splash screen meeting a refused package, then an unreachable
 * server followed by a retry. Each test calls startBackend first, so Setting.SERVER_URL points at
 * the stub before any activity is built.
 */
package com.solvomex.rtnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvomex.rtnc.activity.MainActivity;
import com.solvomex.rtnc.activity.SplashActivity;
import com.solvomex.rtnc.sharedPref.Setting;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReachesHomeWithTheServersBannersAndRows() {
        AppRunner.startBackend();
        MainActivity main = AppRunner.launchMain();
        RecyclerView radio = main.findViewById(R.id.rv_radio_home);
        // Waits for the radio list to get rows, because it is filled after background loading. The
        // pager and the other two lists are then read directly, after this single wait.
        assertTrue(AppRunner.waitFor(() -> radio.getAdapter() != null && radio.getAdapter().getItemCount() > 0));
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewPager_home)).getAdapter().getCount());
        assertTrue(((RecyclerView) main.findViewById(R.id.rv_live_home)).getAdapter().getItemCount() > 0);
        assertTrue(((RecyclerView) main.findViewById(R.id.rv_movie_home)).getAdapter().getItemCount() > 0);
        String texts = AppRunner.texts(main);
        assertTrue(texts, texts.contains("Breaking News") && texts.contains("Live TV") && texts.contains("Radio"));
    }

    @Test
    public void splashStopsOnARefusalAndRetriesAfterAServerError() throws Exception {
        AppRunner.startBackend();
        // The stub answers as if for a different package, so the app is refused. The finally block
        // restores the real package for the next steps and tests.
        AppRunner.server.packageName = "other.app";
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null));
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("Unauthorised access", message.getText().toString());
            assertNull(AppRunner.nextStarted());
        } finally {
            AppRunner.server.packageName = "com.solvomex.rtnc";
        }

        // Binding port 0 takes a free port, and closing the socket at the end of the try leaves
        // nothing listening on it. Requests to this URL therefore fail to connect, and the splash
        // shows its error view.
        try (ServerSocket closed = new ServerSocket(0)) {
            Setting.SERVER_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/speed_api.php";
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View error = splash.findViewById(R.id.ll_splash_error);
        assertTrue(AppRunner.waitFor(() -> error.getVisibility() == View.VISIBLE));
        assertNull(AppRunner.nextStarted());
        // Points the app back at the stub before the retry, so the second attempt succeeds and the
        // splash finishes into the main screen.
        Setting.SERVER_URL = AppRunner.server.url();
        splash.findViewById(R.id.btn_splash_retry).performClick();
        assertTrue(AppRunner.waitFor(() -> splash.isFinishing()));
        assertEquals(MainActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
    }
}
