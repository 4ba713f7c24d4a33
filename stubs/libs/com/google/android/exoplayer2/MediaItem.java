// Stand-in for ExoPlayer 2's MediaItem (not served by any registry here): the address a player
// prepares; subtitles are taken and ignored, since nothing is decoded or shown.
package com.google.android.exoplayer2;

import android.net.Uri;

import java.util.List;

public final class MediaItem {
    final String uri;

    private MediaItem(String uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(uri);
    }

    public static final class Builder {
        private String uri;

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setSubtitles(List<Subtitle> subtitles) {
            return this;
        }

        public MediaItem build() {
            return new MediaItem(uri);
        }
    }

    public static final class Subtitle {
        public Subtitle(Uri uri, String mimeType, String language, int selectionFlags) {
        }
    }
}
