package com.solvomex.rtnc.radio;

import static com.solvomex.rtnc.radio.Radio.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvomex.rtnc.AppRunner;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.MainActivity;
import com.solvomex.rtnc.activity.PlayerActivity;
import com.solvomex.rtnc.activity.PlayerService;
import com.solvomex.rtnc.activity.RadioActivity;
import com.solvomex.rtnc.activity.SplashActivity;
import com.solvomex.rtnc.activity.appwidgets.AppWidgetBig;
import com.solvomex.rtnc.activity.appwidgets.AppWidgetCard;
import com.solvomex.rtnc.activity.appwidgets.AppWidgetClassic;
import com.solvomex.rtnc.activity.player.MovieDetailsActivity;
import com.solvomex.rtnc.item.ItemRadio;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.GlobalBus;
import com.solvomex.rtnc.utils.MediaButtonIntentReceiver;
import com.solvomex.rtnc.utils.NavigationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Playing a station: the lists, PlayerService's actions, media buttons and home-screen widgets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BlankScaledBitmap.class)
public class RadioPlayTest {

    @Before
    public void setUp() {
        Radio.before();
    }

    @After
    public void tearDown() {
        Radio.after();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeStationTapPlaysItsStreamInTheForegroundAndTheMiniPlayerFollows() {
        MainActivity main = AppRunner.launchMain();
        RecyclerView list = main.findViewById(R.id.rv_radio_home);
        assertTrue(AppRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        row(list, 0).findViewById(R.id.ll_radio_home).performClick();
        assertEquals(10, Setting.arrayList_play.size());
        assertEquals(0, Setting.playPos);
        ItemRadio station = Setting.arrayList_play.get(0);
        assertEquals("Talk Today", station.getTitle());
        assertEquals("action.ACTION_PLAY", shadowOf(app()).peekNextStartedService().getAction());

        assertTrue(Radio.playing());
        assertTrue(Setting.isPlayed && Setting.isTogglePlay);
        assertEquals("Talk Today", Setting.songName);
        assertSame(station, GlobalBus.getBus().getStickyEvent(ItemRadio.class));
        String events = Radio.events.toString();
        assertTrue(events, Radio.events.indexOf("buffer=true") >= 0
                && Radio.events.indexOf("buffer=true") < Radio.events.indexOf("songName=true"));
        Notification notification = shadowOf(Radio.service.get()).getLastForegroundNotification();
        assertEquals("Talk Today", notification.extras.getString(Notification.EXTRA_TITLE));

        TextView title = main.findViewById(R.id.main_player_title);
        ImageView play = main.findViewById(R.id.main_play);
        assertEquals("Talk Today . Talk", title.getText().toString());
        assertEquals(R.drawable.ic_pause, Radio.icon(play));
        play.performClick();
        Radio.deliver();
        assertFalse(Setting.isTogglePlay || PlayerService.getIsPlayling());
        assertTrue(Setting.isPlayed);
        assertEquals(R.drawable.ic_play, Radio.icon(play));
    }

    @Test
    public void radioListQueuesItsStationsWithoutTheAdSlots() {
        AppRunner.launchMain().findViewById(R.id.tv_seeAllRadio).performClick();
        RadioActivity radio = AppRunner.follow(RadioActivity.class);
        RecyclerView list = radio.findViewById(R.id.rv_radio);
        assertTrue(AppRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 5));
        // Four stations, then a native ad slot: row 5 is the fifth station.
        row(list, 5).performClick();
        assertEquals(12, Setting.arrayList_play.size());
        assertFalse(Setting.arrayList_play.contains(null));
        assertEquals(4, Setting.playPos);
        assertTrue(Radio.playing());
        assertEquals("Cool Cats", Setting.songName);
        assertEquals("Cool Cats . Jazz", ((TextView) radio.findViewById(R.id.main_player_title)).getText().toString());
    }

    @Test
    public void aMovieScreenPausesTheRadioAndResumesOnlyWhatWasPlaying() {
        Radio.jazz();
        PlayerActivity player = Radio.open(PlayerActivity.class, new Intent(app(), PlayerActivity.class));
        Radio.click(player, R.id.iv_music_play);
        assertTrue(Radio.playing());
        Intent movie = new Intent(app(), MovieDetailsActivity.class).putExtra("id", "1");
        Radio.open(MovieDetailsActivity.class, movie).onBackPressed();
        Radio.deliver();
        assertTrue(Radio.playing());

        Radio.click(player, R.id.iv_music_play);
        assertFalse(PlayerService.getIsPlayling());
        Radio.open(MovieDetailsActivity.class, movie).onBackPressed();
        Radio.deliver();
        assertFalse(PlayerService.getIsPlayling());
        assertTrue(Setting.isPlayed);
    }

    @Test
    public void aStreamErrorEndsInNotPlayingAndAToggleLoadsItAgain() {
        PlayerActivity player = Radio.open(PlayerActivity.class, new Intent(app(), PlayerActivity.class));
        Radio.click(player, R.id.iv_music_play);
        assertNull(Radio.service);
        assertEquals(app().getString(R.string.err_no_songs_selected), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        String base = AppRunner.server.base();
        Radio.queue(0, new ItemRadio("1", "7", "Smooth Jazz", "1", base + "gone.mp3", "free", "3", "2", "5",
                base + "image/radio/1.png", base + "image/radio/1.png", "7", "Jazz", "", false));
        Radio.click(player, R.id.iv_music_play);
        assertTrue(AppRunner.waitFor(() -> Radio.events.contains("buffer=false")));
        assertFalse(Setting.isTogglePlay || PlayerService.getIsPlayling());
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_music_play).getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.rl_music_loading).getVisibility());

