package com.evlevio.smarthome.viewer.business.impl;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Queue of tasks posted from any thread and run on the GL thread when the renderer calls dealMessage().
 */
public class QueueHandler {

    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public void post(Runnable runnable) {
        if (runnable != null) {
            tasks.offer(runnable);
        }
    }

    /** Runs every task queued so far, in order. */
    public void dealMessage() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }
}
