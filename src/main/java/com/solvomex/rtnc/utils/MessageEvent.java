package com.solvomex.rtnc.utils;

/**
 * Player state event: message "buffer" carries the buffering flag; other messages carry the
 * playing flag.
 */
public class MessageEvent {
    public final Boolean flag;
    public final String message;

    public MessageEvent(Boolean flag, String message) {
        this.flag = flag;
        this.message = message;
    }
}
