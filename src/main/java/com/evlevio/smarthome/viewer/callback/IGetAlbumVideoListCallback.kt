/*
 * Callback that receives a list of album video beans and extends the shared base callback.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.bean.config.AIAlbumVideoBean

/**
 * FileName : IGetAlbumVideoListCallback
 * Description :
 */
interface IGetAlbumVideoListCallback: IBaseCallback {
    fun getAlbumVideoList(list: List<AIAlbumVideoBean>)
}
