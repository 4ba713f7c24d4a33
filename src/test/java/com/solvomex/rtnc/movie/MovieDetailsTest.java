/*
 * Exercises the movie and live-TV details screens against the stub server. It covers opening them
 * from their lists, the player fragment chosen per video type, premium locking, fullscreen,
 * comments, favourites, share, report, casting and pausing the radio. Activities are built through
 * start, which records each ActivityController in opened so tearDown can pause, stop and destroy
 * it. follow builds the activity that a click asked for, and loaded waits until its progress bar
 * hides. setUp saves the Setting fields the tests change, and tearDown writes them back.
 */
package com.solvomex.rtnc.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solvomex.rtnc.AppRunner;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.LiveTVActivity;
import com.solvomex.rtnc.activity.LoginActivity;
import com.solvomex.rtnc.activity.MovieActivity;
import com.solvomex.rtnc.activity.ReportActivity;
import com.solvomex.rtnc.activity.player.MovieDetailsActivity;
import com.solvomex.rtnc.activity.player.TVDetailsActivity;
import com.solvomex.rtnc.activity.subscription.PurchasesActivity;
import com.solvomex.rtnc.fragment.Player.EmbeddedImageFragment;
import com.solvomex.rtnc.fragment.Player.EmbeddedYoutubeFragment;
import com.solvomex.rtnc.fragment.Player.ExoPlayerFragment;
import com.solvomex.rtnc.fragment.Player.PremiumContentFragment;
import com.solvomex.rtnc.item.ItemRadio;
import com.solvomex.rtnc.item.ItemUser;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.JSONParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The movie and live-TV details screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of every activity a test built, in start order, so tearDown can end each
     * lifecycle.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The Setting values seen in setUp, written back in tearDown.
     */
    private Boolean logged, purchases, played, dark;
    private ItemUser user;
    private ArrayList<ItemRadio> play;

    @Before
    public void setUp() {
        // Starts the stub backend before any screen is built, so every request has a server.
        AppRunner.startBackend();
        logged = Setting.isLogged;
        user = Setting.itemUser;
        purchases = Setting.isPurchases;
        dark = Setting.isDarkMode;
        played = Setting.isPlayed;
        play = Setting.arrayList_play;
        Setting.isLogged = false;
        // An empty user of the normal login type, together with isLogged false, is the logged-out
        // starting state.
        Setting.itemUser = new ItemUser("", "", "", "", "", Setting.LOGIN_TYPE_NORMAL);
        Setting.isPurchases = false;
        Setting.isPlayed = false;
        // A new queue replaces the old one, so radioOn and the screens write into it while the
        // saved list stays as it was.
        Setting.arrayList_play = new ArrayList<>();
    }

    @After
    public void tearDown() {
        // Destroying the screens takes them and their players off GlobalBus.
        for (ActivityController<?> controller : opened) {
            // The lifecycle steps run in the order the lifecycle requires, for every controller,
            // even when the test failed partway.
            controller.pause().stop().destroy();
        }
        Setting.isLogged = logged;
        Setting.itemUser = user;
        Setting.isPurchases = purchases;
        Setting.isDarkMode = dark;
        Setting.isPlayed = played;
        Setting.arrayList_play = play;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void movieFromTheCategoryListShowsItsDetailsAndRelatedMovies() {
        MovieActivity list = start(MovieActivity.class, new Intent(app, MovieActivity.class).putExtra("cat_id", "4"));
        RecyclerView rv = list.findViewById(R.id.rv_movie);
        // Waits for more than one row before tapping the first movie of category 4.
        assertTrue(AppRunner.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1));
        tap(rv, 0, R.id.rl_live_tv);
        // follow builds the details screen from the intent the tap recorded, and loaded waits for
        // its progress bar to hide.
        MovieDetailsActivity a = loaded(follow(MovieDetailsActivity.class));

        assertEquals("Iron Harbour", a.getTitle().toString());
        assertEquals("Iron Harbour", text(a, R.id.tv_title_all));
        assertTrue(text(a, R.id.tv_views), text(a, R.id.tv_views).matches("\\d+ views"));
        // The description reaches the WebView as HTML through loadDataWithBaseURL, wrapped in a
        // body.
        assertTrue(description(a).contains("<body><p>Iron Harbour: a stub film.</p></body>"));
        assertEquals("Loved the ending", text(a, R.id.tv_myComment));
        // format shortens counts: 1500 becomes "1.5k".
        assertEquals("1.5k", a.format(1500));
        RecyclerView related = a.findViewById(R.id.rv_related);
        assertEquals(12, related.getAdapter().getItemCount());
        assertTrue(a.findViewById(R.id.lytRelated).isShown());

        // Tapping a related movie reloads this same screen in place, so the title, comment and
        // description change on activity a.
        tap(related, 0, R.id.rl_item_live);
        assertTrue(AppRunner.waitFor(() -> "Star Road".equals(text(a, R.id.tv_title_all))));
        assertEquals("Fun ride", text(a, R.id.tv_myComment));
        assertTrue(description(a).contains("Star Road: a stub film."));
    }

    @Test
    public void playerIsChosenByTheVideoType() {
        // Movie 6 shows only its poster, with no play button.
        View poster = player(movie("6"), EmbeddedImageFragment.class);
        assertTrue(poster.findViewById(R.id.iv_embedded_image).isShown());
        assertFalse(poster.findViewById(R.id.iv_embedded_play).isShown());

        // Movie 4 shows an image with a play button; tapping it loads the stub server's embed page
        // into a WebView.
        View embed = player(movie("4"), EmbeddedImageFragment.class);
        embed.findViewById(R.id.iv_embedded_play).performClick();
        assertTrue(embed.findViewById(R.id.wv_embedded).isShown());
        assertEquals(AppRunner.server.base() + "video/embed4.html", shadowOf((WebView) embed.findViewById(R.id.wv_embedded)).getLastLoadedUrl());

        // Movie 5 loads its embed URL, with autoplay on, into a WebView.
        View youtube = player(movie("5"), EmbeddedYoutubeFragment.class);
        assertEquals("https://www.youtube.com/embed/stubvideo05?autoplay=1", shadowOf((WebView) youtube.findViewById(R.id.wv_youtube)).getLastLoadedUrl());

        // Movie 2 plays in ExoPlayerFragment without quality or subtitle controls shown.
        View hls = player(movie("2"), ExoPlayerFragment.class);
        assertFalse(hls.findViewById(R.id.tv_player_quality).isShown());
        assertFalse(hls.findViewById(R.id.tv_player_subtitle).isShown());

        View url = player(movie("1"), ExoPlayerFragment.class);
        // Movie 1 offers three qualities, and an off entry followed by two subtitle tracks, read
        // from the popup menus.
        assertEquals(Arrays.asList("480", "720", "1080"), choices(url, R.id.tv_player_quality));
        assertEquals(Arrays.asList(app.getString(R.string.off_sub_title), "English", "French"), choices(url, R.id.tv_player_subtitle));

        View local = player(movie("3"), ExoPlayerFragment.class);
        // Movie 3 has one quality and one subtitle track after the off entry.
        assertEquals(Arrays.asList("720"), choices(local, R.id.tv_player_quality));
        assertEquals(Arrays.asList(app.getString(R.string.off_sub_title), "English"), choices(local, R.id.tv_player_subtitle));
    }

    @Test
    public void premiumMovieLeadsToPurchasesUntilBought() {
        // Movie 7 is premium: without purchases the player section holds the lock, whose subscribe
        // button opens PurchasesActivity.
        View lock = player(movie("7"), PremiumContentFragment.class);
        lock.findViewById(R.id.btn_premium_subscribe).performClick();
        assertNotNull(AppRunner.started(PurchasesActivity.class));

        Setting.isPurchases = true;
        // With isPurchases true the same movie gets the player instead of the lock.
        player(movie("7"), ExoPlayerFragment.class);
    }

    @Test
    public void fullscreenTurnsLandscapeAndBackLeavesItFirst() {
        MovieDetailsActivity a = movie("2");
        View toggle = player(a, ExoPlayerFragment.class).findViewById(R.id.iv_player_fullscreen);
        View section = a.findViewById(R.id.playerSection);
        // Saves the section's layout height to compare with after leaving fullscreen.
        int height = section.getLayoutParams().height;

        // The first toggle gives landscape, the fullscreen window flag, a hidden toolbar and
        // scroll view, and a MATCH_PARENT section. A second toggle restores portrait and the saved
        // height.
        toggle.performClick();
        assertFullScreen(a, true);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, section.getLayoutParams().height);
        toggle.performClick();
        assertFullScreen(a, false);
        assertEquals(height, section.getLayoutParams().height);

        toggle.performClick();
        // Back while fullscreen only leaves fullscreen; a second back finishes the screen.
        a.onBackPressed();
        assertFullScreen(a, false);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void commentsArePagedIntoTheList() {
        for (int i = 1; i <= 11; i++) {
            // Eleven comments are posted to movie 13 before the screen opens, so it loads them
            // from the server.
            addComment("13", "note " + i, "3");
        }
        MovieDetailsActivity a = movie("13");
        a.findViewById(R.id.ll_comments_open).performClick();
        assertTrue(a.findViewById(R.id.cv_comment_close).isShown());
        // Newest first; scrolling to the end loads page 2, and the empty page 3 hides the progress row.
        List<String> notes = pagedComments(a);
        // The 11 notes come newest first: index 0 is note 11 and index 10 is note 1.
        assertEquals(11, notes.size());
        assertEquals("note 11", notes.get(0));
        assertEquals("note 1", notes.get(10));
        assertFalse(a.findViewById(R.id.pb_comment).isShown());

        a.findViewById(R.id.iv_comment_close).performClick();
        assertFalse(a.findViewById(R.id.cv_comment_close).isShown());
    }

    @Test
    public void writtenCommentIsSentAndShown() {
        login();
        // the app's default, night mode: the rows stay readable on the white card
        Setting.isDarkMode = true;
        MovieDetailsActivity a = movie("3");
        a.findViewById(R.id.ll_comments_open).performClick();
        // Waits for the first comment page to finish before typing.
        assertTrue(AppRunner.waitFor(() -> !a.findViewById(R.id.pb_comment).isShown()));
        EditText editText = a.findViewById(R.id.editText_comment);
        editText.setText("Tense and quick");
        a.findViewById(R.id.imageView_comment_send).performClick();

        // Waits until the list shows just the new comment, sent under the logged-in user's name.
        assertTrue(AppRunner.waitFor(() -> comments(a).equals(Arrays.asList("Tense and quick"))));
        RecyclerView rv = a.findViewById(R.id.rv_comment);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Test User", ((TextView) row.findViewById(R.id.tv_comment_name)).getText().toString());
        int card = ((CardView) a.findViewById(R.id.cv_comment_close)).getCardBackgroundColor().getDefaultColor();
        for (int id : new int[]{R.id.tv_comment_name, R.id.tv_comment_date, R.id.tv_comment_text}) {
            // Each text must reach a contrast ratio of at least 4.5 against the card colour.
            assertTrue(ColorUtils.calculateContrast(((TextView) row.findViewById(id)).getCurrentTextColor(), card) >= 4.5);
        }
        // After sending, the box is cleared and enabled again.
        assertEquals("", editText.getText().toString());
        assertTrue(editText.isEnabled());
    }

    @Test
    public void favouriteIsToggledOnTheServerAndNeedsLogin() {
        MovieDetailsActivity out = movie("8");
        out.findViewById(R.id.button_fav).performClick();
        // Logged out, the heart opens LoginActivity with from set to app instead of calling the
        // server.
        assertEquals("app", AppRunner.started(LoginActivity.class).getStringExtra("from"));

        login();
        MovieDetailsActivity a = movie("8");
        // The server keeps favourites for the whole run, so either answer may come first.
        assertEquals(new HashSet<>(Arrays.asList("Added to favourites", "Removed from favourites")), new HashSet<>(Arrays.asList(fav(a), fav(a))));
    }

    @Test
    public void shareSendsTheMovieAndReportOpensForIt() {
        MovieDetailsActivity a = movie("4");
        // Drops earlier recorded starts, so nextStarted then returns the share intent.
        drain();
        a.findViewById(R.id.iv_player_share).performClick();
        Intent share = AppRunner.nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text is the title, a blank line, the description HTML, then the app's store
        // page address.
        assertEquals("Desert Run\n\n<p>Desert Run: a stub film.</p>\nhttps://play.google.com/store/apps/details?id=com.solvomex.rtnc",
                share.getStringExtra(Intent.EXTRA_TEXT));

        a.findViewById(R.id.iv_bug).performClick();
        ReportActivity report = follow(ReportActivity.class);
        // The report screen gets the movie's id and the comment type movie.
        assertEquals("4", report.getIntent().getStringExtra("id"));
        assertEquals("movie", report.getIntent().getStringExtra("typeComments"));
        assertTrue(AppRunner.texts(report).contains("Desert Run"));
    }

    @Test
    public void withoutPlayServicesCastingStaysOffAndTheMoviePlaysHere() {
        MovieDetailsActivity a = movie("2");
        player(a, ExoPlayerFragment.class);
        // Rebuilds the options menu after the player is in place, then lets pending tasks run so
        // the toolbar shows the final menu.
        a.invalidateOptionsMenu();
        AppRunner.waitFor(() -> true);
        Menu menu = ((Toolbar) a.findViewById(R.id.tv_toolbar)).getMenu();
        // Neither the cast menu item nor the mini controller exists, so casting stays off here.
        assertNull(menu.findItem(R.id.casty_media_route_menu_item));
        assertNull(a.findViewById(R.id.casty_mini_controller));
    }

    @Test
    public void liveChannelFromTheChannelListShowsAndPlaysIt() {
        // A comment of type 2 is posted to channel 16, so the screen shows it as its latest
        // comment.
        addComment("16", "Live and loud", "2");
        login();
        // A queued station with isPlayed true makes the radio count as playing, so opening the
        // screen must pause it.
        radioOn();
        LiveTVActivity list = start(LiveTVActivity.class, new Intent(app, LiveTVActivity.class).putExtra("cat_id", "2"));
        RecyclerView rv = list.findViewById(R.id.rv_live);
        assertTrue(AppRunner.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1));
        // Clears service starts recorded so far, so the next one read is the pause sent by the
        // details screen.
        drainServices();
        tap(rv, 1, R.id.rl_live_tv);
        TVDetailsActivity a = loaded(follow(TVDetailsActivity.class));
        assertEquals("action.ACTION_PAUSE", shadowOf(a).getNextStartedService().getAction());

        assertEquals("Arena Live", a.getTitle().toString());
        assertEquals("Arena Live", text(a, R.id.tv_title_all));
        assertTrue(text(a, R.id.tv_views).matches("\\d+ views"));
        assertTrue(description(a).contains("<p>Arena Live, live around the clock.</p>"));
        assertEquals("Live and loud", text(a, R.id.tv_myComment));
        View p = player(a, ExoPlayerFragment.class);
        assertFalse(p.findViewById(R.id.tv_player_quality).isShown());
        assertFalse(p.findViewById(R.id.tv_player_subtitle).isShown());

        // Either answer may come, depending on the channel's stored favourite state.
        assertTrue(fav(a).matches("(Added to|Removed from) favourites"));
        drain();
        a.findViewById(R.id.iv_player_share).performClick();
        assertTrue(AppRunner.nextStarted().getStringExtra(Intent.EXTRA_TEXT).startsWith("Arena Live\n\n<p>Arena Live"));
        a.findViewById(R.id.iv_bug).performClick();
        Intent report = AppRunner.started(ReportActivity.class);
        assertEquals("16", report.getStringExtra("id"));
        assertEquals("Arena Live", report.getStringExtra("name"));
        assertEquals("live", report.getStringExtra("typeComments"));

        RecyclerView related = a.findViewById(R.id.rv_related);
        // Channel 16 has one related channel, Star Sports; opening it puts the lock in the player
        // section.
        assertEquals(1, related.getAdapter().getItemCount());
        tap(related, 0, R.id.rl_item_live);
        assertTrue(AppRunner.waitFor(() -> "Star Sports".equals(text(a, R.id.tv_title_all))));
        player(a, PremiumContentFragment.class);

        drainServices();
        a.onBackPressed();
        // Leaving with the radio queued sends ACTION_PLAY_VIDEO, and the screen finishes.
        assertEquals("action.ACTION_PLAY_VIDEO", shadowOf(a).getNextStartedService().getAction());
        assertTrue(a.isFinishing());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void unknownIdOrNoNetworkShowsNothingToPlay() {
        // Unknown id 999 shows the not-found layout and never adds a player fragment.
        MovieDetailsActivity movie = movie("999");
        assertTrue(movie.findViewById(R.id.lyt_not_found).isShown());
        assertFalse(movie.findViewById(R.id.lytParent).isShown());
        assertNull(movie.getSupportFragmentManager().findFragmentById(R.id.playerSection));

        TVDetailsActivity tv = loaded(start(TVDetailsActivity.class, new Intent(app, TVDetailsActivity.class).putExtra("id", "999")));
        assertTrue(tv.findViewById(R.id.lyt_not_found).isShown());
        assertFalse(tv.findViewById(R.id.lytParent).isShown());

        // With no active network the screen shows the conne_msg1 toast, and even after pending
        // tasks run no player is added.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MovieDetailsActivity offline = start(MovieDetailsActivity.class, new Intent(app, MovieDetailsActivity.class).putExtra("id", "1"));
        assertEquals(app.getString(R.string.conne_msg1), ShadowToast.getTextOfLatestToast());
        AppRunner.waitFor(() -> true);
        assertNull(offline.getSupportFragmentManager().findFragmentById(R.id.playerSection));
    }

    @Test
    public void commentIsRefusedWhenEmptyOrLoggedOutAndRelatedMovieBringsItsOwn() {
        MovieDetailsActivity a = movie("1");
        a.findViewById(R.id.ll_comments_open).performClick();
        // Movie 1 carries two stored comments, shown in this order.
        assertEquals(Arrays.asList("Loved the ending", "Great film"), pagedComments(a));

        // Empty text is refused first. With text but no login, the screen shows a toast asking the
        // user to log in instead of sending.
        a.findViewById(R.id.imageView_comment_send).performClick();
        assertEquals(app.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.editText_comment)).setText("Hello");
        a.findViewById(R.id.imageView_comment_send).performClick();
        assertEquals("Login User", ShadowToast.getTextOfLatestToast());

        // A related movie brings its own comments: only Fun ride once the list is opened again.
        tap(a.findViewById(R.id.rv_related), 0, R.id.rl_item_live);
        assertTrue(AppRunner.waitFor(() -> "Star Road".equals(text(a, R.id.tv_title_all))));
        a.findViewById(R.id.ll_comments_open).performClick();
        assertTrue(AppRunner.waitFor(() -> comments(a).equals(Arrays.asList("Fun ride"))));
    }

    @Test
    public void radioPausesWhileAMovieOpensAndResumesOnLeaving() {
        // With no queued radio, leaving the screen starts no service at all.
        MovieDetailsActivity quiet = movie("2");
        quiet.onBackPressed();
        assertNull(shadowOf(quiet).getNextStartedService());

        radioOn();
        MovieDetailsActivity a = movie("2");
        assertEquals("action.ACTION_PAUSE", shadowOf(a).getNextStartedService().getAction());
        a.onBackPressed();
        assertEquals("action.ACTION_PLAY_VIDEO", shadowOf(a).getNextStartedService().getAction());
    }

    // ------------------------------------------------------------------ helpers
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Builds the activity and runs it through setup to resumed, recording the controller so
        // tearDown ends it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    private MovieDetailsActivity movie(String id) {
        return loaded(start(MovieDetailsActivity.class, new Intent(app, MovieDetailsActivity.class).putExtra("id", id)));
    }

    private static <T extends Activity> T loaded(T a) {
        // A screen counts as loaded once progressBar1 is no longer shown; the test fails if it
        // never hides.
        assertTrue(AppRunner.waitFor(() -> !a.findViewById(R.id.progressBar1).isShown()));
        return a;
    }

    private <T extends Activity> T follow(Class<T> type) {
        // Builds the activity from the intent AppRunner recorded for type, so the extras arrive as
        // the app set them.
        return start(type, AppRunner.started(type));
    }

    private static void drain() {
        // Reads and drops recorded activity starts until none is left.
        while (AppRunner.nextStarted() != null) {
            // passed over
        }
    }

    private void drainServices() {
        // Reads and drops recorded service starts until none is left.
        while (shadowOf((Application) app).getNextStartedService() != null) {
            // passed over
        }
    }

    /** The view of the fragment that the screen put in playerSection, which must be of the type. */
    private static View player(FragmentActivity a, Class<? extends Fragment> type) {
        // Lets pending tasks run first, so the player fragment transaction of a fresh load has
        // happened.
        AppRunner.waitFor(() -> true);
        Fragment fragment = a.getSupportFragmentManager().findFragmentById(R.id.playerSection);
        assertNotNull(fragment);
        // The class must match exactly, so a subclass of type fails.
        assertEquals(type, fragment.getClass());
        return fragment.requireView();
    }

    private static List<String> choices(View player, int control) {
        // Clicking the control shows a popup menu; its item titles are read in menu order.
        player.findViewById(control).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    private static void tap(RecyclerView rv, int position, int id) {
        // Lays the list out first so the holder for position exists; a missing holder throws a
        // NullPointerException.
        layout(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    private static void layout(RecyclerView rv) {
        // Measures and lays out at a fixed 1080 by 1920 pixels, so view holders exist for the rows
        // that fit.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    /** The comment texts the list shows, laid out as the screen scrolls to its end. */
    private static List<String> comments(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv_comment);
        List<String> texts = new ArrayList<>();
        // Empty when no adapter is set yet, so callers inside waitFor just try again.
        if (rv.getAdapter() == null) {
            return texts;
        }
        layout(rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            // Rows without a comment text view, such as the progress row, or without a laid-out
            // holder are skipped.
            TextView comment = holder == null ? null : holder.itemView.findViewById(R.id.tv_comment_text);
            if (comment != null) {
                texts.add(comment.getText().toString());
            }
        }
        return texts;
    }

    /** Waits until the comment list has paged to its end (progress row hidden) and gives its texts. */
    private static List<String> pagedComments(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv_comment);
        assertTrue(AppRunner.waitFor(() -> {
            // The row right after the last comment is the progress row; paging is done when its
            // spinner is hidden. With 11 comments that is position 11.
            RecyclerView.ViewHolder last = rv.getAdapter() == null ? null : rv.findViewHolderForAdapterPosition(comments(a).size());
            return last != null && !last.itemView.findViewById(R.id.pb_comment_more).isShown();
        }));
        return comments(a);
    }

    /** Taps the heart and gives the server's answer that the screen shows. */
    private static String fav(Activity a) {
        // The toast count taken before the tap lets the wait tell the new toast from older ones.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.button_fav).performClick();
        assertTrue(AppRunner.waitFor(() -> ShadowToast.shownToastCount() > toasts));
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String description(Activity a) {
        // Reads the HTML the screen last passed to the description WebView.
        return shadowOf((WebView) a.findViewById(R.id.webView_det)).getLastLoadDataWithBaseURL().data;
    }

    private static void assertFullScreen(Activity a, boolean full) {
        // Fullscreen means landscape with the fullscreen flag and a hidden toolbar and scroll
        // view; the opposite holds in portrait.
        assertEquals(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(full, (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(!full, a.findViewById(R.id.tv_toolbar).isShown());
        assertEquals(!full, a.findViewById(R.id.nestedScrollView).isShown());
    }

    private void login() {
        Setting.isLogged = true;
        // A user with id 1 and the name Test User, marked logged in, under whose name sent
        // comments appear.
        Setting.itemUser = new ItemUser("1", "Test User", "user@example.com", "5550100", "", Setting.LOGIN_TYPE_NORMAL);
    }

    private void radioOn() {
        // Queues one station in category 7, named Jazz, streaming from the stub server, and sets
        // isPlayed so the screens see a playing radio.
        Setting.arrayList_play.add(new ItemRadio("1", "7", "Smooth Jazz", "1", AppRunner.server.base() + "radio/1.wav", "free",
                "3", "0", "0", "", "", "7", "Jazz", "", false));
        Setting.isPlayed = true;
    }

    /** Adds a comment on the server the way the details screen sends one. */
    private void addComment(String id, String comment, String type) {
        // Builds the request with Methods.getAPIRequest, the same builder the screen uses, and
        // posts it with okhttpPost; the reply must say the comment was added.
        String reply = JSONParser.okhttpPost(Setting.SERVER_URL, new Methods(app).getAPIRequest("comment", 0, id, "", "", "", "", "Reader", "", "", "", comment, "", type));
        assertTrue(reply, reply.contains("Comment added"));
    }
}
