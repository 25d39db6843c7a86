package com.google.android.play.core.assetpacks;

import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the background thread factory of Google's Play Core library (not served by the
 * registry here): makes named daemon threads.
 */
public final class j2 {
    public static final ThreadFactory a = runnable -> {
        Thread thread = new Thread(runnable, "play-core-background");
        thread.setDaemon(true);
        return thread;
    };

    private j2() {
    }
}
