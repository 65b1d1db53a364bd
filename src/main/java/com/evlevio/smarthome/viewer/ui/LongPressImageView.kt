/*
 * Image view that turns a held press into a counted series of callbacks. A touch down starts a
 * coroutine timer, and each tick increments timerRunCount on the main thread and hands it to
 * action. Lifting or cancelling the touch stops the timer, resets the count and calls action with
 * 0.
 */
package com.evlevio.smarthome.viewer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.util.Consumer
import com.evlevio.smarthome.viewer.util.startTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LongPressImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : androidx.appcompat.widget.AppCompatImageView(context, attrs, defStyleAttr) {
    var action: Consumer<Int>? = null
    private var timerJob: Job? = null
    private val repeatMills: Long = 1000
    private var timerRunCount: Int = 0
    var canTouch = true

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // When canTouch is false the event is not consumed, so no timer starts and action is never
        // called.
        if (!canTouch) {
            return false
        }
        val action = event!!.action and MotionEvent.ACTION_MASK
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                startTimer()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                stopTimer()
                if (timerRunCount == 0) {
                    this.action?.accept(timerRunCount)
                }
                return true
            }
            else -> return super.onTouchEvent(event)
        }
    }

    private fun startTimer() {
        // Cancels any earlier job first, so a repeated down never leaves two timers counting.
        stopTimer()
        timerJob = CoroutineScope(Dispatchers.IO).startTimer(800, repeatMills) {
            CoroutineScope(Dispatchers.Main).launch {
                // A tick launched just before stopTimer may run after it, and this check keeps it
                // from counting or calling action once the job is cancelled.
                if (timerJob?.isActive != true) return@launch
                timerRunCount++
                action?.accept(timerRunCount)
            }
        }
    }

    /**
     * Lets the callback undo one tick without going below zero: with a count of 3, a call leaves 2
     * and the next tick reports 3 again.
     */
    fun noValid() {
        if (timerRunCount == 0) {
            return;
        }
        timerRunCount--;
    }

    private fun stopTimer() {
        timerJob?.cancel()
        timerRunCount = 0
    }
}
