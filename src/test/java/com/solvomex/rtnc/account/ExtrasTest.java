/*
 * Exercises the drawer's secondary screens against the stub server: favourites when logged in and
 * logged out, the about page, and the subscription flow from the plan list through login to the
 * billing screen. Setting's player queue fields are static, so start saves them and restore puts
 * them back, and both reset the login state. Tests that need a user set Setting.isLogged and
 * itemUser themselves. Helpers lay out a RecyclerView to reach its rows, find a favourites tab's
 * list once it has loaded, and seed favourites through the app's own request.
 */
package com.solvomex.rtnc.account;

import static com.solvomex.rtnc.account.LoginTest.drawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.solvomex.rtnc.AppRunner;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.AboutActivity;
import com.solvomex.rtnc.activity.FavouriteActivity;
import com.solvomex.rtnc.activity.LoginActivity;
import com.solvomex.rtnc.activity.MainActivity;
import com.solvomex.rtnc.activity.NewsWebActivity;
import com.solvomex.rtnc.activity.PlayerService;
import com.solvomex.rtnc.activity.player.MovieDetailsActivity;
import com.solvomex.rtnc.activity.player.TVDetailsActivity;
import com.solvomex.rtnc.activity.subscription.PurchasesActivity;
import com.solvomex.rtnc.activity.subscription.SelectPlanActivity;
import com.solvomex.rtnc.fragment.fav.FragmentFavLive;
import com.solvomex.rtnc.fragment.fav.FragmentFavMovie;
import com.solvomex.rtnc.fragment.fav.FragmentFavRadio;
import com.solvomex.rtnc.item.ItemRadio;
import com.solvomex.rtnc.item.ItemUser;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.JSONParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

    /**
     * Copies of the shared play queue and its companion fields, taken before each test, because
     * tapping a radio favourite changes them.
     */
    private final ArrayList<ItemRadio> queue = new ArrayList<>();
    private int playPos;
    private String addedFrom;
    private Boolean isNewAdded;

    @Before
    public void start() {
        queue.addAll(Setting.arrayList_play);
        playPos = Setting.playPos;
        addedFrom = Setting.addedFrom;
        isNewAdded = Setting.isNewAdded;
        // Each test begins logged out, whatever an earlier test left in Setting.
        loggedOut();
        AppRunner.startBackend();
    }

    @After
    public void restore() {
        // Clears before refilling, so the queue ends with exactly the saved items rather than the
        // test's items plus them.
        Setting.arrayList_play.clear();
        Setting.arrayList_play.addAll(queue);
        Setting.playPos = playPos;
        Setting.addedFrom = addedFrom;
        Setting.isNewAdded = isNewAdded;
        loggedOut();
    }

    private static void loggedOut() {
        Setting.isLogged = false;
        Setting.itemUser = new ItemUser("", "", "", "", "", "normal");
    }

    /**
     * Forces a 1080 by 1920 measure and layout pass so the rows get bound. Without it,
     * findViewHolderForAdapterPosition returns null for rows that have not been laid out.
     */
    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /**
     * Returns null until the tab's fragment has a view and its list holds more than one item, so a
     * waitFor built on it keeps polling until loading has produced rows.
     */
    private static RecyclerView tab(FavouriteActivity fav, Class<? extends Fragment> type) {
        for (Fragment fragment : fav.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                RecyclerView rv = fragment.getView().findViewById(R.id.rv_fav);
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1 ? rv : null;
            }
        }
        return null;
    }

    /** Makes the item a favourite of user 1 through the app's own request (a repeat post toggles it off). */
    private static void favourite(String kind, String id) {
        // Two tries are made because a repeat post toggles the favourite off. If the first answer
        // lacks Added, the item was just removed, and the second post adds it back. After two
        // misses the helper returns silently, and the test's later waits fail instead.
        Methods methods = new Methods(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2; i++) {
            if (JSONParser.okhttpPost(Setting.SERVER_URL, methods.getAPIRequest("favorite_post", 0, id, "", "", "", "",
                    "", "", "", "1", "", kind, "")).contains("Added")) {
                return;
            }
        }
    }

    /**
     * Consumes the next started intent, so each call must follow its click in order. A click that
     * started nothing fails here on the null intent.
     */
    private static void assertOpens(Class<?> type, String id) {
        Intent intent = AppRunner.nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }

    @Test
    public void favouritesFromDrawerLoadTheUsersItemsInThreeTabsThatOpenOrPlay() {
        // Logs in as user 1 directly through Setting, the same user the favourites are seeded for,
        // so the favourites screen loads these three items.
        Setting.isLogged = true;
        Setting.itemUser = new ItemUser("1", "Test User", "user@example.com", "", "", "normal");
        favourite("live", "17");
        favourite("movie", "16");
        favourite("radio", "17");
        drawer(AppRunner.launchMain(), R.id.nav_fav);
        FavouriteActivity fav = AppRunner.follow(FavouriteActivity.class);
        // The three tabs load independently, so the test waits until every list has more than one
        // item.
        assertTrue(AppRunner.waitFor(() -> tab(fav, FragmentFavLive.class) != null
                && tab(fav, FragmentFavMovie.class) != null && tab(fav, FragmentFavRadio.class) != null));

        // The first row of each tab should be the seeded item. Live 17 is titled Hits Channel and
        // opens TV details with id 17, and movie 16 opens movie details with id 16.
        View live = row(tab(fav, FragmentFavLive.class), 0).itemView;
        assertTrue(((TextView) live.findViewById(R.id.tv_live_tv_title)).getText().toString().contains("Hits Channel"));
        live.findViewById(R.id.rl_live_tv).performClick();
        assertOpens(TVDetailsActivity.class, "17");
        row(tab(fav, FragmentFavMovie.class), 0).itemView.findViewById(R.id.rl_live_tv).performClick();
        assertOpens(MovieDetailsActivity.class, "16");

        // A radio row plays instead of opening a screen: the item becomes the entry at
        // Setting.playPos in the shared queue, and PlayerService is started with the play action.
        row(tab(fav, FragmentFavRadio.class), 0).itemView.findViewById(R.id.ll_radio).performClick();
        assertEquals("Talk Today", Setting.arrayList_play.get(Setting.playPos).getTitle());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlayerService.class.getName(), service.getComponent().getClassName());
        assertEquals("action.ACTION_PLAY", service.getAction());
    }

    @Test
    public void favouritesWhenLoggedOutShowNotLoggedInViewThatLeadsToLogin() {
        // No user is set, so the favourites list stays hidden. The not-logged-in view opens login
        // with from set to app.
        drawer(AppRunner.launchMain(), R.id.nav_fav);
        FavouriteActivity fav = AppRunner.follow(FavouriteActivity.class);
        assertEquals(View.GONE, fav.findViewById(R.id.ll_fav).getVisibility());
        View notLoggedIn = fav.findViewById(R.id.ll_notLoggedIn);
        assertEquals(View.VISIBLE, notLoggedIn.getVisibility());
        notLoggedIn.performClick();
        assertEquals("app", AppRunner.follow(LoginActivity.class).getIntent().getStringExtra("from"));
    }

    @Test
    public void aboutFromDrawerShowsTheAppDetailsAndOpensLinksInApp() {
        drawer(AppRunner.launchMain(), R.id.nav_about);
        AboutActivity about = AppRunner.follow(AboutActivity.class);
        // The expected strings are the app details served by the stub. Gathering every shown text
        // and checking substrings keeps the check independent of which view shows each one.
        String texts = AppRunner.texts(about);
        for (String expected : new String[]{"Stub Author", "info@example.com", "5550100", "/page/website.html",
                "Radio, live TV, movies and news."}) {
            assertTrue(texts, texts.contains(expected));
        }
        // The YouTube entry opens the in-app web screen rather than an outside browser, so the
        // WebView's last loaded URL is checked there.
        about.findViewById(R.id.ll_youtube).performClick();
        NewsWebActivity web = AppRunner.follow(NewsWebActivity.class);
        assertEquals("https://www.youtube.com/", shadowOf((WebView) web.findViewById(R.id.webView_news)).getLastLoadedUrl());
    }

    @Test
    public void subscriptionFromDrawerListsPlansShowsTermsAndProceedsViaLoginToBilling() throws Exception {
        MainActivity main = AppRunner.launchMain();
        assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_subscription).isVisible());
        drawer(main, R.id.nav_subscription);
        PurchasesActivity plans = AppRunner.follow(PurchasesActivity.class);
        RecyclerView rv = plans.findViewById(R.id.rv_plan);
        // The stub offers three plans, which load in the background.
        assertTrue(AppRunner.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3));
        assertEquals("Monthly", ((TextView) row(rv, 0).itemView.findViewById(R.id.tv_plan_name)).getText().toString());

        // Terms opens a dialog whose WebView gets the terms HTML through loadDataWithBaseURL. The
        // dialog is dismissed before the flow continues.
        plans.findViewById(R.id.tv_terms).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertEquals("Terms and conditions", ((TextView) terms.findViewById(R.id.tv_desc_title)).getText().toString());
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.webView_bottom)).getLastLoadDataWithBaseURL().data
                .contains("Plans renew until cancelled."));
        terms.dismiss();

        // Proceed while logged out leads to login. After logging in and returning, proceed with no
        // plan chosen should only set the button text to no selected.
        Button proceed = plans.findViewById(R.id.btnProceed);
        proceed.performClick();
        LoginActivity login = AppRunner.follow(LoginActivity.class);
        LoginTest.submit(login, "user@example.com", "secret123");
        assertTrue(AppRunner.waitFor(login::isFinishing));
        proceed.performClick();
        assertEquals("no selected", proceed.getText().toString());

        // Selecting the second row checks its radio button and writes its price and currency into
        // the button. For example, Quarterly at 12.99 USD gives Try for 12.99 USD.
        row(rv, 1).itemView.performClick();
        assertEquals("Try for 12.99 USD", proceed.getText().toString());
        assertTrue(((RadioButton) row(rv, 1).itemView.findViewById(R.id.rb_plan)).isChecked());
        proceed.performClick();
        SelectPlanActivity select = AppRunner.follow(SelectPlanActivity.class);
        Intent intent = select.getIntent();
        // Joining the seven extras with spaces checks them all in one assertion: the Quarterly
        // plan's id 2, name, price, duration 90, currency, product id and base key.
        assertEquals("2 Quarterly 12.99 90 USD stub.quarterly stub-base-key", String.join(" ", intent.getStringExtra("planId"),
                intent.getStringExtra("planName"), intent.getStringExtra("planPrice"), intent.getStringExtra("planDuration"),
                intent.getStringExtra("planCurrencyCode"), intent.getStringExtra("subscription_id"), intent.getStringExtra("base_key")));

        TextView status = select.findViewById(R.id.tv_select_plan_status);
        // No billing service is available in the host, so the screen should report billing
        // unavailable, keep Buy disabled, leave isPurchases false and send no transaction to the
        // stub.
        assertTrue(AppRunner.waitFor(() -> status.getText().toString().equals(select.getString(R.string.billing_unavailable))));
        assertFalse(select.findViewById(R.id.btn_select_plan_buy).isEnabled());
        assertFalse(Setting.isPurchases);
        assertTrue(AppRunner.server.transactions.isEmpty());
    }
}
