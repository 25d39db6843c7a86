/*
 * On Enter key release, hides the keyboard, validates the typed number and either starts an
 * asynchronous caller lookup or shows an invalid-number snackbar. The lookup result or failure
 * reaches the screen only through the view model's LiveData, posted from a coroutine that bridges
 * the repository callback. Both branches log an analytics event.
 */
package com.zaltevo.app.cccf.main_flow.lookup

import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.viewModelScope
import com.zaltevo.app.callassistant.widget.snackbar.CallAssistantSnackbar
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupResponse
import com.zaltevo.cccf_models.domain.model.lookup.LookupInfo
import com.zaltevo.cccf_models.domain.model.lookup.LookupSource
import com.zaltevo.cpsdk.lookup.ktx.LookupResponseCallback
import com.zaltevo.focore.common.util.PhoneNumberHelper
import com.zaltevo.logr.Logger2
import com.eldevex.android.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal class LookupKeyListener(private val fragment: LookupNumberFragment) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        when {
            keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                when (event.action) {
                    // Only key release is acted on and consumed; key-down and every other key
                    // return false, so the view keeps its default handling.
                    KeyEvent.ACTION_UP -> {
                        Logger2.info("Enter button on Keyboard pressed")
                        fragment.getHostActivity()?.hideKeyboard(v)
                        val number = fragment.binding.searchEntry.text.toString()
                        // Invalid input never reaches the repository; the user gets a snackbar
                        // instead.
                        if (PhoneNumberHelper.isValidNumber(number)) {// if number is valid
                            val viewModel = fragment.viewModel
                            // Runs in viewModelScope rather than a fragment scope, so the lookup
                            // continues across fragment view recreation and is cancelled only when
                            // the view model is cleared.
                            viewModel.viewModelScope.launch(Dispatchers.IO) {
                                try {
                                    // Suspends until the repository invokes the callback wrapper
                                    // built around the continuation; the response may be null,
                                    // which yields a result with null name, city and state.
                                    val cpResult = suspendCancellableCoroutine<LookupResponse?> { cont ->
                                        viewModel.cpLookup.lookupNumber(number, LookupResponseCallback(cont))
                                    }
                                    val category = Category.stringToCategory(cpResult?.category)
                                    val tempResult = LookupInfo(
                                        number,
                                        category,
                                        cpResult?.name,
                                        cpResult?.city,
                                        cpResult?.state,
                                        LookupSource.LOOKUP_HISTORY
                                    )
                                    // postValue is used because this runs on an IO thread, where
                                    // LiveData.setValue is not allowed.
                                    viewModel.lookupResult.postValue(tempResult)
                                } catch (e: CancellationException) {
                                    // Rethrown so cancellation of the scope ends the coroutine
                                    // instead of being posted as a lookup error.
                                    throw e
                                } catch (e: Exception) {
                                    viewModel.lookupError.postValue(e)
                                    Logger2.error(e, "Lookup failed")
                                }
                            }
                            // Logged right after launching, before the lookup finishes, so it
                            // counts attempts regardless of their outcome.
                            fragment.cpAnalytics.logEvent("lookup_tab_search", null, null)
                            Logger2.info("FireAnalytics User clicked to initiate a lookup")
                        } else {
                            // if number is not valid
                            fragment.getHostActivity()?.showSnackbar(CallAssistantSnackbar.Builder(R.string.phone_verification_invalid_number_snackbar_title).apply {
                                bgColor = R.color.red_error
                                titleColor = R.color.colorTextPrimary
                                subtitleColor = R.color.colorTextPrimary
                            })

                            fragment.cpAnalytics.logEvent("lookup_tab_srch_fail", null, null)
                            Logger2.info("FireAnalytics user clicked 'search' to trigger lookup but lookup failed : Did not enter a valid 10-digit number")
                        }

                        return true
                    }
                    else -> return false
                }
            }
            else -> return false
        }
    }
}
