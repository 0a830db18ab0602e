/*
 * Hands every runnable to a single background thread, so submitted tasks run one at a time in the
 * order they were submitted.
 */
package com.bralenia.addagatekeeper.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DiskIOThreadExecutor implements Executor {
    private final Executor mDiskIO;

    public DiskIOThreadExecutor(){
        mDiskIO = Executors.newSingleThreadExecutor();
    }

    @Override
    public void execute(Runnable runnable) {
        mDiskIO.execute(runnable);
    }
}
