/*
 * Callback that receives a list of album picture beans and extends the shared base callback.
 */
package com.evlevio.smarthome.viewer.callback

import com.evlevio.smarthome.viewer.bean.config.AIAlbumPicBean

/**
 * FileName : IGetAlbumPicListCallback
 * Description :
 */
interface IGetAlbumPicListCallback: IBaseCallback {
    fun getAlbumPicList(list: List<AIAlbumPicBean>)
}
