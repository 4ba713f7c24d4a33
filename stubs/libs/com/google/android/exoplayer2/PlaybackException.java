// Stand-in for ExoPlayer 2's PlaybackException (not served by any registry here): the error a
// failed prepare reports to Player.Listener.onPlayerError.
package com.google.android.exoplayer2;

public class PlaybackException extends Exception {
    PlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
