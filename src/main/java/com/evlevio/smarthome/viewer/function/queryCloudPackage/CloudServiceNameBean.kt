/*
 * Holds one cloud service package entry with its name, language and poid, as a mutable bean whose
 * identity rests on poid alone.
 */
package com.evlevio.smarthome.viewer.function.queryCloudPackage

/**
 * 云服务套餐数据bean
 */
class CloudServiceNameBean {

    /**
     *套餐名称
     */
    var cloudServiceName: String = ""
    /**
     *语言
     */
    var language: String = ""
    var poid: String = ""

    /**
     * Name and language are ignored: two beans with the same poid are equal and share a hash code.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CloudServiceNameBean
        if (poid != other.poid) return false
        return true
    }

    override fun hashCode(): Int {
        return poid.hashCode()
    }

    override fun toString(): String {
        return "CloudServiceNameBean(cloudServiceName='$cloudServiceName', language='$language', poid='$poid')"
    }
}
