/*
 * A data class describing a timer policy, with string fields that all have defaults and a mutable
 * list of AlbumTimerPolicyActionInfo actions. The actionList getter rewrites that list in place,
 * and builder calls the getter only when the list is empty.
 */
package com.hm.bean

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum

data class TimerPolicy(
    var PolicyID: String = "101100",
    var OpenFlag: String = "0",
    var Week: String = "127",
    var StartTime: String = "0",
    var EndTime: String = "86399",
    var Action: MutableList<AlbumTimerPolicyActionInfo> = mutableListOf()
) {

    // 只保留云抓拍类型的action，为空时补一个默认的云抓拍action
    val actionList: MutableList<AlbumTimerPolicyActionInfo>
        get() {
            if (Action.size == 0) {
                Action.add(
                    AlbumTimerPolicyActionInfo(AIIoTTypeEnum.CLOUD_SNAP.intValue().toString()))
            } else {
                val actions = mutableListOf<AlbumTimerPolicyActionInfo>()
                for (item in Action) {
                    if (item.AIIoTType == AIIoTTypeEnum.CLOUD_SNAP.intValue().toString()) {
                        actions.add(item)
                    }
                }
                // The filtered items are copied back into the same Action instance, so the getter
                // returns the list the caller already holds.
                Action.clear()
                Action.addAll(actions)
            }
            return Action
        }

    fun builder(): TimerPolicy {
        //控制Action个数
        if (Action.size == 0) {
            // The getter is read only for its side effect of adding the default action, so builder
            // never filters a non-empty list.
            actionList
        }
        return this
    }
}
