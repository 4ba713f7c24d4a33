/*
 * Builds a player for each view and plays the item's default URL from the start. The quality and
 * subtitle menus change videoUrl or subTitle and then call play with the current position. play
 * rebuilds the MediaItem, so the stream restarts where it was. Fullscreen goes over the global
 * event bus: a tap posts the opposite state, and the subscribed handler updates the icon and the
 * stored flag. That handler is reached by this fragment's own post as well as by posts from
 * elsewhere.
 */
package com.solvomex.rtnc.fragment.Player;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.item.ItemPlayer;
import com.solvomex.rtnc.item.ItemSubTitle;
import com.solvomex.rtnc.utils.Events;
import com.solvomex.rtnc.utils.GlobalBus;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Plays an HLS, DASH or progressive stream (the type is taken from the URL), with the 480/720/1080
 * choice, the subtitle choice and a fullscreen toggle.
 */
public class ExoPlayerFragment extends Fragment {

    private SimpleExoPlayer player;
    private ImageView iv_player_fullscreen;
    /**
     * Changed only by bus events, never directly by the tap.
     */
    private boolean isFullScreen = false;
    private String videoUrl;
    /**
     * Null until a subtitle is chosen, so playback starts without one.
     */
    private ItemSubTitle subTitle;

    public static ExoPlayerFragment newInstance(ItemPlayer itemPlayer) {
        ExoPlayerFragment fragment = new ExoPlayerFragment();
        Bundle args = new Bundle();
        args.putSerializable("itemPlayer", itemPlayer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exo_player, container, false);
        ItemPlayer itemPlayer = (ItemPlayer) requireArguments().getSerializable("itemPlayer");

        player = new SimpleExoPlayer.Builder(requireContext()).build();
        PlayerView playerView = rootView.findViewById(R.id.player_view);
        playerView.setPlayer(player);
        videoUrl = itemPlayer.getDefaultUrl();
        play(0);

        View tv_player_quality = rootView.findViewById(R.id.tv_player_quality);
        if (itemPlayer.isQuality()) {
            tv_player_quality.setVisibility(View.VISIBLE);
            tv_player_quality.setOnClickListener(v -> {
                // The array index doubles as the menu item id, so a choice maps straight back to
                // its URL. Empty URLs get no entry: with only 720 set, the menu holds one item
                // with id 1.
                String[] urls = {itemPlayer.getQuality480(), itemPlayer.getQuality720(), itemPlayer.getQuality1080()};
                String[] names = {"480", "720", "1080"};
                PopupMenu popup = new PopupMenu(requireContext(), v);
                for (int i = 0; i < urls.length; i++) {
                    if (!urls[i].isEmpty()) {
                        popup.getMenu().add(Menu.NONE, i, i, names[i]);
                    }
                }
                popup.setOnMenuItemClickListener(item -> {
                    videoUrl = urls[item.getItemId()];
                    // Reading the position before play keeps the viewer's place across the switch.
                    play(player.getCurrentPosition());
                    return true;
                });
                popup.show();
            });
        }

        View tv_player_subtitle = rootView.findViewById(R.id.tv_player_subtitle);
        if (itemPlayer.isSubTitle()) {
            tv_player_subtitle.setVisibility(View.VISIBLE);
            tv_player_subtitle.setOnClickListener(v -> {
                ArrayList<ItemSubTitle> subTitles = itemPlayer.getSubTitles();
                PopupMenu popup = new PopupMenu(requireContext(), v);
                for (int i = 0; i < subTitles.size(); i++) {
                    // The item id is the list index, used below to look the subtitle back up.
                    popup.getMenu().add(Menu.NONE, i, i, subTitles.get(i).getLanguage());
                }
                popup.setOnMenuItemClickListener(item -> {
                    subTitle = subTitles.get(item.getItemId());
                    play(player.getCurrentPosition());
                    return true;
                });
                popup.show();
            });
        }

        iv_player_fullscreen = rootView.findViewById(R.id.iv_player_fullscreen);
        iv_player_fullscreen.setOnClickListener(v -> {
            Events.FullScreen fullScreen = new Events.FullScreen();
            fullScreen.setFullScreen(!isFullScreen);
            GlobalBus.getBus().post(fullScreen);
        });
        // Registered after the views exist, since the handler updates iv_player_fullscreen.
        GlobalBus.getBus().register(this);
        return rootView;
    }

    // Plays videoUrl, with the chosen subtitle unless it is the "off" entry, from the position.
    private void play(long position) {
        MediaItem.Builder builder = new MediaItem.Builder().setUri(videoUrl);
        if (subTitle != null && !subTitle.getId().equals("0")) {
            // The type follows the extension: a .vtt file is read as WebVTT, and anything else,
            // such as .srt, as SubRip.
            String mimeType = subTitle.getUrl().endsWith(".vtt") ? "text/vtt" : "application/x-subrip";
            // SELECTION_FLAG_DEFAULT makes the track selected without the user turning it on in
            // the player.
            builder.setSubtitles(Collections.singletonList(new MediaItem.Subtitle(Uri.parse(subTitle.getUrl()), mimeType, subTitle.getLanguage(), C.SELECTION_FLAG_DEFAULT)));
        }
        // Replacing the item and preparing again is what restarts the stream; the seek then moves
        // it to the saved position.
        player.setMediaItem(builder.build());
        player.prepare();
        player.seekTo(position);
        player.setPlayWhenReady(true);
    }

    @Subscribe
    public void getFullScreen(Events.FullScreen fullScreen) {
        isFullScreen = fullScreen.isFullScreen();
        iv_player_fullscreen.setImageResource(isFullScreen ? R.drawable.ic_player_fullscreen_exit : R.drawable.ic_player_fullscreen);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses without releasing, so the player and its position survive until the view is
        // destroyed.
        player.setPlayWhenReady(false);
    }

    @Override
    public void onDestroyView() {
        // Unregistering first keeps bus events from reaching views that are being torn down;
        // release frees the player built in onCreateView.
        GlobalBus.getBus().unregister(this);
        player.release();
        super.onDestroyView();
    }
}
