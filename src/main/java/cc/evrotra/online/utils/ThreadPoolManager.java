/*
 * One process-wide pool, created lazily, runs background Runnables; getInstance creates it on the
 * first call, under the class lock.
 */
package cc.evrotra.online.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台线程池，单例
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private final ThreadPoolExecutor executor;

    private ThreadPoolManager() {
        // Core and maximum sizes are both twice the processor count plus one, so 4 cores give 9
        // threads. The queue is unbounded, so extra tasks wait in line, and idle threads end after
        // one second.
        int size = Runtime.getRuntime().availableProcessors() * 2 + 1;
        executor = new ThreadPoolExecutor(size, size, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * 移出还在排队的任务
     */
    public void remove(Runnable runnable) {
        executor.remove(runnable);
    }
}
