/*
 * Generic response envelope; success means code equals ErrorEnum.SUCCESS's integer, which is also
 * the default.
 */
package com.hm.bean

import com.evlevio.smarthome.viewer.constant.ErrorEnum

data class HmResponse<T> @JvmOverloads constructor(var code: Int = ErrorEnum.SUCCESS.intValue(),
                         var data: T?,
                         var message: String = "") {

    fun isSuccess(): Boolean = code == ErrorEnum.SUCCESS.intValue()

    override fun toString(): String {
        return "BaseResponse(code=$code, msg=$message, data=$data, isSuccess=${isSuccess()})"

    }

}
