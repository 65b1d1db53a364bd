/*
 * Lazily creates, with double-checked locking, a single instance that wraps one shared thread pool
 * for callers to submit work to.
 */
package com.evlevio.smarthome.viewer.util

import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class PAudioThread {

    var executorPool: ThreadPoolExecutor

    companion object {
        private var instance: PAudioThread? = null

        fun getInstance(): PAudioThread {
            if (instance == null) {
                synchronized(PAudioThread::class.java) {
                    if (instance == null) {
                        instance = PAudioThread()
                    }
                }
            }
            return instance!!
        }
    }

    private constructor() {
        // Because the queue is unbounded, tasks beyond three running ones wait in the queue
        // instead of adding threads up to six. AbortPolicy then rejects tasks only once the pool
        // is shut down.
        executorPool = ThreadPoolExecutor(
            3,
            6,
            10,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            Executors.defaultThreadFactory(),
            ThreadPoolExecutor.AbortPolicy()
        )
    }

}
