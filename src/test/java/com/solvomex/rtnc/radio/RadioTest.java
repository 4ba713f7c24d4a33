/*
 * Drives the radio player end to end under Robolectric. Each test queues stations in the static
 * Setting lists, then acts through screens, widgets, media-button broadcasts or alarms. It checks
 * PlayerService, the views and the MessageEvents that the bus subscriber records. Robolectric does
 * not run the service intents the app starts, so deliver() hands them in order to a single
 * ServiceController, and playing() and click() call it before any state is read. setUp and
 * tearDown both reset the static Setting fields, sticky events and recording files, because these
 * outlive a test; tearDown also closes every screen opened through open().
 */
package com.solvomex.rtnc.radio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.shawnlin.numberpicker.NumberPicker;
import com.solvomex.rtnc.AppRunner;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.LoginActivity;
import com.solvomex.rtnc.activity.MainActivity;
import com.solvomex.rtnc.activity.PlayerActivity;
import com.solvomex.rtnc.activity.PlayerService;
import com.solvomex.rtnc.activity.RecorderActivity;
import com.solvomex.rtnc.activity.ReportActivity;
import com.solvomex.rtnc.activity.SplashActivity;
import com.solvomex.rtnc.activity.appwidgets.AppWidgetBig;
import com.solvomex.rtnc.activity.appwidgets.AppWidgetCard;
import com.solvomex.rtnc.activity.appwidgets.AppWidgetClassic;
import com.solvomex.rtnc.activity.appwidgets.base.BaseAppWidget;
import com.solvomex.rtnc.activity.player.MovieDetailsActivity;
import com.solvomex.rtnc.item.ItemRadio;
import com.solvomex.rtnc.item.ItemUser;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.sharedPref.SharedPref;
import com.solvomex.rtnc.utils.GlobalBus;
import com.solvomex.rtnc.utils.MediaButtonIntentReceiver;
import com.solvomex.rtnc.utils.MessageEvent;
import com.solvomex.rtnc.utils.MyReceiver;
import com.solvomex.rtnc.utils.NavigationUtil;
import com.solvomex.rtnc.view.PlayPauseView;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Radio: playing from a list, PlayerService's actions, the player screen, sleep timer,
 * recording, rating, favourite, report, media buttons and widgets. PlayerService runs for the
 * intents the app starts; three Jazz stations of server-data.json are queued.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BlankScaledBitmap.class)
public class RadioTest {

    /**
     * The single PlayerService the test drives. It stays null until the first delivered intent
     * creates it, and goes back to null when the service stops itself, so a test can assert null
     * to show that playback ended the service.
     */
    private ServiceController<PlayerService> service;
    /** "message=flag" of each MessageEvent posted during the test. */
    private final List<String> events = new ArrayList<>();
    /**
     * Every screen opened through open(), so tearDown can close it. The sleep-timer test takes its
     * last entry out to close that screen early, which keeps it from being closed twice.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The Setting.isDarkMode value seen before setUp changed it; tearDown puts it back.
     */
    private boolean dark;
    /**
     * Set only by openPlayer(). click(), text(int) and showsPlay() look their views up here, so a
     * test must open the player before it uses them.
     */
    private PlayerActivity player;

    /**
     * Called for each MessageEvent while this test is registered, which lasts from setUp to
     * tearDown. Entries keep posting order, so a test can compare indexes, for example to check
     * that "buffer=true" comes before "songName=true".
     */
    @Subscribe
    public void on(MessageEvent event) {
        // Stored as text such as "buffer=false", so assertions can use contains and indexOf on
        // plain strings.
        events.add(event.message + "=" + event.flag);
    }

