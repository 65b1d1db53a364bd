/*
 * Wraps a goods name response: a code, a description and a list of name entries.
 */
package com.evlevio.smarthome.viewer.api.purchase.impl.bean

data class GetGoodsNameResp(
    var code: String,
    var data: List<Data>,
    var desc: String
) {
    override fun toString(): String {
        return "GetGoodsNameResp(code='$code', `data`=$data, desc='$desc')"
    }
}
