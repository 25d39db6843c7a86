package com.zaltevo.app.cccf.services

import android.app.Service
import android.graphics.PixelFormat
import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.zaltevo.app.cccf.App
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import javax.inject.Inject

/**
 * A service that floats the view built by [createView] over other apps (SYSTEM_ALERT_WINDOW),
 * at the position last saved by [DragTouchListener]; a sideways fling ([FlingGestureListener])
 * stops it. The drag and fling listeners keep their state in these fields.
 */
abstract class OverlayService : Service() {

    @Inject
    lateinit var preferenceUtil: PreferenceUtil

    var windowManager: WindowManager? = null
    var overlayView: View? = null
    var layoutParams: WindowManager.LayoutParams? = null
    lateinit var gestureDetector: GestureDetector

    var isDragging = false
    var isHorizontalDragEnabled = true
    var isVerticalDragEnabled = true
    var initialX = 0
    var initialY = 0
    var initialTouchX = 0f
    var initialTouchY = 0f

    /** Fling thresholds in pixels and pixels per second. */
    var maxVerticalDistance = 250
    var minHorizontalDistance = 120
    var minVelocity = 500

    abstract fun createView(): View

    open fun hideOverlay() {
        overlayView?.visibility = View.INVISIBLE
    }

    override fun onCreate() {
        super.onCreate()
        (application as App).component.inject(this)
        gestureDetector = GestureDetector(this, FlingGestureListener(this))
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        layoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.TOP or Gravity.START
            x = preferenceUtil.callCenterX
            y = preferenceUtil.callCenterY
        }
        overlayView = createView().apply { visibility = View.INVISIBLE }
        windowManager!!.addView(overlayView, layoutParams)
    }

    override fun onDestroy() {
        overlayView?.let { windowManager?.removeView(it) }
        overlayView = null
        super.onDestroy()
    }
}
