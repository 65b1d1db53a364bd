package com.hm.bean

/**
 * 描述: bindAccount接口返回的数据模型
 */
data class BindAccountResultData(var mergeFlag: Int,var mergeToken: String)
