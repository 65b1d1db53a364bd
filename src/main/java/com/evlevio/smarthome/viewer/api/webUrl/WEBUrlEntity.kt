/*
 * Looks up a web page URL for a given type through the native user layer. If the SDK has not been
 * initialised yet, it first loads the business native library and initialises NativeUser itself.
 */
package com.evlevio.smarthome.viewer.api.webUrl

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.impl.ZJViewerSdkImpl
import com.evlevio.smarthome.viewer.business.impl.NativeUser
import com.evlevio.smarthome.viewer.constant.WEBUrlTypeEnum

object WEBUrlEntity {

    /**
     * 获取web类型的url地址
     */
    fun getWebUrl(webUrlType: WEBUrlTypeEnum): String {
        if (!ZJViewerSdkImpl.isInitSdk) {
            System.loadLibrary("business")
            NativeUser.getInstance().init()
        }
        val webPageUrlByType = NativeUser.getInstance().GetWebPageUrlByType(webUrlType.intValue())
        ZJLog.d("WEBUrlEntity", "getWebPageUrlByType = $webPageUrlByType")
        // A null result from the native lookup throws here instead of being returned.
        return webPageUrlByType!!

    }

}
