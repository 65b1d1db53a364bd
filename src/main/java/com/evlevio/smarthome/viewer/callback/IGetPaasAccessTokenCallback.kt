/*
 * Callback that returns an access token, its lifetime in seconds and a service address.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * FileName : IGetPaasAccessTokenCallback
 * Description :
 */
interface IGetPaasAccessTokenCallback : IBaseCallback{
    fun onTokenReturn(accessToken: String,expireSeconds: Int,paasAddress: String)
}
