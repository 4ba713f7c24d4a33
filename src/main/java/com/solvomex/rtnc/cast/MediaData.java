/*
 * Holds what Casty turns into a MediaInfo: the URL, stream and content type, metadata type, title,
 * subtitle and poster URLs. The Builder fills one instance, and createMediaInfo converts it when
 * media is loaded.
 */
package com.solvomex.rtnc.cast;

import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;

/**
 * What Casty loads on the cast device, made with its Builder.
 */
public class MediaData {

    private final String url;
    /**
     * Unset int fields stay 0 and unset strings stay null when the MediaInfo is built.
     */
    private int streamType;
    private String contentType;
    private int mediaType;
    private String title;
    private String subtitle;
    private final ArrayList<String> photoUrls = new ArrayList<>();

    private MediaData(String url) {
        this.url = url;
    }

    /**
     * Package-private for CastyPlayer. Images are added in the order their URLs were given, and
     * the URL itself becomes the MediaInfo's content id.
     */
    MediaInfo createMediaInfo() {
        MediaMetadata metadata = new MediaMetadata(mediaType);
        metadata.putString(MediaMetadata.KEY_TITLE, title);
        metadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);
        for (String photoUrl : photoUrls) {
            metadata.addImage(new WebImage(Uri.parse(photoUrl)));
        }
        return new MediaInfo.Builder(url)
                .setStreamType(streamType)
                .setContentType(contentType)
                .setMetadata(metadata)
                .build();
    }

    public static class Builder {

        /**
         * Every build call returns this same instance, so a setter used after build changes media
         * that was already built.
         */
        private final MediaData mediaData;

        public Builder(String url) {
            mediaData = new MediaData(url);
        }

        // MediaInfo.STREAM_TYPE_BUFFERED (1) or STREAM_TYPE_LIVE (2)
        public Builder setStreamType(int streamType) {
            mediaData.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            mediaData.contentType = contentType;
            return this;
        }

        // MediaMetadata.MEDIA_TYPE_MOVIE (1) and the like
        public Builder setMediaType(int mediaType) {
            mediaData.mediaType = mediaType;
            return this;
        }

        public Builder setTitle(String title) {
            mediaData.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            mediaData.subtitle = subtitle;
            return this;
        }

        public Builder addPhotoUrl(String photoUrl) {
            // Duplicates are kept, and each one becomes its own image.
            mediaData.photoUrls.add(photoUrl);
            return this;
        }

        public MediaData build() {
            return mediaData;
        }
    }
}
