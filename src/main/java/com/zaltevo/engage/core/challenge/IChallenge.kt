package com.zaltevo.engage.core.challenge

/** One way of verifying a number: started for a number, ended with the code the user got. */
interface IChallenge {
    fun startChallenge(forNumber: String, registrationHandler: EngageRegistrationHandler)
    fun endWithCode(code: String)
    fun canAutoCompleteChallenge(): Boolean
}
