/*
 * Checks the rules and failure paths under the browsing screens. These cover paging with
 * full-width ad slots and empty pages, the no-data, offline, server-down and refused-app states,
 * and the invalid-user logout. They also cover interstitial turns with no ad ready and a section's
 * list after its view is rebuilt. Each test starts from MainActivity against the stub server and
 * changes one input: the server's package name, the network state, the server URL or a Setting
 * field. Changed inputs are restored in finally so later tests see the normal setup, and
 * Browse.reset clears shared state before and after every test.
 */
package com.solvomex.rtnc.browsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvomex.rtnc.AppRunner;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.BannerByLiveActivity;
import com.solvomex.rtnc.activity.BannerByMovieActivity;
import com.solvomex.rtnc.activity.LiveTVActivity;
import com.solvomex.rtnc.activity.LoginActivity;
import com.solvomex.rtnc.activity.MainActivity;
import com.solvomex.rtnc.activity.MovieActivity;
import com.solvomex.rtnc.activity.RadioActivity;
import com.solvomex.rtnc.activity.SearchActivity;
import com.solvomex.rtnc.item.ItemUser;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.NavigationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The rules and error paths that the browsing jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingRulesTest {

    @Before
    @After
    public void reset() {
        Browse.reset();
    }

    @Test
    public void allChannelsPageToTheEndWithEmptyFullWidthAdSlots() {
        MainActivity main = AppRunner.launchMain();
        main.findViewById(R.id.tv_seeAllLive).performClick();
        LiveTVActivity live = AppRunner.follow(LiveTVActivity.class);
        // The first page of all channels gives 12 channels, 2 slots and the loading row: 15 rows.
        RecyclerView rv = Browse.rows(live.findViewById(android.R.id.content), R.id.rv_live, 15);
        // 17 channels in pages of 12 (null cat_id: all); an ad slot after every 4th channel, never
        // after a page's last
        Browse.toEnd(rv);
        // Trace: page 1 has channels 1 to 12 with slots after 4 and 8 (positions 4 and 9), none
        // after 12 since it ends the page. Page 2 adds channels 13 to 17 with a slot after 16 at
        // position 18. That makes 20 item rows plus the loading row at 20: 21.
        assertTrue(AppRunner.waitFor(() -> rv.getAdapter().getItemCount() == 21));
        // A further scroll asks for the next page, which comes back empty; the loading row at 20
        // then hides its progress bar.
        Browse.toEnd(rv);
        assertTrue("header hidden after the empty page", AppRunner.waitFor(() ->
                Browse.row(rv, 20).findViewById(R.id.pb_row).getVisibility() == View.GONE));
        Browse.toEnd(rv);
        // Scrolling after the empty page adds no rows, so paging has stopped.
        assertEquals(21, rv.getAdapter().getItemCount());

        GridLayoutManager grid = (GridLayoutManager) rv.getLayoutManager();
        for (int pos = 0; pos < 20; pos++) {
            // Ad rows report a view type of 1000 or more and span the whole grid width; channel
            // rows take one span.
            boolean slot = pos == 4 || pos == 9 || pos == 18;
            assertEquals("row " + pos, slot, rv.getAdapter().getItemViewType(pos) >= 1000);
            assertEquals("span of row " + pos, slot ? grid.getSpanCount() : 1, grid.getSpanSizeLookup().getSpanSize(pos));
        }
        // The loading row at 20 also spans the full width.
        assertEquals(grid.getSpanCount(), grid.getSpanSizeLookup().getSpanSize(20));
        // The slot at position 9 is an empty container with no child views.
        assertEquals(0, ((ViewGroup) Browse.row(rv, 9)).getChildCount());
    }

    @Test
    public void emptyPageShowsTheNoDataViewOrEndsTheSpinner() {
        MainActivity main = AppRunner.launchMain();
        // Category 99 comes back with no items from the stub server.
        NavigationUtil.RadioActivity(main, "99");
        RadioActivity radio = AppRunner.follow(RadioActivity.class);
        View root = radio.findViewById(android.R.id.content);
        // The radio list swaps in the no-data view and hides the list; the other lists are only
        // checked for their spinner ending.
        assertTrue(AppRunner.waitFor(() -> "No data found".equals(Browse.errorView(root, R.id.fl_empty_radio))));
        assertEquals(View.GONE, root.findViewById(R.id.rv_radio).getVisibility());

        NavigationUtil.LiveTVActivity(main, "99");
        assertSpinnerEnds(AppRunner.follow(LiveTVActivity.class), R.id.pb_live);
        NavigationUtil.MovieActivity(main, "99");
        assertSpinnerEnds(AppRunner.follow(MovieActivity.class), R.id.pb_movie);
        // Banner lists take a banner_id extra in place of cat_id.
        main.startActivity(new Intent(main, BannerByLiveActivity.class).putExtra("banner_id", "99"));
        assertSpinnerEnds(AppRunner.follow(BannerByLiveActivity.class), R.id.pb_live);
        main.startActivity(new Intent(main, BannerByMovieActivity.class).putExtra("banner_id", "99"));
        assertSpinnerEnds(AppRunner.follow(BannerByMovieActivity.class), R.id.pb_movie);
    }

    private static void assertSpinnerEnds(Activity list, int progressId) {
        View progress = list.findViewById(progressId);
        // Passes once the progress view is anything but VISIBLE; the activity's class name labels
        // the failure.
        assertTrue(list.getLocalClassName(), AppRunner.waitFor(() -> progress.getVisibility() != View.VISIBLE));
    }

    @Test
    public void refusedAppGetsTheVerifyDialogAndNoRows() {
        MainActivity main = AppRunner.launchMain();
        String own = AppRunner.server.packageName;
        // The stub server now reports a different package name, so the app is refused; the real
        // name is put back in finally.
        AppRunner.server.packageName = "other";
        try {
            View live = Browse.section(main, R.id.nav_live);
            String texts = Browse.dialogTexts();
            assertTrue(texts, texts.contains("Unauthorized access") && texts.contains("Unauthorised access"));
            // No adapter is set on the category list, so no rows are built for a refused app.
            assertNull(((RecyclerView) live.findViewById(R.id.tv_cat_live)).getAdapter());
        } finally {
            AppRunner.server.packageName = own;
        }
    }

    @Test
    public void unknownUserOnHomeAndSearchGetsTheInvalidUserDialogAndIsLoggedOut() {
        Setting.isLogged = true;
        // User id 999 is unknown to the stub server, so both home and search get the invalid user
        // answer.
        Setting.itemUser = new ItemUser("999", "Gone", "gone@example.com", "", "", "normal");
        MainActivity main = AppRunner.launchMain();
        assertTrue(Browse.dialogTexts().contains("Invalid user"));
        Dialog onHome = ShadowDialog.getLatestDialog();
        EditText box = main.findViewById(R.id.et_search);
        box.setText("jazz");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchActivity search = AppRunner.follow(SearchActivity.class);
        // Waits for a dialog other than the one on home, so the text read next is the search
        // screen's own dialog.
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != onHome));
        assertTrue(Browse.dialogTexts().contains("Invalid user"));
        assertNull(((RecyclerView) search.findViewById(R.id.rv_radio_home)).getAdapter());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.started(LoginActivity.class);
        assertFalse(Setting.isLogged);
        assertEquals("", Setting.itemUser.getId());
        assertTrue(search.isFinishing());
    }

    @Test
    public void noNetworkShowsTheInternetErrorView() {
        MainActivity main = AppRunner.launchMain();
        // With no active network the app treats itself as offline before the section loads.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View news = Browse.section(main, R.id.nav_news);
        assertTrue(AppRunner.waitFor(() -> "No internet connection".equals(Browse.errorView(news, R.id.fl_empty_news))));

        main.startActivity(new Intent(main, SearchActivity.class).putExtra("text", "jazz"));
        AppRunner.follow(SearchActivity.class);
        // Search reports the missing network with a toast instead of an error view.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorViewRetriesOnceTheServerIsBack() throws Exception {
        MainActivity main = AppRunner.launchMain();
        String url = Setting.SERVER_URL;
        // Binding port 0 takes a free local port. The socket closes when the try ends, leaving
        // nothing listening there, so requests to that URL cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            Setting.SERVER_URL = "http://127.0.0.1:" + socket.getLocalPort() + "/speed_api.php";
        }
        View radio;
        try {
            radio = Browse.section(main, R.id.nav_radio);
            assertTrue(AppRunner.waitFor(() -> "Cannot connect to the server".equals(Browse.errorView(radio, R.id.fl_empty_radio_cat))));
        } finally {
            // The real URL is restored before the retry, so the retry reaches the stub server.
            Setting.SERVER_URL = url;
        }
        radio.findViewById(R.id.btn_empty_try).performClick();
        // After the retry the four categories load, the error frame is hidden and the list is
        // visible again.
        assertEquals(4, Browse.rows(radio, R.id.rv_radio_cat, 4).getAdapter().getItemCount());
        assertNull(Browse.errorView(radio, R.id.fl_empty_radio_cat));
        assertEquals(View.VISIBLE, radio.findViewById(R.id.rv_radio_cat).getVisibility());
    }

    @Test
    public void clickGoesOnWhenNoInterstitialIsReadyOnItsTurn() {
        MainActivity main = AppRunner.launchMain();
        RecyclerView cats = Browse.rows(Browse.section(main, R.id.nav_movie), R.id.rv_movie_cat, 4);
        // adCount one below interstitialAdShow puts the next click on an interstitial turn. The
        // count becoming a multiple of interstitialAdShow, with the list still opening, shows the
        // click goes on with no ad ready.
        Setting.adCount = Setting.interstitialAdShow - 1;
        Browse.click(cats, 0);
        assertEquals(0, Setting.adCount % Setting.interstitialAdShow);
        Browse.assertStarted(MovieActivity.class, "cat_id", "4");

        // Another interstitial type takes the same path; the default type is put back in finally.
        Setting.interstitialAdType = "iron";
        try {
            Setting.adCount = Setting.interstitialAdShow - 1;
            Browse.click(cats, 2);
            assertEquals(0, Setting.adCount % Setting.interstitialAdShow);
            Browse.assertStarted(MovieActivity.class, "cat_id", "6");
        } finally {
            Setting.interstitialAdType = "admob";
        }
    }

    @Test
    public void sectionsShowTheirFirstPageAgainInARecreatedView() {
        MainActivity main = AppRunner.launchMain();
        FragmentManager fm = main.getSupportFragmentManager();
        // Each pair is a drawer entry and the id of the list that its section shows.
        int[][] sections = {{R.id.nav_live, R.id.tv_cat_live}, {R.id.nav_movie, R.id.rv_movie_cat},
                {R.id.nav_radio, R.id.rv_radio_cat}, {R.id.nav_news, R.id.rv_news}};
        for (int[] section : sections) {
            RecyclerView rv = Browse.rows(Browse.section(main, section[0]), section[1], 4);
            int firstPage = rv.getAdapter().getItemCount();
            // the next page: two more news, or the empty page that ends the categories
            Browse.toEnd(rv);
            // Either news grows by two more rows, or the categories reach their empty page and the
            // loading row's spinner hides.
            assertTrue(AppRunner.waitFor(() -> rv.getAdapter().getItemCount() > firstPage
                    || Browse.row(rv, firstPage - 1).findViewById(R.id.pb_row).getVisibility() == View.GONE));
            Fragment fragment = fm.findFragmentById(R.id.fragment_main);
            // Detaching and reattaching the same fragment rebuilds its view while the fragment
            // object stays. The list must then hold the first page's count again, not the pages
            // loaded before.
            fm.beginTransaction().detach(fragment).commitNow();
            fm.beginTransaction().attach(fragment).commitNow();
            assertEquals(firstPage, Browse.rows(fragment.getView(), section[1], firstPage).getAdapter().getItemCount());
        }
    }
}
