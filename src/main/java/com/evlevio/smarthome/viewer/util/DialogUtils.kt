/*
 * Shows one modal loading dialog built from loading_dialog_layout in a 96dp square window centred
 * on screen. createLoadingDialog replaces any dialog still showing and returns this instance for
 * chaining, while dismissDialog and setCanceledOnTouchOutside act on whichever dialog it last
 * stored.
 */
package com.evlevio.smarthome.viewer.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.evlevio.smarthome.viewer.R

class DialogUtils {
    private var view: View? = null
    private var loadingDialog: AlertDialog? = null
    fun createLoadingDialog(activity: Activity): DialogUtils {
        val context: Context = activity
        view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_layout, null, false)
        loadingDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
        // The content view and the 96dp size are applied to the window only after show() is
        // called, and outside touches do not cancel the dialog until setCanceledOnTouchOutside
        // changes that.
        loadingDialog = AlertDialog.Builder(context, R.style.dialogNoBg).create()
        loadingDialog?.setCanceledOnTouchOutside(false)
        loadingDialog?.show()
        val window = loadingDialog?.window
        if (window != null) {
            window.setContentView(view!!)
            val attributes = window.attributes
            attributes.width = ScaleUtils.dip2px(context, 96f)
            attributes.height = ScaleUtils.dip2px(context, 96f)
            window.attributes = attributes
            window.setGravity(Gravity.CENTER)
        }
        return this
    }

    fun dismissDialog() {
        try {
            // The reference is cleared only when the dialog was showing, so a hidden dialog stays
            // stored and later calls still reach it.
            loadingDialog?.isShowing?.let {
                if (it) {
                    loadingDialog?.dismiss()
                    loadingDialog = null
                }
            }
        } catch (ex:Exception ){

        }
    }

    fun setCanceledOnTouchOutside(isOnTouch: Boolean) {
        try {
            loadingDialog?.run {
                loadingDialog?.setCanceledOnTouchOutside(isOnTouch)
            }
        } catch (ex:Exception ){

        }
    }
}
