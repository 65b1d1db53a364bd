/*
 * Keeps a timestamp and request mode for each camera id, and sets each non-reference camera's mode
 * from how far it is from camera 0. A camera must be added with addFrameRequest first, because
 * updateFrameTime ignores ids it has never seen. compareTime then reads the shared map and writes
 * requestMode.
 */
package com.evlevio.smarthome.viewer.business.impl.frame

/**
 * FileName : VideoFrameControler
 * Description : 以第一路流的进度 为参考系，比较两路流的进度，如果相差多于int阈值，需要调节
 */
class VideoFrameControler() {
    companion object {
        const val SLOW_MODE: Int = 2
        const val NORMAL_MODE: Int = 0
        const val QUICK_MODE: Int = 1
        const val REQUEST_RENDER_TIME: Int = 25
    }

    private val frameTimeMap: MutableMap<Int, VideoFrameTime> = mutableMapOf()

    fun addFrameRequest(camId: Int) {
        frameTimeMap[camId] = VideoFrameTime()
    }

    fun updateFrameTime(camId: Int, timeStamp: Long) {
        val frameTime = frameTimeMap[camId]
        frameTime?.apply {
            this.requestSuccessCount++
            this.currTimeStamp = timeStamp
        }
    }

    fun compareTime() {
        if (frameTimeMap.size <= 1) {
            //不需要调整
            return
        }
        val firstFrameTime:VideoFrameTime? = frameTimeMap[0]

        firstFrameTime?.let {
            for(frameTime in frameTimeMap) {
                // Skipped when camera 0 is missing or either side still has the default -1, so
                // cameras without a frame keep their last mode.
                if(frameTime.key != 0 && firstFrameTime.currTimeStamp != -1L && frameTime.value.currTimeStamp != -1L){
                    // A positive diff means camera 0 is ahead. For example, 5000 - 4850 = 150
                    // gives QUICK_MODE, and 5000 - 5150 = -150 gives SLOW_MODE.
                    val diff = firstFrameTime.currTimeStamp - frameTime.value.currTimeStamp
                    when {
                        diff < -100 -> {
                            frameTime.value.requestMode = SLOW_MODE
                        }
                        diff > 100 -> {
                          frameTime.value.requestMode = QUICK_MODE
                        }
                        else -> {
                            // Any diff within -100 to 100, both ends included, lands here.
                            frameTime.value.requestMode = NORMAL_MODE
                        }
                    }
                }

            }
        }
    }

    fun controlThreadTime(action: () -> Unit) {
        val requestText = getRequestRenderTime()
    }

    fun getRequestRenderTime(): Int {
        // Grows with the number of registered cameras; for example, 3 cameras give 75.
        return frameTimeMap.size*REQUEST_RENDER_TIME
    }
}
