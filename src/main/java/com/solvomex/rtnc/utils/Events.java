package com.solvomex.rtnc.utils;

/**
 * Events posted on GlobalBus.
 */
public class Events {

    /**
     * Posted by the player fragments to enter or leave fullscreen, and by the details screens on
     * Back to leave it.
     */
    public static class FullScreen {
        private boolean fullScreen;

        public void setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
        }

        public boolean isFullScreen() {
            return fullScreen;
        }
    }
}