    @Before
    public void setUp() {
        // Runs before station() reads AppRunner.server.base() for the queued URLs.
        AppRunner.startBackend();
        // Saved before the line below overrides it, so tearDown can restore the value.
        dark = Setting.isDarkMode;
        // Each screen sets the app's night mode from this; a change recreates the screens that
        // earlier tests left open, which then act again. Keep the mode as it is.
        Setting.isDarkMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
        // The device whose rating of Smooth Jazz the server holds.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "seed-device-a");
        // Clears whatever an earlier test left in the static state before this test registers and
        // queues.
        reset();
        // Registered before anything is queued or played, so the events list holds every event
        // this test causes.
        GlobalBus.getBus().register(this);
        // Three free stations at positions 0 to 2. Tests that need a different queue clear
        // Setting.arrayList_play first, because queue() only appends.
        queue(station("1", "Smooth Jazz"), station("2", "Blue Note Radio"), station("3", "Late Jazz"));
    }

    @After
    public void tearDown() {
        // Runs each open screen to the end of its lifecycle in order, so no screen stays alive and
        // reacts to the state the next test sets.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Unregistered before reset(), so no event caused by the cleanup lands in this test's
        // list.
        GlobalBus.getBus().unregister(this);
        // Reset again so static fields, sticky events and recordings from this test do not reach a
        // later test class.
        reset();
        Setting.isDarkMode = dark;
        // The field is null when nothing was delivered, or when the service already stopped itself
        // and deliver() destroyed it.
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Restores every static field the app and the tests change: an empty queue at position 0,
     * nothing played or toggled, a new recording allowed, and a logged-out user with empty fields.
     * It also drops the bus's sticky events, including the sticky ItemRadio that playback posts.
     */
    private static void reset() {
        Setting.arrayList_play.clear();
        Setting.playPos = 0;
        Setting.isPlayed = false;
        Setting.isTogglePlay = false;
        Setting.songName = "";
        Setting.canRecordNew = true;
        Setting.isLogged = false;
        Setting.itemUser = new ItemUser("", "", "", "", "", Setting.LOGIN_TYPE_NORMAL);
        GlobalBus.getBus().removeAllStickyEvents();
        // Recordings are written to this folder. record() expects exactly one file here, so a file
        // left over from an earlier test would break its count.
        for (File file : app().getExternalFilesDir(Environment.DIRECTORY_MUSIC).listFiles()) {
            file.delete();
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A Jazz station of server-data.json as the server's lists carry it. */
    private static ItemRadio station(String id, String title) {
        // The id sets both the stream path and the image path: id "2" gives base + "radio/2.wav"
        // and base + "image/radio/2.png". "free" keeps the station playable without purchases,
        // whereas the locked-station test builds a "premium" one.
        String b = AppRunner.server.base();
        return new ItemRadio(id, "7", title, id, b + "radio/" + id + ".wav", "free", "3", "2", "5",
                b + "image/radio/" + id + ".png", b + "image/radio/" + id + ".png", "7", "Jazz", "", false);
    }

    /** Queues stations the way the lists do. */
    private static void queue(ItemRadio... stations) {
        // Appends to the queue instead of replacing it, which is why callers clear the queue first
        // when they need a different one.
        Setting.arrayList_play.addAll(Arrays.asList(stations));
        Setting.addedFrom = "radio-test";
        Setting.isNewAdded = true;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume and makes it visible, so its
        // views exist and their listeners are set before the test clicks.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The player screen, opened with the intent NavigationUtil.PlayerActivity builds. */
    private PlayerActivity openPlayer() {
        return player = open(PlayerActivity.class, new Intent(app(), PlayerActivity.class));
    }

    /** Hands each service intent the app started to PlayerService; one that stopped itself is destroyed. */
    private void deliver() {
        // Idles the main looper first, so that posted work which starts a service has run before
        // the queue of started services is drained. The first intent builds the service and runs
        // onCreate; every intent, the first included, then goes through onStartCommand with flags
        // 0 and start id 1. A service that stopped itself is destroyed and the field is cleared,
        // so the next intent builds a new service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(PlayerService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
        }
    }

    private boolean playing() {
        deliver();
        // Delivers first, so a pending play intent has reached the service before the check. The
        // result is whatever AppRunner.waitFor returns for PlayerService.getIsPlaying.
        return AppRunner.waitFor(PlayerService::getIsPlaying);
    }

    private void click(int id) {
        // Each click is followed by deliver(), so a service intent the click started is handled
        // before the test asserts anything.
        player.findViewById(id).performClick();
        deliver();
    }

    private void play() {
        // The player's play/pause button. With a queue set, this click starts playback at the
        // current position.
        click(R.id.iv_music_play);
        assertTrue(playing());
    }

    private boolean showsPlay() throws Exception {
        // Reads the button's private isPlay field by reflection. The tests treat true as the
        // button showing the play icon, which is the state after a pause.
        Field isPlay = PlayPauseView.class.getDeclaredField("isPlay");
        isPlay.setAccessible(true);
        return isPlay.getBoolean(player.findViewById(R.id.iv_music_play));
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView that is not attached creates no view holders until it is measured and
        // laid out, so the list gets a fixed 1080 by 1920 frame first. A position not bound in
        // that frame would make findViewHolderForAdapterPosition return null, and reading itemView
        // would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private String text(int id) {
        return text(player.findViewById(id));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static int icon(View view) {
        // The drawable resource the image was created from, as Robolectric's drawable shadow
        // records it. Tests compare this value with R.drawable ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeStationTapPlaysItsStreamInTheForegroundAndTheMiniPlayerFollows() {
        MainActivity main = AppRunner.launchMain();
        RecyclerView list = main.findViewById(R.id.rv_radio_home);
        // The home list fills from the server's response, so the test waits for rows before
        // tapping.
        assertTrue(AppRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        row(list, 0).findViewById(R.id.ll_radio_home).performClick();
        // Tapping the first home row replaces the three-station queue with that list's 10 entries.
        assertEquals(10, Setting.arrayList_play.size());
        // The intent is peeked and not taken, so deliver() inside playing() still hands it to the
        // service.
        assertEquals("action.ACTION_PLAY", shadowOf(app()).peekNextStartedService().getAction());

        assertTrue(playing());
        assertTrue(Setting.isPlayed && Setting.isTogglePlay);
        assertEquals("Talk Today", Setting.songName);
        assertSame(Setting.arrayList_play.get(0), GlobalBus.getBus().getStickyEvent(ItemRadio.class));
        // Requiring indexOf("buffer=true") >= 0 proves that buffer=true was posted. If
        // songName=true were missing, its index would be -1 and the comparison would fail, so this
        // single check covers both the presence and the order of the two events.
        assertTrue(events.toString(), events.indexOf("buffer=true") >= 0
                && events.indexOf("buffer=true") < events.indexOf("songName=true"));
        assertEquals("Talk Today", shadowOf(service.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));

        ImageView play = main.findViewById(R.id.main_play);
        assertEquals("Talk Today . Talk", text(main.findViewById(R.id.main_player_title)));
        assertEquals(R.drawable.ic_pause, icon(play));
        // Pausing from the mini player clears isTogglePlay and stops the service, while isPlayed
        // stays true, so the station remains the current one.
        play.performClick();
        deliver();
        assertFalse(Setting.isTogglePlay || PlayerService.getIsPlaying());
        assertTrue(Setting.isPlayed);
        assertEquals(R.drawable.ic_play, icon(play));
    }

    @Test
    public void aMovieScreenPausesTheRadioAndResumesOnlyWhatWasPlaying() {
        openPlayer();
        play();
        Intent movie = new Intent(app(), MovieDetailsActivity.class).putExtra("id", "1");
        MovieDetailsActivity details = open(MovieDetailsActivity.class, movie);
        deliver();
        assertFalse(PlayerService.getIsPlaying());
        details.onBackPressed();
        deliver();
        assertTrue(playing());

        click(R.id.iv_music_play);
        assertFalse(PlayerService.getIsPlaying());
        open(MovieDetailsActivity.class, movie).onBackPressed();
        deliver();
        assertFalse(PlayerService.getIsPlaying());
        assertTrue(Setting.isPlayed);
    }

    @Test
    public void aStreamErrorEndsInNotPlayingAndAToggleLoadsItAgain() {
        // With an empty queue, the toggle posts no MessageEvent and only shows a toast.
        Setting.arrayList_play.clear();
        openPlayer();
        click(R.id.iv_music_play);
        assertTrue(events.isEmpty());
        assertEquals(app().getString(R.string.err_no_songs_selected), toast());

        String base = AppRunner.server.base();
        // Same station as id "1", but its stream points at gone.mp3 on the stub server, which the
        // test expects to fail to load.
        queue(new ItemRadio("1", "7", "Smooth Jazz", "1", base + "gone.mp3", "free", "3", "2", "5",
                base + "image/radio/1.png", base + "image/radio/1.png", "7", "Jazz", "", false));
        click(R.id.iv_music_play);
        // A failed load ends buffering with buffer=false. The test then expects the play button to
        // be shown, the loading view to be hidden and nothing to be playing.
        assertTrue(AppRunner.waitFor(() -> events.contains("buffer=false")));
        assertFalse(Setting.isTogglePlay || PlayerService.getIsPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_music_play).getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.rl_music_loading).getVisibility());

        // Cleared so that the buffer=true checked next can only come from the second toggle
        // reloading the stream.
        events.clear();
        click(R.id.iv_music_play);
        assertTrue(events.contains("buffer=true"));
        assertTrue(AppRunner.waitFor(() -> events.contains("buffer=false")));
    }

    private void press(int action, int keyCode) {
        // Sends the key as an ordered broadcast addressed straight to MediaButtonIntentReceiver,
        // as the system does for media keys. deliver() then hands any service intent the receiver
        // started to PlayerService.
        app().sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(app(), MediaButtonIntentReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)), null);
        deliver();
    }

    @Test
    public void mediaButtonsReachTheServiceAndNextAndPreviousWrap() {
        // Starting at the last of three positions lets next wrap from 2 to 0 and previous wrap
        // from 0 back to 2.
        Setting.playPos = 2;
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // Before anything has played, a play/pause key starts no service.
        assertNull(service);

        // A plain Activity stands in for a list screen and serves as the context for
        // NavigationUtil.PlayerService, which starts the station at playPos 2.
        Activity list = Robolectric.buildActivity(Activity.class).create().get();
        NavigationUtil.PlayerService(list);
        assertTrue(playing());
        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(0, Setting.playPos);
        assertTrue(playing());
        assertEquals("Smooth Jazz", Setting.songName);
        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(2, Setting.playPos);
        assertTrue(playing());
        assertEquals("Late Jazz", Setting.songName);

        // a key press sends down, then up: the hook toggles once
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(PlayerService.getIsPlaying());
        // A single ACTION_DOWN of play/pause resumes playback, whereas the headset hook above
        // needs its down and up pair.
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(playing());
    }

    /** Adds a widget, as the home screen does while a station plays: it shows the station. */
    private static View added(ShadowAppWidgetManager widgets, Class<? extends AppWidgetProvider> type, int layout) {
        // The new widget fills in after creation, so the test waits for a non-empty title before
        // reading it. Callers add widgets only while position 0, Smooth Jazz, is current.
        int id = widgets.createWidget(type, layout);
        AppRunner.waitFor(() -> ((TextView) widgets.getViewFor(id).findViewById(R.id.title)).getText().length() > 0);
        View widget = widgets.getViewFor(id);
        assertEquals("Smooth Jazz", text(widget.findViewById(R.id.title)));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.media_titles).getVisibility());
        assertEquals("Smooth Jazz", text(widget.findViewById(R.id.text)));
        assertTrue(((ImageView) widget.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        return widget;
    }

    @Test
    public void widgetsShowTheStationTheirButtonsReachTheServiceAndATapOpensThePlayer() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        int card = widgets.createWidget(AppWidgetCard.class, R.layout.app_widget_card);
        // A widget created before anything has played keeps its titles hidden.
        assertEquals(View.INVISIBLE, widgets.getViewFor(card).findViewById(R.id.media_titles).getVisibility());

        // Toggle with nothing played yet starts the queued station.
        widgets.getViewFor(card).findViewById(R.id.button_toggle_play_pause).performClick();
        assertEquals("action.ACTION_TOGGLE_W", shadowOf(app()).peekNextStartedService().getAction());
        // The toggle intent starts the queued station even though nothing has played yet.
        assertTrue(playing());
        widgets.getViewFor(card).findViewById(R.id.button_next).performClick();
        // next moves playPos from 0 to 1, and prev brings it back to 0, which is the station that
        // added() expects.
        deliver();
        assertEquals(1, Setting.playPos);
        widgets.getViewFor(card).findViewById(R.id.button_prev).performClick();
        deliver();
        assertEquals(0, Setting.playPos);
        assertTrue(playing());

        added(widgets, AppWidgetCard.class, R.layout.app_widget_card);
        added(widgets, AppWidgetClassic.class, R.layout.app_widget_classic);
        // The big widget's titles area is its tap target for opening the player.
        added(widgets, AppWidgetBig.class, R.layout.app_widget_big).findViewById(R.id.media_titles).performClick();
        Intent tap = AppRunner.nextStarted();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("isWidget", false));
        // Splash is set up from the widget tap's intent. It is not added to opened, so tearDown
        // does not close it.
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        // The player opens over the main screen (the last started comes first here).
        PlayerActivity player = AppRunner.follow(PlayerActivity.class);
        assertEquals(MainActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
        assertEquals("Smooth Jazz", text(player.findViewById(R.id.name)));

        // An update on an empty queue brings each widget the placeholder art.
        Setting.arrayList_play.clear();
        // Index 0 picks one widget of each provider. The update runs with the live service as its
        // context, and the main looper is idled so the posted view change lands before the image
        // is read.
        for (BaseAppWidget type : new BaseAppWidget[]{AppWidgetCard.getInstance(), AppWidgetClassic.getInstance(), AppWidgetBig.getInstance()}) {
            int id = AppWidgetManager.getInstance(app()).getAppWidgetIds(new ComponentName(app(), type.getClass()))[0];
            type.performUpdate(PlayerService.getInstance(), new int[]{id});
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(((ImageView) widgets.getViewFor(id).findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void playPauseNextPreviousAndAnotherPageDriveTheService() throws Exception {
        // Play and pause flip showsPlay. next and previous move through the queue and restart
        // playback, and the name, the counter and the song title follow the station.
        openPlayer();
        play();
        assertEquals("Smooth Jazz", text(R.id.name));
        assertEquals("1/3", text(R.id.tv_music_song_count));
        assertEquals("Smooth Jazz", text(R.id.textView_song));
        assertFalse(showsPlay());
        click(R.id.iv_music_play);
        assertFalse(PlayerService.getIsPlaying());
        assertTrue(showsPlay());

        click(R.id.next);
        assertTrue(playing());
        assertEquals("Blue Note Radio", text(R.id.name));
        assertEquals("Blue Note Radio", text(R.id.textView_song));
        assertFalse(showsPlay());
        click(R.id.previous);
        assertTrue(playing());
        assertEquals("Smooth Jazz", text(R.id.textView_song));

        ViewPager pager = player.findViewById(R.id.viewPager_song);
        // Swiping to page 2 only changes the header: playPos stays 0 until that page's own play
        // button is pressed.
        pager.setCurrentItem(2);
        assertEquals("Late Jazz", text(R.id.name));
        assertEquals("3/3", text(R.id.tv_music_song_count));
        assertEquals(0, Setting.playPos);
        // The page for position 2 is looked up by its tag "myview2".
        View playPage = pager.findViewWithTag("myview2").findViewById(R.id.iv_vp_play);
        assertEquals(View.VISIBLE, playPage.getVisibility());
        playPage.performClick();
        assertEquals(2, Setting.playPos);
        assertTrue(playing());
        assertEquals("Late Jazz", text(R.id.textView_song));
    }

    @Test
    public void nextAndPreviousStepPastTheStationsLockedForAnUnpaidUser() {
        Setting.arrayList_play.clear();
        String b = AppRunner.server.base();
        ItemRadio premium = new ItemRadio("2", "7", "Blue Note Radio", "2", b + "radio/2.wav", "premium", "3", "2", "5",
                b + "image/radio/2.png", b + "image/radio/2.png", "7", "Jazz", "", false);
        queue(station("1", "Smooth Jazz"), premium, station("3", "Late Jazz"));
        openPlayer();
        play();
        click(R.id.next);
        assertEquals(2, Setting.playPos);
        assertEquals("Late Jazz", Setting.songName);
        click(R.id.previous);
        assertEquals(0, Setting.playPos);
        assertEquals("Smooth Jazz", Setting.songName);

        // With the queue cut to free and premium, next from 0 finds no other playable station and
        // stays at 0.
        Setting.arrayList_play.remove(2);
        click(R.id.next);
        assertEquals(0, Setting.playPos);

        // With purchases on, the premium station at 1 is reachable. The finally block restores the
        // static flag even when an assertion fails, so later tests see an unpaid user.
        Setting.isPurchases = true;
        try {
            click(R.id.next);
            assertEquals(1, Setting.playPos);
            assertEquals("Blue Note Radio", Setting.songName);
        } finally {
            Setting.isPurchases = false;
        }
    }

    @Test
    public void volumeEqualizerAndShare() {
        // Setting the seek bar to 3 sets the music stream volume to exactly 3.
        openPlayer();
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = player.findViewById(R.id.volumeSeekBar);
        volume.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // No activity resolves the audio-effect panel intent at first, so the button only shows a
        // toast. After a resolver with package "fx" is registered, the same click starts that
        // intent.
        click(R.id.equalizer);
        assertEquals(app().getString(R.string.not_supported_equalizer), toast());
        Intent panel = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "fx";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(panel, info);
        click(R.id.equalizer);
        assertEquals(panel.getAction(), AppRunner.nextStarted().getAction());

        // The share text is the station name, a blank line, the category "Jazz", and then the
        // store link for the app's package.
        click(R.id.iv_music_share);
        Intent share = AppRunner.nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Smooth Jazz\n\nJazz\nhttps://play.google.com/store/apps/details?id=com.solvomex.rtnc",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void setTimer(int hours, int minutes) {
        // This needs a station that has already played; before that, the same click only shows
        // err_no_songs_selected, as the timer test checks.
        click(R.id.timer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.hours_picker)).setValue(hours);
        ((NumberPicker) dialog.findViewById(R.id.minute_picker)).setValue(minutes);
        dialog.findViewById(R.id.button_dialog).performClick();
    }

    private File record() {
        // Permission is granted before the click that starts recording. Recording clears
        // Setting.canRecordNew until it stops.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.microphone);
        assertFalse(Setting.canRecordNew);
        File dir = app().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        // The stub's stream: a WAV header and 8000 samples.
        assertTrue(AppRunner.waitFor(() -> dir.listFiles().length == 1 && dir.listFiles()[0].length() == 8044));
        return dir.listFiles()[0];
    }

    @Test
    public void sleepTimerCountsDownCancelsAndAtItsEndStopsPlaybackAndRecording() throws Exception {
        openPlayer();
        click(R.id.timer);
        assertEquals(app().getString(R.string.err_no_songs_selected), toast());
        play();
        // The lower bound is taken before the dialog, so an alarm set for 1 hour 5 minutes (65 ×
        // 60000 = 3,900,000 ms ahead) must fall between this value and the time read after it.
        long start = System.currentTimeMillis() + 65 * 60000L;
        setTimer(1, 5);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        long at = alarms.peekNextScheduledAlarm().triggerAtTime;
        assertTrue(at >= start && at <= System.currentTimeMillis() + 65 * 60000L);
        TextView left = player.findViewById(R.id.textView_timer);
        String first = left.getText().toString();
        // The display may already read 01:04:xx if a second has passed, so either minute is
        // accepted.
        assertTrue(first, first.matches("01:0[45]:[0-5][0-9]"));
        // Both the wall clock and the paused main looper move on by about a second, so the next
        // tick shows a smaller remainder whichever clock the countdown reads. The string compare
        // works because both values share the HH:MM:SS width.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(left.getText().toString().compareTo(first) < 0);
        assertEquals(R.drawable.ic_stopwatch_r, icon(player.findViewById(R.id.timer)));
        // a closed screen stops counting; the timer shows again on the next one
        opened.remove(opened.size() - 1).pause().stop().destroy();
        String closed = left.getText().toString();
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(closed, left.getText().toString());
        left = openPlayer().findViewById(R.id.textView_timer);
        assertEquals(View.VISIBLE, left.getVisibility());
        // While the timer is on, the button asks to cancel it. The positive button turns the
        // preference off, removes the alarm and hides the countdown.
        click(R.id.timer);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new SharedPref(app()).getIsSleepTimeOn());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(View.GONE, left.getVisibility());

        // A one-minute timer set while recording. Its alarm's PendingIntent targets MyReceiver,
        // and firing it by hand stands in for the wait.
        record();
        setTimer(0, 1);
        ShadowAlarmManager.ScheduledAlarm end = alarms.peekNextScheduledAlarm();
        assertEquals(MyReceiver.class.getName(), shadowOf(end.operation).getSavedIntent().getComponent().getClassName());
        alarms.fireAlarm(end);
        deliver();
        assertEquals("Time End Stop Audio", toast());
        // At the timer's end the service stops itself, so deliver() has cleared the field.
        assertNull(service);
        assertFalse(Setting.isPlayed || PlayerService.getIsPlaying());
        assertTrue(Setting.canRecordNew);
        assertFalse(new SharedPref(app()).getIsSleepTimeOn());
        assertTrue(showsPlay());
        // The idle icons differ by theme, so the expected ids follow the dark-mode flag.
        boolean dark = Setting.isDarkMode;
        assertEquals(dark ? R.drawable.ic_microphone2 : R.drawable.ic_microphone, icon(player.findViewById(R.id.microphone)));
        assertEquals(dark ? R.drawable.ic_stopwatch2 : R.drawable.ic_stopwatch, icon(player.findViewById(R.id.timer)));
    }

    @Test
    public void recordingSavesTheStreamAndTheRecorderPlaysIt() throws Exception {
        openPlayer();
        play();
        // Before recording starts, a microphone click leaves Setting.canRecordNew true.
        click(R.id.microphone);
        assertTrue(Setting.canRecordNew);
        File file = record();
        assertEquals(app().getString(R.string.recording_start), toast());
        click(R.id.microphone);
        assertTrue(Setting.canRecordNew);
        assertEquals(app().getString(R.string.recording_complite), toast());
        // The file name starts with the station name and a space, and the bytes start with the WAV
        // magic "RIFF".
        assertTrue(file.getName().startsWith("Smooth Jazz "));
        assertEquals("RIFF", new String(Files.readAllBytes(file.toPath()), 0, 4));

        // Gives every media source a 1000 ms duration and no preparation delay, so the recorder's
        // MediaPlayer can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        RecorderActivity recorder = open(RecorderActivity.class, new Intent(app(), RecorderActivity.class));
        RecyclerView list = recorder.findViewById(R.id.rv_recorder);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        // The row shows the file name without ".mp3".
        assertEquals(file.getName().replace(".mp3", ""), text(row.findViewById(R.id.tv_recorder_title)));
        // Playing a recording leaves the radio service stopped, and the row's icon turns to pause;
        // a second tap switches it back to play.
        row.performClick();
        deliver();
        assertFalse(PlayerService.getIsPlaying());
        assertEquals(R.drawable.ic_pause, icon(row(list, 0).findViewById(R.id.iv_recorder_play)));
        row(list, 0).performClick();
        assertEquals(R.drawable.ic_play, icon(row(list, 0).findViewById(R.id.iv_recorder_play)));
    }

    private Dialog rate(int stars, String text) {
        // Fills the latest dialog and submits it. The dialog is returned so the caller can wait
        // for it to close.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rb_add)).setRating(stars);
        ((EditText) dialog.findViewById(R.id.et_report)).setText(text);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        return dialog;
    }

    private Dialog openRating(int stars) {
        click(R.id.iv_music_rate);
        // The bar is set from the server's stored rating for this device, so waiting for the
        // expected stars confirms which rating the server holds.
        RatingBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.rb_add);
        assertTrue(AppRunner.waitFor(() -> bar.getRating() == stars));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ratingShowsThisDevicesRatingChecksTheEntryAndSendsTheNewOne() {
        openPlayer();
        Dialog dialog = openRating(4);
        assertEquals("Nice station", text(dialog.findViewById(R.id.et_report)));
        assertEquals(app().getString(R.string.thanks_for_rating), text(dialog.findViewById(R.id.tv_rate)));
        // Zero stars and blank text are each refused with a toast, and the dialog stays open. A
        // valid entry closes the dialog.
        rate(0, "Fine");
        assertEquals(app().getString(R.string.select_rating), toast());
        rate(2, "   ");
        assertEquals("Please Enter Text", toast());
        assertTrue(dialog.isShowing());
        rate(2, "Too much talk");
        RatingBar average = player.findViewById(R.id.rb_music);
        assertTrue(AppRunner.waitFor(() -> !dialog.isShowing()));
        assertEquals("Thanks for rating", toast());
        // After the device's 4 is replaced by 2, the average bar reads 4. After the 4 is sent
        // back, it reads 5.
        assertEquals(4, average.getRating(), 0);

        // Reopened, it shows the rating just sent without asking; the seed's rating goes back.
        openRating(2);
        Dialog again = rate(4, "Nice station");
        assertTrue(AppRunner.waitFor(() -> !again.isShowing()));
        assertEquals(5, average.getRating(), 0);

        // The server refuses a station it does not know; the average stays.
        Setting.arrayList_play.set(0, station("99", "Nowhere FM"));
        Dialog unknown = openRating(1);
        rate(3, "Fine");
        assertTrue(AppRunner.waitFor(() -> !unknown.isShowing()));
        assertEquals("Unknown radio", toast());
        assertEquals(5, average.getRating(), 0);
    }

    @Test
    public void favouriteTogglesWhenLoggedInAndAsksToLogInOtherwise() {
        ImageView heart = openPlayer().findViewById(R.id.bottombar_img_Favorite);
        // While logged out, the heart starts LoginActivity.
        heart.performClick();
        Intent login = AppRunner.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Setting.isLogged = true;
        // Logged in as user "1", with station 13 at position 0, each tap flips the favourite. The
        // toast, the heart icon and the queued item's isFav all follow.
        Setting.itemUser = new ItemUser("1", "Test User", "user@example.com", "5550100", "", Setting.LOGIN_TYPE_NORMAL);
        Setting.arrayList_play.set(0, station("13", "Big Band FM"));
        heart.performClick();
        assertTrue(AppRunner.waitFor(() -> "Added to favourites".equals(toast())));
        assertEquals(R.drawable.ic_heart2, icon(heart));
        assertTrue(Setting.arrayList_play.get(0).getIsFav());
        heart.performClick();
        assertTrue(AppRunner.waitFor(() -> "Removed from favourites".equals(toast())));
        assertEquals(R.drawable.ic_heart, icon(heart));
        assertFalse(Setting.arrayList_play.get(0).getIsFav());
    }

    @Test
    public void reportSendsTheWrittenTextAndRefusesAnEmptyOne() throws Exception {
        openPlayer();
        // The option button starts an intent carrying the station id "1" and typeComments "radio",
        // and the test opens ReportActivity with that intent.
        click(R.id.iv_max_option);
        Intent intent = AppRunner.nextStarted();
        assertEquals("1", intent.getStringExtra("id"));
        assertEquals("radio", intent.getStringExtra("typeComments"));
        ReportActivity report = open(ReportActivity.class, intent);
        assertEquals("Smooth Jazz", text(report.findViewById(R.id.tv_report_name)));
        EditText text = report.findViewById(R.id.et_report_text);
        // Blank text is refused with a toast, and the screen stays open. Real text closes it after
        // the server's reply.
        text.setText("   ");
        report.findViewById(R.id.btn_report_submit).performClick();
        assertEquals(app().getString(R.string.report_empty), toast());
        assertFalse(report.isFinishing());
        text.setText("No sound since noon");
        report.findViewById(R.id.btn_report_submit).performClick();
        assertTrue(AppRunner.waitFor(report::isFinishing));
        assertEquals("Report sent", toast());
    }
}
