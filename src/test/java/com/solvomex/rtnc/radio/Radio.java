package com.solvomex.rtnc.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.solvomex.rtnc.AppRunner;
import com.solvomex.rtnc.activity.PlayerService;
import com.solvomex.rtnc.item.ItemRadio;
import com.solvomex.rtnc.item.ItemUser;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.GlobalBus;
import com.solvomex.rtnc.utils.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * What the radio tests share: stations as the stub server sends them, PlayerService run as the
 * system runs it for the intents the app starts, the player events seen on the bus, and a clean
 * slate of the static state before and after each test.
 */
public final class Radio {

    static ServiceController<PlayerService> service;
    /** "message=flag" of each MessageEvent posted since the test began. */
    static final List<String> events = new ArrayList<>();
    private static final Radio RECORDER = new Radio();
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private static int startId;

    @Subscribe
    public void on(MessageEvent event) {
        events.add(event.message + "=" + event.flag);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void before() {
        AppRunner.startBackend();
        reset();
        GlobalBus.getBus().register(RECORDER);
    }

    static void after() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        GlobalBus.getBus().unregister(RECORDER);
        reset();
        if (service != null) {
            ServiceController<PlayerService> running = service;
            service = null;
            running.destroy();
        }
    }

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
        events.clear();
    }

    /** Station ID of server-data.json (category Jazz) as the server's radio lists carry it. */
    static ItemRadio station(String id, String title) {
        String b = AppRunner.server.base();
        return new ItemRadio(id, "7", title, id, b + "radio/" + id + ".wav", "free", "3", "2", "5",
                b + "image/radio/" + id + ".png", b + "image/radio/" + id + ".png", "7", "Jazz", "", false);
    }

    /** Queues stations the way the lists do. */
    static void queue(int pos, ItemRadio... stations) {
        for (ItemRadio station : stations) {
            Setting.arrayList_play.add(station);
        }
        Setting.playPos = pos;
        Setting.addedFrom = "radio-test";
        Setting.isNewAdded = true;
    }

    static void jazz() {
        queue(0, station("1", "Smooth Jazz"), station("2", "Blue Note Radio"), station("3", "Late Jazz"));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Hands each service intent the app started to PlayerService; one that stopped itself is destroyed. */
    static void deliver() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(PlayerService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
            if (shadowOf(service.get()).isStoppedBySelf()) {
                ServiceController<PlayerService> stopped = service;
                service = null;
                stopped.destroy();
            }
        }
    }

    static boolean playing() {
        deliver();
        return AppRunner.waitFor(PlayerService::getIsPlayling);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        deliver();
    }

    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
