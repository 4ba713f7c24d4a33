package com.solvomex.rtnc.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * One shared EventBus, so sticky events reach every subscriber.
 */
public class GlobalBus {
    private static EventBus sBus;

    public static EventBus getBus() {
        if (sBus == null) {
            sBus = EventBus.getDefault();
        }
        return sBus;
    }
}
