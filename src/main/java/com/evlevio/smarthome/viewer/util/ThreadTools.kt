/*
 * Lazily creates one process-wide ThreadPoolExecutor behind a double-checked singleton, so every
 * caller submits to the same pool.
 */
package com.evlevio.smarthome.viewer.util

import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Shared worker pool for background tasks (the audio receive loop runs here).
 */
class ThreadTools private constructor() {

    /**
     * Three core threads take tasks. Further tasks wait in the unbounded LinkedBlockingQueue in
     * arrival order.
     */
    val executorPool: ThreadPoolExecutor = ThreadPoolExecutor(
        3,
        6,
        10,
        TimeUnit.SECONDS,
        LinkedBlockingQueue(),
        Executors.defaultThreadFactory(),
        ThreadPoolExecutor.AbortPolicy()
    )

    companion object {
        private var instance: ThreadTools? = null

        fun getInstance(): ThreadTools {
            if (instance == null) {
                // The lock is taken only while instance is still null, and the second check stops
                // two threads from both building a pool.
                synchronized(ThreadTools::class.java) {
                    if (instance == null) {
                        instance = ThreadTools()
                    }
                }
            }
            return instance!!
        }
    }
}
