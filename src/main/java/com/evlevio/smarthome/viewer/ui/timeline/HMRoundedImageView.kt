/*
 * Extends RoundedImageView with helpers that test how much of another view is on screen, measured
 * against the display size from the current resources.
 */
package com.evlevio.smarthome.viewer.ui.timeline

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.Log
import android.view.View
import com.makeramen.roundedimageview.RoundedImageView

class HMRoundedImageView(context: Context) : RoundedImageView(context) {
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
    }

    /**
     * Returns true when no part of the view is visible in global coordinates. When part of it is
     * visible, returns false only if this view's width and height are at least the view's x and y,
     * and true otherwise.
     */
    protected fun isCover(view: View): Boolean {
        val currentViewRect = Rect()
        val currentViewVisible = view.getGlobalVisibleRect(currentViewRect)
        if (currentViewVisible) {
            val checkIsVisible = checkIsVisible(view.context, view)
            Log.d("ksdjflkkjkj", "w = ${x}  measuredW = ${view.x}   h = ${y}  measuredH = ${view.y}  checkIsVisible = ${checkIsVisible}")
            if (width >= view.x && height >= view.y) {
                return currentViewVisible == false
            }
        }
        return true
    }

    protected fun checkIsVisible(context: Context, target: View): Boolean {
        val screenW = getScreenMetrics(context).x
        val screenH = getScreenMetrics(context).y
        val mScreenRect = Rect(0, 0, screenW, screenH)
        val outLoc = IntArray(2)
        target.getLocationInWindow(outLoc)
        // getLocalVisibleRect fills mScreenRect with the visible part of the target and returns
        // whether any part is visible.
        return target.getLocalVisibleRect(mScreenRect)
    }

    fun getScreenMetrics(context: Context): Point {
        var dm = context.resources.displayMetrics
        var w_screen = dm.widthPixels
        var h_screen = dm.heightPixels
        return Point(w_screen, h_screen)
    }
}
