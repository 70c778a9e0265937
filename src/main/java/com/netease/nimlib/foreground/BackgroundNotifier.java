/*
 * Runnable that, when run while the watcher is flagged both foreground and paused, switches it to
 * background, logs the change, and calls onBackground on each registered observer. It reads and
 * changes the watcher's fields directly.
 */
package com.netease.nimlib.foreground;

import java.util.Iterator;

final class BackgroundNotifier implements Runnable {

    final AppForegroundWatcher watcher;

    BackgroundNotifier(AppForegroundWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void run() {
        // still flagged foreground while paused: the app has moved to the background
        if (watcher.foreground && watcher.paused) {
            watcher.enterBackground();
            com.netease.nimlib.log.NimLog.info("AppForegroundWatcher", "app in background");
            Iterator<AppForeground.AppForegroundObserver> iterator = watcher.observers.iterator();
            while (iterator.hasNext()) {
                // Each observer is called in its own try block, so one that throws is logged and
                // the rest are still notified.
                try {
                    iterator.next().onBackground();
                } catch (Exception e) {
                    com.netease.nimlib.log.NimLog.error("AppForegroundWatcher", "AppForegroundObserver threw exception!", e);
                }
            }
        }
    }
}
