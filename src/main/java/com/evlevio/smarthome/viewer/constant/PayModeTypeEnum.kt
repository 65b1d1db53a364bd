package com.evlevio.smarthome.viewer.constant

//支付方式定义在这里
enum class PayModeTypeEnum(val value:Int) {
    /**
     * The values are sparse (no 6, 7, 10 or 12–21) and must stay in step with
     * EnumUtils.payModeOfInt, which also returns UNKNOWN for any unlisted code.
     */
    UNKNOWN(0), //未知，其实用于模拟免费
    ALIPAY(1), //支付宝
    WEIXIN(2), //微信
    PAYPAL(3), //PAYPAL(国际版)
    GOOGLE(4), //googleplay模拟支付
    IOSPAY(5), //苹果应用内支付
    PAYSSION(8), //国外支付请求(paysssion)
    ZARINPAL(9), //ZARINPAL(伊朗支付)
    H5ALIPAY(11), //H5支付宝支付
    H5WEIXIN(22), //H5微信支付

    COUPON(100) //优惠券(领取、创建优惠券用)
}
