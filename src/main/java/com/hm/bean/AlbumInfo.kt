/*
 * Album type and open flag kept as strings, mapped to a list sort position and a charge package
 * type. Unknown types give -1 and UNKNOWN.
 */
package com.hm.bean

import com.evlevio.smarthome.viewer.constant.ChargePackageTypeEnum

data class AlbumInfo(
    var AlbumType: String = "0",//相册类型。1-普通相册，2-老人相册，3-儿童相册，4-宠物相册
    var OpenFlag: String = "0",//是否开启
) {

    /**
     * 列表排序序号
     */
    fun getIndex(): Int {
        // Sort order differs from the type codes: type "3" sorts second and "2" third, so lists
        // order as 1, 3, 2, 4.
        when (AlbumType) {
            "1" -> {    //普通
                return 1
            }

            "2" -> {    //老人
                return 3
            }

            "3" -> {    //儿童
                return 2
            }

            "4" -> {    //宠物
                return 4
            }

            else -> {
                return -1
            }
        }
    }

    fun getPackageType(): ChargePackageTypeEnum {
        return when (AlbumType) {
            "1" -> {
                //普通
                ChargePackageTypeEnum.ALBUM_NORMAL
            }

            "2" -> {
                //老人
                ChargePackageTypeEnum.ALBUM_OLD_MAN
            }

            "3" -> {
                //儿童
                ChargePackageTypeEnum.ALBUM_KIDS
            }

            "4" -> {
                //宠物
                ChargePackageTypeEnum.ALBUM_PETS
            }

            else -> {
                ChargePackageTypeEnum.UNKNOWN
            }
        }
    }

    /**
     * Includes the computed index, for example AlbumType "3" prints index:2.
     */
    override fun toString(): String {
        return "AlbumInfo:AlbumType=${AlbumType},OpenFlag:${OpenFlag},index:${this.getIndex()}"
    }
}
