/*
 * Runnable whose work depends on mode: 0 performs challenge initiation for a BaseChallenge, 1
 * invokes a one-argument function with the argument, and any other value forwards displayed
 * content to a listener holder. In mode 0, every failure is reported through the challenge's
 * notifyFailure with a stage 2 event, and a response is passed to onChallengeInitiated.
 */
package com.zaltevo.engage.core.challenge

import com.zaltevo.engage.core.EngageApp
import com.zaltevo.engage.core.ListenerHolder
import com.zaltevo.engage.core.domain.model.ChallengeFailure
import com.zaltevo.engage.core.util.log.L
import java.net.SocketTimeoutException

internal class RegistrationTask(val target: Any?, val argument: Any?, val mode: Int) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (mode) {
            0 -> {
                val t = target as BaseChallenge
                val reqNumber = argument as String
                L.d("Initiating registration")
                try {
                    // The appId from the config is the value passed to createChallengeRequest;
                    // without it the attempt fails as INTERNAL_ERROR before any request is sent.
                    val configuration = t.engageConfigProvider.getEngageConfig()?.appId
                    if (configuration == null) {
                        L.e("Configuration not found. Aborting registration")
                        t.notifyFailure(reqNumber, EngageRegistrationError.INTERNAL_ERROR)
                        t.addPendingEvent(2, "configuration not found")
                        return //finally will be executed
                    }
                    val params = t.createChallengeRequest(configuration)
                    // initInProgress is true only around the init call, so a code arriving
                    // meanwhile is held by completeChallenge; the finally block clears it on every
                    // exit path, including exceptions.
                    t.initInProgress = true
                    val initResponse = (t.challengeNetwork as androidx.transition.h).initiateChallenge(t.context, t.getChallengeType(), params)
                    t.initInProgress = false
                    // A null response is an internal error; onChallengeInitiated runs inside the
                    // try, so an exception from it also reaches the catches below.
                    when (initResponse) {
                        null -> {
                            t.addPendingEvent(2, "null response from init path")
                            t.notifyFailure(reqNumber, EngageRegistrationError.INTERNAL_ERROR)
                        }
                        else -> t.onChallengeInitiated(initResponse, reqNumber)
                    }
                } catch (e: SocketTimeoutException) {
                    L.e("Failed to initiate registration. Reason: $e")
                    t.addPendingEvent(2, "timeout")
                    t.notifyFailure(reqNumber, EngageRegistrationError.TIMEOUT)
                } catch (e: ChallengeFailure) {
                    L.e("Failed to initiate registration. Reason: ${e.message}")
                    t.addPendingEvent(2, "${e.statusCode} - ${e.message}")
                    t.notifyFailure(reqNumber, t.toRegistrationError(e.message, e.statusCode))
                } catch (e: Throwable) {
                    L.e("Failed to initiate registration.", e)
                    t.addPendingEvent(2, e.message ?: "unknown error")
                    t.notifyFailure(reqNumber, EngageRegistrationError.UNKNOWN)
                } finally {
                    t.initInProgress = false
                }
            }
            // The target must be a function taking one nullable argument; the argument is passed
            // as is.
            1 -> {
                val t = target as (Any?) -> Unit
                val block = argument
                t(block)
            }
            else -> {
                // The listener may be null, in which case nothing is called and the content is
                // dropped.
                val t = target as ListenerHolder
                val content = argument as EngageApp.EngageDisplayedContent
                t.contentDisplayedListener?.onDisplayed(content)
            }
        }
    }
}
