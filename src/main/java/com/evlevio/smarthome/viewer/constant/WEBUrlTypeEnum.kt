/*
 * Lists the web pages the viewer can open, each tied to a fixed integer code, and converts between
 * a constant and its code in both directions. intValue returns the code given to the constructor.
 * valueOfInt maps a code back to its constant through an explicit when table and falls back to
 * UNKNOWN (code -1) for any code the table does not list.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * The constructor argument is what intValue returns; the listed codes run from 1 to 34 without
 * gaps, and -1 is reserved for UNKNOWN.
 */
enum class WEBUrlTypeEnum(private val value: Int) {
    /**
     * 未知
     */
    UNKNOWN(-1),

    /**
     * 常见问题
     */
    ZJ_URL_FAQ(1),

    /**
     * 隐私协议
     */
    ZJ_URL_PRIVACYSTATEMENT(2),

    /**
     * 用户协议
     */
    ZJ_URL_USRAGREEMENT(3),

    /**
     * 联系我们
     */
    ZJ_URL_CONTACTUS(4),

    /**
     * 网络指导
     */
    ZJ_URL_NETWORKCOURSE(5),

    /**
     * 关注微信公众号
     */
    ZJ_URL_FOLLOWWECHR(6),

    /**
     * 我的订单
     */
    ZJ_URL_ORDERLIST(7),

    /**
     * 在线商城
     */
    ZJ_URL_ONLINESHOP(8),

    /**
     * 算法商城
     */
    ZJ_URL_ALGORITHMSTORE(9),

    /**
     * 算法设置
     */
    ZJ_URL_ALGORITHMSETTINGPAGE(10),

    /**
     * AI商城
     */
    ZJ_URL_AIIOTSHOP(11),

    /**
     * 云录像
     */
    ZJ_URL_CLOUDRECORD(12),

    /**
     * 人脸套餐
     */
    ZJ_URL_FACEPACKAGE(13),

    /**
     * 人脸套餐（CT）
     */
    ZJ_URL_CT_FACEPACKAGE(14),

    /**
     * 短信套餐
     */
    ZJ_URL_SMSPACKAGE(15),

    /**
     * 查询4G流量
     */
    ZJ_URL_CT_QUERY4GFLOW(16),

    /**
     * 4G流量(初始订购页面)
     */
    ZJ_URL_INIT4GPACKGE(17),

    /**
     * 4G流量(历史账单)
     */
    ZJ_URL_4GFLOWHISTORY(18),

    /**
     * 事件统计
     */
    ZJ_URL_EVENTSTATS(19),

    /**
     * 鸟类详情
     */
    ZJ_URL_BIRDDETAIL(20),

    /**
     * 鸟类套餐
     */
    ZJ_URL_BIRDPACKAGE(21),

    /**
     * 非4G设备设置页面
     */
    ZJ_URL_NO4GDEVSETTINGPAGE(22),

    /**
     * 语音助手
     */
    ZJ_URL_VOICE_ASSISTANT(23),

    /**
     * 去广告套餐
     */
    ZJ_URL_REMOVE_AD_PACKAGES(24),

    /**
     * 流量充值
     */
    ZJ_URL_DATA_RECHARGE(25),

    /**
     * 关于页面
     */
    ZJ_URL_ABOUT_PAGE(26),

    /**
     * CT管家
     */
    ZJ_URL_CT_MANAGER(27),

    /**
     * 取消自动CT
     */
    ZJ_URL_CT_CANCEL_AUTO_CT(28),


    /**
     * facebook授权登录
     */
    ZJ_URL_FACEBOOK_LOGIN(29),


    /**
     * twitter授权登录
     */
    ZJ_URL_TWITTER_LOGIN(30),
    /**
     * 购买设备照片服务
     */
    ZJ_URL_DEV_PHOTO_BUY(31),

    /**
     * 车辆检测
     */
    ZJ_URL_CAR_DETECTION(32),

    /**
     * 声音检测
     */
    ZJ_URL_SOUND_DETECTION(33),

    /**
     * 宠物检测
     */
    ZJ_URL_PET_DETECTION(34);

    /**
     * Returns the constructor code unchanged, for example 12 for ZJ_URL_CLOUDRECORD.
     */
    fun intValue(): Int {
        return value
    }

    /**
     * Declared on each constant rather than in a companion object, so a caller needs some constant
     * to invoke it: UNKNOWN.valueOfInt(12) gives ZJ_URL_CLOUDRECORD, and the receiver has no
     * effect on the result.
     */
    fun valueOfInt(value: Int): WEBUrlTypeEnum {
        // Default result, which stays in place for any code without a branch below, such as 0, -1,
        // 35 or any negative number.
        var webute = UNKNOWN
        // The table is written out by hand rather than derived from the constants' stored values,
        // so a new constant only maps back from its code once it also gets a branch here.
        when (value) {
            1 -> webute = ZJ_URL_FAQ
            2 -> webute = ZJ_URL_PRIVACYSTATEMENT
            3 -> webute = ZJ_URL_USRAGREEMENT
            4 -> webute = ZJ_URL_CONTACTUS
            5 -> webute = ZJ_URL_NETWORKCOURSE
            6 -> webute = ZJ_URL_FOLLOWWECHR
            7 -> webute = ZJ_URL_ORDERLIST
            8 -> webute = ZJ_URL_ONLINESHOP
            9 -> webute = ZJ_URL_ALGORITHMSTORE
            10 -> webute = ZJ_URL_ALGORITHMSETTINGPAGE
            11 -> webute = ZJ_URL_AIIOTSHOP
            12 -> webute = ZJ_URL_CLOUDRECORD
            13 -> webute = ZJ_URL_FACEPACKAGE
            14 -> webute = ZJ_URL_CT_FACEPACKAGE
            15 -> webute = ZJ_URL_SMSPACKAGE
            16 -> webute = ZJ_URL_CT_QUERY4GFLOW
            17 -> webute = ZJ_URL_INIT4GPACKGE
            18 -> webute = ZJ_URL_4GFLOWHISTORY
            19 -> webute = ZJ_URL_EVENTSTATS
            20 -> webute = ZJ_URL_BIRDDETAIL
            21 -> webute = ZJ_URL_BIRDPACKAGE
            22 -> webute = ZJ_URL_NO4GDEVSETTINGPAGE
            23 -> webute = ZJ_URL_VOICE_ASSISTANT
            24 -> webute = ZJ_URL_REMOVE_AD_PACKAGES
            25 -> webute = ZJ_URL_DATA_RECHARGE
            26 -> webute = ZJ_URL_ABOUT_PAGE
            27 -> webute = ZJ_URL_CT_MANAGER
            28 -> webute = ZJ_URL_CT_CANCEL_AUTO_CT
            29 -> webute = ZJ_URL_FACEBOOK_LOGIN
            30 -> webute = ZJ_URL_TWITTER_LOGIN
            31 -> webute = ZJ_URL_DEV_PHOTO_BUY
            32 -> webute = ZJ_URL_CAR_DETECTION
            33 -> webute = ZJ_URL_SOUND_DETECTION
            34 -> webute = ZJ_URL_PET_DETECTION
        }
        return webute
    }
}
