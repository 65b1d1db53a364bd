/*
 * Lets a host show and dismiss a loading dialog on request.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

interface OnLoadingDialogCallBack {
    fun showLoadingDialog()

    fun dismissLoadingDialog()
}
