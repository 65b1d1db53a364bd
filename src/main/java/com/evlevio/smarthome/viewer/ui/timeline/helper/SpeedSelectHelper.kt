/*
 * Builds the playback speed picker and turns row taps into speed changes. initRecyclerView must
 * run first: it creates the adapter from a speed list that depends on the timeline mode and
 * registers this helper as the adapter's click listener. Taps arrive in onItemClick. A tap on a
 * new speed moves the selection flag and passes the bean on to the listener set with
 * setOnSpeedClickListener. A tap on the current speed asks that listener to close the window.
 * setCurrentSpeed sets the selection from outside.
 */
package com.evlevio.smarthome.viewer.ui.timeline.helper

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.ui.timeline.bean.SpeedSelectBean
import com.evlevio.smarthome.viewer.ui.timeline.callback.OnItemClickLisener

open class SpeedSelectHelper : OnItemClickLisener<SpeedSelectBean> {

    companion object{
        private var instances : SpeedSelectHelper? = null

        /**
         * Returns the stored instance when one is set, otherwise a new helper that is not stored.
         */
        fun getInstances():SpeedSelectHelper{
            return instances ?: SpeedSelectHelper()
        }
    }

    private var context : Context? = null

    private var adapter : SpeedSelectAdapter? = null

    private var onSpeedClickListener: OnItemClickLisener<SpeedSelectBean>? = null

    fun initRecyclerView(
        context: Context,
        recyclerView: RecyclerView,
        timeLineMode: Int,
        currentSpeed: Int
    ){
        this.context = context
        recyclerView.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL, false)
        val speedSelectList = getSpeedSelectList(timeLineMode)
        adapter = SpeedSelectAdapter(context, speedSelectList)
        // Row clicks from the adapter come back to onItemClick on this helper.
        adapter!!.setOnClickLisener(this)
        recyclerView.adapter = adapter
    }

    /**
     * Marks only the beans whose speed equals the argument. If none match, all are cleared and
     * curBean keeps its old value. The whole list is then redrawn.
     */
    fun setCurrentSpeed(speed: Int){
        adapter?.speedList?.let { list->
            list.forEach { item->

                item.isSelect = speed == item.speed

                if(item.isSelect){
                    adapter?.curBean = item
                }

            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onItemClick(t: SpeedSelectBean, position: Int) {

        Log.d("SpeedSelectHelper","isCurent = ${adapter?.curBean != t}")
        // This compares by speed, because SpeedSelectBean equality ignores isSelect.
        if(adapter?.curBean != t){
            var speed = t.speed
            var preIndex = adapter?.speedList?.indexOf(adapter?.curBean) ?: -1

            // The old bean is cleared before the new one is set so that only one row shows the
            // tick. curBean itself is not reassigned here, since the adapter sets it when it binds
            // the newly selected row.
            adapter?.curBean?.isSelect = false
            t.isSelect = true
            adapter?.notifyDataSetChanged()

            // The second argument carries the speed value, not the row position, so tapping 4x
            // passes 4.
            onSpeedClickListener?.onItemClick(t,speed)
        }else{
            onSpeedClickListener?.onFinishWindow()
        }
    }

    fun setOnSpeedClickListener(onSpeedClickListener: OnItemClickLisener<SpeedSelectBean>) {
        this.onSpeedClickListener = onSpeedClickListener
    }

    /**
     * Mode 1002 gives 1, 2, 4, 8, 16, 100, and mode 1003 gives 1, 2, 4, 8, 100. Any other mode
     * gives only 1 and 100. Speed 1 always starts as the selected entry.
     */
    private fun getSpeedSelectList(timeLineMode: Int): MutableList<SpeedSelectBean> {
        val list: MutableList<SpeedSelectBean> = java.util.ArrayList()

        var iTemp = 1
        list.add(SpeedSelectBean(iTemp, true))
        // 1002: move mode, 1003: zoom mode
        for (i in 1..4) {
            if (timeLineMode == 1002) {
                iTemp *= 2
                list.add(SpeedSelectBean(iTemp,false))
            } else if (timeLineMode == 1003) {
                if (i <= 3) {
                    iTemp *= 2
                    list.add(SpeedSelectBean(iTemp, false))
                }
            }
        }
        //支持智能搜索
        iTemp = 100
        list.add(SpeedSelectBean(iTemp, false))
        return list
    }

    /**
     * 根据SDK版本判断是否支持抽帧播放
     */
    fun isSupportJumpFramePlay(deviceId: String): Boolean {
        // Looks up the device through the SDK and compares its sdkVersion with a fixed threshold.
        // Any version at or above it counts as supported.
        val deviceModel = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceInfo
        return deviceModel.sdkVersion >= 50724864
    }

    /**
     * Passes the close request on to the outer listener, and does nothing if none is set.
     */
    override fun onFinishWindow() {
        onSpeedClickListener?.onFinishWindow()
    }

}
