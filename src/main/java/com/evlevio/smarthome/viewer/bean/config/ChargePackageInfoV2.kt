/*
 * Three integer flags default to 0; the ChargePackageBean list defaults empty.
 */
package com.evlevio.smarthome.viewer.bean.config

data class ChargePackageInfoV2(
    val autoPayFlag: Int = 0,
    val dayExpireFlag: Int = 0,
    val eventExpireFlag: Int = 0,
    val chargePackageList: List<ChargePackageBean> = ArrayList()
)
