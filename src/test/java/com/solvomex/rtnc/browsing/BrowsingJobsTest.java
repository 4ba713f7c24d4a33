/*
 * Drives the app's browsing paths end to end under Robolectric against the stub server. Each test
 * launches MainActivity through AppRunner and waits for the lists to fill. It then clicks banners,
 * rows and buttons, and checks which activity or service the app asked to start and with which
 * extras. The Browse helpers handle drawer navigation, fixed-size layout and clicks.
 * AppRunner.follow gives the activity that a click started, so the next screen can be checked in
 * turn. Setting fields and sticky GlobalBus events are static and would carry from one test to the
 * next, so reset runs around every test.
 */
package com.solvomex.rtnc.browsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.solvomex.rtnc.AppRunner;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.BannerByLiveActivity;
import com.solvomex.rtnc.activity.BannerByMovieActivity;
import com.solvomex.rtnc.activity.BannerByNewsActivity;
import com.solvomex.rtnc.activity.BannerByRadioActivity;
import com.solvomex.rtnc.activity.LiveTVActivity;
import com.solvomex.rtnc.activity.MainActivity;
import com.solvomex.rtnc.activity.MovieActivity;
import com.solvomex.rtnc.activity.NewsWebActivity;
import com.solvomex.rtnc.activity.RadioActivity;
import com.solvomex.rtnc.activity.SearchActivity;
import com.solvomex.rtnc.activity.player.MovieDetailsActivity;
import com.solvomex.rtnc.activity.player.TVDetailsActivity;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.GlobalBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The browsing jobs, each from the start of the app against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingJobsTest {

    /**
     * Runs both before and after each test, so a queue, login or sticky player event left by one
     * test cannot reach the next; Browse.reset also starts the stub backend.
     */
    @Before
    @After
    public void reset() {
        Browse.reset();
    }

    /**
     * Returns the next service start the application recorded. The one-element array lets the
     * lambda hand the intent out, because a lambda may only read effectively final locals.
     * getNextStartedService removes what it returns, so two calls in a row check two separate
     * starts.
     */
    private static Intent startedService() {
        Intent[] found = new Intent[1];
        AppRunner.waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertNotNull("no service started", found[0]);
        return found[0];
    }

    /**
     * The home screen is MainActivity's content view. Waiting for at least one radio row means the
     * home data has arrived before a test reads banners or other rows.
     */
    private static View home(MainActivity main) {
        View root = main.findViewById(android.R.id.content);
        Browse.rows(root, R.id.rv_radio_home, 1);
        return root;
    }

    /** Clicks banner page i of Home's carousel. */
    private static void openBanner(View home, int i) {
        ViewPager pager = home.findViewById(R.id.viewPager_home);
        // Jumps to page i without smooth scrolling, then waits until the pager has built the page
        // view tagged with that position before clicking it, since the page view need not exist
        // yet.
        pager.setCurrentItem(i, false);
        AppRunner.waitFor(() -> pager.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION" + i) != null);
        pager.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION" + i).performClick();
    }

    @Test
    public void homeShowsBannersRowsSeeAllAndTheMiniPlayerOfATappedStation() {
        MainActivity main = AppRunner.launchMain();
        View home = home(main);
        ViewPager pager = home.findViewById(R.id.viewPager_home);
        // The stub server gives four banners, and the carousel starts on page 1, not 0, so the
        // page tagged POSITION1 is the one read below.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View page = pager.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION1");
        assertEquals("Breaking News", ((TextView) page.findViewById(R.id.tv_home_banner)).getText().toString());
        assertEquals("Latest stories", ((TextView) page.findViewById(R.id.tv_home_banner_desc)).getText().toString());
        View colour = page.findViewById(R.id.view_home_banner);
        // The banner colour may be applied after the texts, so the test waits for a
        // GradientDrawable background instead of checking once.
        assertTrue("banner colour", AppRunner.waitFor(() -> colour.getBackground() instanceof GradientDrawable));
        for (int id : new int[]{R.id.rv_live_home, R.id.rv_movie_home, R.id.rv_radio_home}) {
            // Each home row is awaited with a minimum of 10 and must then hold exactly 10, so a
            // row that kept growing would fail.
            assertEquals(10, Browse.rows(home, id, 10).getAdapter().getItemCount());
        }

        home.findViewById(R.id.tv_seeAllLive).performClick();
        // See-all opens the unfiltered list, so no category id is passed and the extra is null.
        Browse.assertStarted(LiveTVActivity.class, "cat_id", null);
        home.findViewById(R.id.tv_seeAllMovie).performClick();
        Browse.assertStarted(MovieActivity.class, "cat_id", null);
        home.findViewById(R.id.tv_seeAllRadio).performClick();
        Browse.assertStarted(RadioActivity.class, "cat_id", null);

        // the newest station (Talk Today) goes to the player; the mini player shows the station
        // that PlayerService posts on the bus when it plays
        assertEquals(View.GONE, home.findViewById(R.id.rl_player_view).getVisibility());
        Browse.click(home.findViewById(R.id.rv_radio_home), 0);
        // Tapping a home station makes the whole home radio row of 10 stations the play queue,
        // positioned at the tapped row 0.
        assertEquals(10, Setting.arrayList_play.size());
        assertEquals(0, Setting.playPos);
        assertEquals("action.ACTION_PLAY", startedService().getAction());
        // Posted as a sticky event, so a subscriber that registers after the post still receives
        // the station.
        GlobalBus.getBus().postSticky(Setting.arrayList_play.get(Setting.playPos));
        assertTrue(AppRunner.waitFor(() -> home.findViewById(R.id.rl_player_view).isShown()));
        // The mini player title joins the station name and its category with " . ".
        assertEquals("Talk Today . Talk", ((TextView) home.findViewById(R.id.main_player_title)).getText().toString());
        home.findViewById(R.id.main_play).performClick();
        // Tapping play in the mini player sends a second play action, which startedService reads
        // as a new start.
        assertEquals("action.ACTION_PLAY", startedService().getAction());
    }

    @Test
    public void eachBannerOpensTheListOfItsType() {
        View home = home(AppRunner.launchMain());
        // The three arrays are aligned by index: banner page i opens types[i], whose list view is
        // lists[i] and whose name extra is names[i].
        Class<?>[] types = {BannerByRadioActivity.class, BannerByNewsActivity.class, BannerByMovieActivity.class, BannerByLiveActivity.class};
        int[] lists = {R.id.rv_radio, R.id.rv_news_by, R.id.rv_movie, R.id.rv_live};
        String[] names = {"Top Jazz", "Breaking News", "Action Week", "Live Now"};
        // the banner's items (4, 3, 5, 3), an ad slot after the 4th movie, the loading row
        int[] rows = {5, 4, 7, 4};
        // The stub banners carry ids 1 to 4 in pager order, so page i expects banner_id i + 1.
        for (int i = 0; i < 4; i++) {
            openBanner(home, i);
            // The cast is unchecked because the array holds Class<?>; every entry is an Activity
            // subclass.
            @SuppressWarnings("unchecked")
            Activity list = AppRunner.follow((Class<Activity>) types[i]);
            assertEquals(String.valueOf(i + 1), list.getIntent().getStringExtra("banner_id"));
            assertEquals(names[i], list.getIntent().getStringExtra("name"));
            // rows[i] serves first as the minimum to wait for and then as the exact count. For
            // movies: 5 items, plus an ad slot after the 4th, plus the loading row, gives 7.
            RecyclerView rv = Browse.rows(list.findViewById(android.R.id.content), lists[i], rows[i]);
            assertEquals(rows[i], rv.getAdapter().getItemCount());
        }
    }

    @Test
    public void liveCategoryListsItsChannelsAndAChannelOpensItsDetails() {
        MainActivity main = AppRunner.launchMain();
        // Waits for all four live categories; the second row, clicked below, is category 2.
        RecyclerView cats = Browse.rows(Browse.section(main, R.id.nav_live), R.id.tv_cat_live, 4);
        assertEquals(4, cats.getAdapter().getItemCount());
        Browse.click(cats, 1);
        LiveTVActivity live = AppRunner.follow(LiveTVActivity.class);
        assertEquals("2", live.getIntent().getStringExtra("cat_id"));
        // laid out by the window at the screen's size: the rows above, the 50 dp banner below them
        RecyclerView shown = live.findViewById(R.id.rv_live);
        // Category 2 holds three channels, so all three child views must be laid out by the
        // window. The third must end inside the list's height, which sits above the banner.
        assertTrue("rows on screen", AppRunner.waitFor(() -> shown.getChildCount() == 3));
        View banner = live.findViewById(R.id.adView_live);
        // The banner height in pixels is 50 dp times the display density, rounded; at density 1.0
        // that is 50 px.
        assertEquals(Math.round(50 * live.getResources().getDisplayMetrics().density), banner.getHeight());
        assertTrue(shown.getChildAt(2).getBottom() <= shown.getHeight());
        RecyclerView channels = Browse.rows(live.findViewById(android.R.id.content), R.id.rv_live, 3);
        // The count is exactly the three channels, with no extra row after them.
        assertEquals(3, channels.getAdapter().getItemCount());
        String texts = AppRunner.texts(live);
        // World News must be absent, so the list holds only the channels of this category.
        assertTrue(texts, texts.contains("Star Sports") && texts.contains("Arena Live") && !texts.contains("World News"));
        Browse.click(channels, 1);
        // The second channel row opens TVDetailsActivity with channel id 16 in the id extra.
        Browse.assertStarted(TVDetailsActivity.class, "id", "16");
    }

    @Test
    public void movieCategoryListsItsMoviesAndAMovieOpensItsDetails() {
        MainActivity main = AppRunner.launchMain();
        RecyclerView cats = Browse.rows(Browse.section(main, R.id.nav_movie), R.id.rv_movie_cat, 4);
        Browse.click(cats, 1);
        MovieActivity movies = AppRunner.follow(MovieActivity.class);
        // Row 1 of the movie categories is category 5; its second movie, clicked below, has id 15.
        assertEquals("5", movies.getIntent().getStringExtra("cat_id"));
        RecyclerView rv = Browse.rows(movies.findViewById(android.R.id.content), R.id.rv_movie, 3);
        assertEquals(3, rv.getAdapter().getItemCount());
        Browse.click(rv, 1);
        Browse.assertStarted(MovieDetailsActivity.class, "id", "15");
    }

    @Test
    public void tappedStationMakesTheCategoryThePlayQueue() {
        MainActivity main = AppRunner.launchMain();
        RecyclerView cats = Browse.rows(Browse.section(main, R.id.nav_radio), R.id.rv_radio_cat, 4);
        Browse.click(cats, 0);
        RadioActivity radio = AppRunner.follow(RadioActivity.class);
        // Row 0 of the radio categories is category 7, whose stations carry the category name
        // Jazz.
        assertEquals("7", radio.getIntent().getStringExtra("cat_id"));
        RecyclerView rv = Browse.rows(radio.findViewById(android.R.id.content), R.id.rv_radio, 15);
        // row 5 comes after the ad slot at row 4: the fifth station of the queue
        Browse.click(rv, 5);
        // Ad slot rows are left out of the queue, so it holds no nulls. playPos is therefore 4,
        // the fifth station, although the tapped adapter position was 5.
        assertFalse(Setting.arrayList_play.contains(null));
        assertTrue(Setting.arrayList_play.size() >= 12);
        assertEquals(4, Setting.playPos);
        assertEquals("Cool Cats", Setting.arrayList_play.get(Setting.playPos).getTitle());
        assertEquals("Jazz", Setting.arrayList_play.get(0).getCategory_name());
        assertEquals("action.ACTION_PLAY", startedService().getAction());
        // closed as the system does: window removed, then destroyed; the static adapter lets it go
        radio.getWindowManager().removeViewImmediate(radio.getWindow().getDecorView());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(radio);
        // adapter_radio is a static field of RadioActivity; it must be null once the activity is
        // destroyed.
        assertNull(RadioActivity.adapter_radio);
    }

    @Test
    public void searchFromHomeShowsEachKindAndEachRowOpensItsItem() {
        MainActivity main = AppRunner.launchMain();
        View home = home(main);
        EditText box = home.findViewById(R.id.et_search);
        // A query of spaces only is refused with an error set on the box.
        box.setText("  ");
        home.findViewById(R.id.iv_search).performClick();
        assertNotNull(box.getError());
        box.setText("star");
        // The keyboard's search action starts the search just as the search icon does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchActivity search = AppRunner.follow(SearchActivity.class);
        assertEquals("star", search.getIntent().getStringExtra("text"));
        View root = search.findViewById(android.R.id.content);
        RecyclerView live = Browse.rows(root, R.id.rv_live_home, 1);
        RecyclerView movie = Browse.rows(root, R.id.rv_movie_home, 1);
        RecyclerView radio = Browse.rows(root, R.id.rv_radio_home, 1);
        // The product of the three counts is 1 only when each list holds exactly one row: one
        // match for each kind.
        assertEquals(1, live.getAdapter().getItemCount() * movie.getAdapter().getItemCount() * radio.getAdapter().getItemCount());
        String texts = AppRunner.texts(search);
        assertTrue(texts, texts.contains("Star Sports") && texts.contains("Star Road") && texts.contains("Star FM"));
        Browse.click(live, 0);
        Browse.assertStarted(TVDetailsActivity.class, "id", "15");
        Browse.click(movie, 0);
        Browse.assertStarted(MovieDetailsActivity.class, "id", "2");
        Browse.click(radio, 0);
        // Tapping a searched station queues only that one result.
        assertEquals(1, Setting.arrayList_play.size());
        assertEquals("Star FM", Setting.arrayList_play.get(0).getTitle());
        assertEquals("action.ACTION_PLAY", startedService().getAction());
    }

    @Test
    public void newsPagesAndBannerNewsOpenTheirPageInTheWebView() {
        MainActivity main = AppRunner.launchMain();
        openBanner(home(main), 1);
        BannerByNewsActivity byBanner = AppRunner.follow(BannerByNewsActivity.class);
        // Row 2 of the news banner list is the third story, so its URL ends in /news/3.html.
        Browse.click(Browse.rows(byBanner.findViewById(android.R.id.content), R.id.rv_news_by, 4), 2);
        assertTrue(AppRunner.started(NewsWebActivity.class).getStringExtra("URL").endsWith("/news/3.html"));

        RecyclerView rv = Browse.rows(Browse.section(main, R.id.nav_news), R.id.rv_news, 15);
        // page 1: 12 news and 2 ad slots; page 2 adds the last 2 news
        Browse.toEnd(rv);
        // Page 1 gives 12 news, 2 slots and the loading row, 15 rows in all. Page 2 adds 2 news,
        // making 14 news, 2 slots and the loading row, 17 rows.
        assertTrue(AppRunner.waitFor(() -> rv.getAdapter().getItemCount() == 17));
        // Rows 0 to 15 hold the 14 news and 2 slots, so row 15 is the 14th story.
        Browse.click(rv, 15);
        NewsWebActivity web = AppRunner.follow(NewsWebActivity.class);
        String url = web.getIntent().getStringExtra("URL");
        // The URL must point at the stub server, and the WebView must have loaded exactly that
        // URL.
        assertTrue(url, url.startsWith(AppRunner.server.base()) && url.endsWith("/news/14.html"));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView_news)).getLastLoadedUrl());
    }
}
