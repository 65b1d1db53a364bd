/*
 * Callback giving an app grade notice as a type code plus JSON text.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * FileName : IAppGradeNoticeListener
 * Description :
 */
interface IAppGradeNoticeListener : IBaseCallback{
    fun onAppGradeNotice(type: Int, noticeJson: String)
}
