/*
 * Immutable holder for one integer type, zero when not supplied.
 */
package com.evlevio.smarthome.viewer.bean.config

data class RegisterAccountTypeId(
    val type:Int=0
)
