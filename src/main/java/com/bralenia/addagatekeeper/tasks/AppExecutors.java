package com.bralenia.addagatekeeper.tasks;

import java.util.concurrent.Executor;

/**
 * The app's shared background executor for database and file work: one thread, tasks run in order.
 */
public final class AppExecutors {

    private static final Executor DISK_IO = new DiskIOThreadExecutor();

    private AppExecutors() {
    }

    public static Executor diskIO() {
        return DISK_IO;
    }
}
