package com.evlevio.smarthome.viewer.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Runs action at once, then every repeatMillis until the returned Deferred is cancelled.
 */
fun CoroutineScope.startTimer(repeatMillis:Long,action:()->Unit) = startTimer(0,repeatMillis,action)

/**
 * With repeatMillis <= 0 the action runs once after delayMillis. Otherwise it runs after
 * delayMillis and repeats until cancelled.
 */
fun CoroutineScope.startTimer(delayMillis:Long,repeatMillis:Long,action: () -> Unit) : Deferred<Unit> {
    return async {
        delay(delayMillis)
        if(!isActive){
            return@async
        }
        when {
            repeatMillis <= 0 -> action()
            else -> {
                while (isActive) {
                    action()
                    delay(repeatMillis)
                }
            }
        }
    }
}
