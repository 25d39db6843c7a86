/*
 * Shows a full-screen, non-cancelable loading dialog with a spinning image over a blurred copy of
 * the screen. onCreateView inflates the layout and wraps the root and spinner in a CrashMarkerFile
 * holder. It also launches a coroutine that blurs the screen and fades the result in as the
 * background. onResume starts an endless rotation of the spinner and onPause cancels it, so the
 * spinner turns only while the dialog is resumed. show commits with state loss allowed.
 */
package com.zaltevo.app.cccf.widget

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.zaltevo.app.cccf.core.usecase.google_drive.CrashMarkerFile
import com.zaltevo.app.cccf.widget.util.BlurUtil
import com.zaltevo.logr.Logger2
import androidx.viewbinding.ViewBindings
import com.eldevex.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpinnerDialog : DialogFragment() {

    /**
     * Holds the root layout, read back as fileName, and the spinner image, read back as fileStore.
     * It is set in onCreateView, which must run before onResume reads it.
     */
    private lateinit var binding: CrashMarkerFile

    /**
     * Non-null only between onResume and onPause.
     */
    private var spinnerAnimator: ObjectAnimator? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.dialog_loading_spinner, container, false)
        // Fails at once, naming the resource, if the inflated layout lacks the spinner ImageView.
        val loadingSpinner = ViewBindings.findChildViewById(rootView, R.id.loading_spinner) as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(R.id.loading_spinner)
            )
        val spinnerBinding = CrashMarkerFile(rootView as RelativeLayout, loadingSpinner)

        lifecycleScope.launch {
            // Null when the fragment has no activity or the blur call returns null; the background
            // then stays as inflated.
            val bitmap = activity?.let { BlurUtil.getBlurredCopyOfScreen(it) }
            if (bitmap == null) {
                Logger2.warning("Couldn't created a blurred background")
            } else {
                withContext(Dispatchers.Main) {
                    // Fades in a darkened copy of the blurred screen behind the spinner
                    (spinnerBinding.fileName as RelativeLayout).background =
                        BitmapDrawable(resources, bitmap).also {
                            // Multiplying by grey 123 on each channel scales every channel to
                            // 123/255, about 48 percent, which darkens the image.
                            it.colorFilter = PorterDuffColorFilter(Color.rgb(123, 123, 123), PorterDuff.Mode.MULTIPLY)
                            // The background starts transparent; the animator below raises its
                            // alpha from 0 to 255 over 250 ms.
                            it.alpha = 0

                            ObjectAnimator.ofInt(
                                it,
                                "alpha",
                                0,
                                255
                            ).apply {
                                duration = 250
                                start()
                            }
                        }
                }
            }
        }

        // onResume reads this field, so it must be assigned before the view is returned.
        binding = spinnerBinding

        // Back presses and outside taps do not dismiss the dialog, so it has to be dismissed from
        // code.
        isCancelable = false

        return binding.fileName as RelativeLayout
    }

    override fun onResume() {
        super.onResume()
        with(binding.fileStore as ImageView) {
            // A new animator is made on each resume and is dropped again in onPause.
            spinnerAnimator = ObjectAnimator.ofFloat(
                this,
                "rotation",
                0f,
                1 * 360f
            ).apply {
                // Each turn takes 750 ms and repeats without end. The accelerate-decelerate curve
                // applies to every turn, so the spinner slows at each full rotation.
                duration = 750
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.RESTART
                interpolator = AccelerateDecelerateInterpolator()
                start()
            }
        }
    }

    override fun onPause() {
        // Stops the endless rotation while paused, and clears the field so the next resume starts
        // a new animator.
        spinnerAnimator?.cancel()
        spinnerAnimator = null
        super.onPause()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        with(manager.beginTransaction()) {
            // Adds the dialog without a container view, then commits
            add(this@SpinnerDialog, tag)
            // Unlike commit, this does not throw once the manager has saved its state, but the add
            // may then be lost when that state is restored.
            commitAllowingStateLoss()
        }
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialogTheme_Transparent
    }
}
