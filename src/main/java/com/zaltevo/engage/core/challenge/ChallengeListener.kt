package com.zaltevo.engage.core.challenge

/**
 * Listener for challenge events: success or failure of the registration, a received code
 * and the start of a challenge.
 */
public interface ChallengeListener {
    /**
     * Notifies that the challenge has succeeded.
     */
    public fun onSuccess()

    /**
     * Notifies that the challenge has failed.
     */
    public fun onFailure()

    /**
     * Notifies that a code is received.
     */
    public fun onCodeReceived(code: String)

    /**
     * Notifies that the challenge has started for [forNumber].
     */
    public fun onChallengeStarted(forNumber: String, block: EngageRegistrationHandler)
}
