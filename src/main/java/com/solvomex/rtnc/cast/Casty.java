/*
 * Wires one activity into the shared CastContext. The constructor looks up the context and the
 * current session and registers a session listener. That listener keeps castSession up to date and
 * notifies OnConnectChangeListener, and it is removed when the activity is destroyed.
 * withMiniController and addMediaRouteMenuItem add their UI only when a context exists.
 * CastyPlayer loads media through whatever session is current at the moment it is called.
 */
package com.solvomex.rtnc.cast;

import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.mediarouter.app.MediaRouteActionProvider;

import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment;
import com.solvomex.rtnc.R;

/**
 * Casting for one activity on the Google Cast framework: the device picker in the menu, a mini
 * controller at the bottom, connect/disconnect callbacks and loading media on the device. Without
 * Google Play services there is no CastContext; casting then stays off and playback stays local.
 */
public class Casty {

    private final FragmentActivity activity;
    private CastContext castContext;
    /**
     * Null while no session is connected; it is set on start or resume and cleared on end.
     */
    private CastSession castSession;
    /**
     * May be null; each notification checks it first.
     */
    private OnConnectChangeListener onConnectChangeListener;
    private final CastyPlayer castyPlayer = new CastyPlayer();

    /**
     * Only start, resume and end change state here; the other callbacks, including failures and
     * suspension, leave castSession as it was.
     */
    private final SessionManagerListener<CastSession> sessionManagerListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            onConnected(session);
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            // A resumed session counts as a fresh connection.
            onConnected(session);
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            castSession = null;
            if (onConnectChangeListener != null) {
                onConnectChangeListener.onDisconnected();
            }
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }
    };

    /**
     * Private; instances come from create.
     */
    private Casty(FragmentActivity activity) {
        this.activity = activity;
        try {
            castContext = CastContext.getSharedInstance(activity);
        } catch (Exception e) {
            // No Google Play services (or no cast module): casting stays off.
            e.printStackTrace();
            // Returning here leaves castContext null, and the UI methods check for that before
            // touching cast APIs; castSession also stays null, so nothing can be loaded.
            return;
        }
        // Picks up a session that is already running, so media can be loaded without waiting for a
        // callback; onConnected is not called for this session.
        castSession = castContext.getSessionManager().getCurrentCastSession();
        castContext.getSessionManager().addSessionManagerListener(sessionManagerListener, CastSession.class);
        // The cast is needed because addObserver takes LifecycleObserver, which declares no method
        // for a lambda to implement. Removing the listener on destroy stops the shared CastContext
        // from keeping this activity's listener registered.
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                castContext.getSessionManager().removeSessionManagerListener(sessionManagerListener, CastSession.class);
            }
        });
    }

    public static Casty create(FragmentActivity activity) {
        return new Casty(activity);
    }

    /**
     * Shared by the start and resume callbacks.
     */
    private void onConnected(CastSession session) {
        castSession = session;
        if (onConnectChangeListener != null) {
            onConnectChangeListener.onConnected();
        }
    }

    /**
     * Adds the mini controller of the cast session at the bottom of the activity's content.
     */
    public Casty withMiniController() {
        if (castContext != null) {
            FrameLayout container = new FrameLayout(activity);
            // The fragment transaction below finds the container by this id.
            container.setId(R.id.casty_mini_controller);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The content view is a FrameLayout, so bottom gravity pins the controller over the
            // lower edge of the activity's content.
            content.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            activity.getSupportFragmentManager().beginTransaction().add(R.id.casty_mini_controller, new MiniControllerFragment()).commit();
        }
        // Returned so the call can be chained after create.
        return this;
    }

    /**
     * Adds the menu item that picks a cast device.
     */
    public void addMediaRouteMenuItem(Menu menu) {
        if (castContext != null) {
            MenuItem item = menu.add(Menu.NONE, R.id.casty_media_route_menu_item, Menu.NONE, R.string.cast_menu_title);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // The action provider supplies the route button; CastButtonFactory then binds it to
            // the CastContext's route selector.
            MenuItemCompat.setActionProvider(item, new MediaRouteActionProvider(activity));
            CastButtonFactory.setUpMediaRouteButton(activity, menu, R.id.casty_media_route_menu_item);
        }
    }

    public void setOnConnectChangeListener(OnConnectChangeListener onConnectChangeListener) {
        this.onConnectChangeListener = onConnectChangeListener;
    }

    public CastyPlayer getPlayer() {
        return castyPlayer;
    }

    public interface OnConnectChangeListener {
        void onConnected();

        void onDisconnected();
    }

    /**
     * An inner class, so it reads the outer castSession on each call and follows session changes.
     */
    public class CastyPlayer {

        /**
         * Loads the media on the connected device and starts it.
         */
        public void loadMediaAndPlay(MediaData mediaData) {
            // Without a session or a remote client nothing is loaded and no error is reported.
            RemoteMediaClient remoteMediaClient = castSession == null ? null : castSession.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                remoteMediaClient.load(new MediaLoadRequestData.Builder()
                        .setMediaInfo(mediaData.createMediaInfo())
                        .setAutoplay(true)
                        .build());
            }
        }
    }
}
