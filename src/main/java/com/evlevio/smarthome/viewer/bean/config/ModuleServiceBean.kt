/*
 * Pairs a service id with an aiIotType. Equality compares both ints, and the hash combines them:
 * serviceId 2 and aiIotType 3 hash to 31*2+3 = 65.
 */
package com.evlevio.smarthome.viewer.bean.config

data class ModuleServiceBean(
    var serviceId: Int = 0,
    var aiIotType: Int = 0,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ModuleServiceBean) return false

        if (serviceId != other.serviceId) return false
        if (aiIotType != other.aiIotType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = serviceId
        result = 31 * result + aiIotType
        return result
    }
}
