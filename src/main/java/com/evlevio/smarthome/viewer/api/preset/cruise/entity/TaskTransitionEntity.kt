/*
 * Turns a cruise task's JSON string into a typed task model, picking the Gson target class from
 * the AI IoT type.
 */
package com.evlevio.smarthome.viewer.api.preset.cruise.entity

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.google.gson.Gson
import com.huiyun.care.viewer.preset.model.CruiseGarrisonTaskModel
import com.huiyun.care.viewer.preset.model.CruiseScreenshotsTaskModel
import com.huiyun.care.viewer.preset.model.task.BaseCruiseTaskModel

object TaskTransitionEntity {

    /**
     *
     * 根据AI物联类型及对应的定时任务的Json字符串，返回对应的实体类
     */
    fun getCruiseTask(aiIotId: AIIoTTypeEnum, param: String): BaseCruiseTaskModel? {
        val gson = Gson()
        // Only the garrison and capture PTZ cruise types map to a model class. Any other type
        // returns null without parsing the parameter.
        return when(aiIotId){
            AIIoTTypeEnum.PTZ_CRUISE_GARRISON ->{
                gson.fromJson(param, CruiseGarrisonTaskModel::class.java)
            }
            AIIoTTypeEnum.PTZ_CRUISE_CAPTURE ->{
                gson.fromJson(param, CruiseScreenshotsTaskModel::class.java)
            }
            else ->{
                null
            }
        }
    }
}
