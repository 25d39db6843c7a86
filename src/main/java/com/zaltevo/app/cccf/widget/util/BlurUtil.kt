/*
 * Produces a blurred image of what an activity currently shows. takeScreenShot waits until the
 * window's decor view has a size, draws it into a bitmap and crops that to the visible display
 * frame. getBlurredCopyOfScreen then blurs the crop with RenderScript, creating and freeing its
 * own RenderScript objects on each call.
 */
package com.zaltevo.app.cccf.widget.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

internal object BlurUtil {

  suspend fun getBlurredCopyOfScreen(activity: FragmentActivity): Bitmap {
    val originalScreen: Bitmap = takeScreenShot(activity)
    // the blur result is written back into the screenshot bitmap
    val blurred: Bitmap = originalScreen

    // initialize RenderScript and the script to be used
    val rs = RenderScript.create(activity)
    // Input and output allocations share one type, so the blur writes pixels of the same size and
    // format.
    val input = Allocation.createFromBitmap(rs, blurred)
    val output = Allocation.createTyped(rs, input.type)

    // Use the ScriptIntrinsicBlur script
    val script: ScriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))

    // Set blur radius
    script.setRadius(16f)

    script.setInput(input)

    script.forEach(output)

    // Copying back overwrites the screenshot pixels, so the returned bitmap is the cropped
    // screenshot itself.
    output.copyTo(blurred)
    script.destroy()
    input.destroy()
    output.destroy()
    rs.destroy()
    return blurred
  }

  /**
   * Get a bitmap of the screen contents at the current moment.
   */
  @Suppress("DeferredResultUnused")
  private suspend fun takeScreenShot(activity: FragmentActivity): Bitmap {
    return coroutineScope {
      val androidView = async {
        // wait until UI is ready
        while (activity.window.decorView.width <= 0 || activity.window.decorView.height <= 0) {
          delay(5)
        }
        return@async activity.window.decorView
      }.await()

      val visibleFrame = Rect()
      androidView.getWindowVisibleDisplayFrame(visibleFrame)
      val bitmap: Bitmap

      bitmap = Bitmap.createBitmap(androidView.width, androidView.height, Bitmap.Config.ARGB_8888)
      val canvas = Canvas(bitmap)
      androidView.draw(canvas)

      // Clamps the crop to the bitmap: with a 1080-wide bitmap and a frame starting at 0 and 1100
      // wide, width becomes 1080 - 0 = 1080.
      val width: Int = if (bitmap.width >= visibleFrame.left + visibleFrame.width()) {
        visibleFrame.width()
      } else {
        bitmap.width - visibleFrame.left
      }

      val height: Int = if (bitmap.height >= visibleFrame.top + visibleFrame.height()) {
        visibleFrame.height()
      } else {
        bitmap.height - visibleFrame.top
      }

      val cropped = Bitmap.createBitmap(bitmap, visibleFrame.left, visibleFrame.top, width, height)

      return@coroutineScope cropped
    }
  }

}