        Radio.events.clear();
        Radio.click(player, R.id.iv_music_play);
        assertTrue(Radio.events.contains("buffer=true"));
        assertTrue(AppRunner.waitFor(() -> Radio.events.contains("buffer=false")));
    }

    private static void press(int action, int keyCode) {
        app().sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(app(), MediaButtonIntentReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)), null);
        Radio.deliver();
    }

    @Test
    public void mediaButtonsReachTheServiceAndNextAndPreviousWrap() {
        Radio.jazz();
        Setting.playPos = 2;
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertNull(Radio.service);

        Activity list = Robolectric.buildActivity(Activity.class).create().get();
        NavigationUtil.PlayerService(list);
        assertTrue(Radio.playing());
        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(0, Setting.playPos);
        assertTrue(Radio.playing());
        assertEquals("Smooth Jazz", Setting.songName);
        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(2, Setting.playPos);
        assertTrue(Radio.playing());
        assertEquals("Late Jazz", Setting.songName);

        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(PlayerService.getIsPlayling());
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(Radio.playing());
    }

    /** Adds a widget, as the home screen does while a station plays: it shows the station. */
    private static View added(ShadowAppWidgetManager widgets, Class<? extends AppWidgetProvider> type, int layout) {
        int id = widgets.createWidget(type, layout);
        AppRunner.waitFor(() -> ((TextView) widgets.getViewFor(id).findViewById(R.id.title)).getText().length() > 0);
        View widget = widgets.getViewFor(id);
        assertEquals("Smooth Jazz", ((TextView) widget.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.media_titles).getVisibility());
        assertEquals("Smooth Jazz", ((TextView) widget.findViewById(R.id.text)).getText().toString());
        assertTrue(((ImageView) widget.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        return widget;
    }

    @Test
    public void widgetsShowTheStationTheirButtonsReachTheServiceAndATapOpensThePlayer() {
        Radio.jazz();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        int card = widgets.createWidget(AppWidgetCard.class, R.layout.app_widget_card);
        assertEquals(View.INVISIBLE, widgets.getViewFor(card).findViewById(R.id.media_titles).getVisibility());

        // Toggle with nothing played yet starts the queued station.
        widgets.getViewFor(card).findViewById(R.id.button_toggle_play_pause).performClick();
        assertEquals("action.ACTION_TOGGLE_W", shadowOf(app()).peekNextStartedService().getAction());
        assertTrue(Radio.playing());
        widgets.getViewFor(card).findViewById(R.id.button_next).performClick();
        Radio.deliver();
        assertEquals(1, Setting.playPos);
        widgets.getViewFor(card).findViewById(R.id.button_prev).performClick();
        Radio.deliver();
        assertEquals(0, Setting.playPos);
        assertTrue(Radio.playing());

        added(widgets, AppWidgetCard.class, R.layout.app_widget_card);
        added(widgets, AppWidgetClassic.class, R.layout.app_widget_classic);
        added(widgets, AppWidgetBig.class, R.layout.app_widget_big).findViewById(R.id.media_titles).performClick();
        Intent tap = AppRunner.nextStarted();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("isWidget", false));
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        // The player opens over the main screen (the last started comes first here).
        PlayerActivity player = AppRunner.follow(PlayerActivity.class);
        assertEquals(MainActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
        assertEquals("Smooth Jazz", ((TextView) player.findViewById(R.id.name)).getText().toString());
    }
}
