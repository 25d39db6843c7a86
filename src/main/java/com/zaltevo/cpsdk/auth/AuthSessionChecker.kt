/*
 * Answers e() by returning userRepository.isRegistered(), so the result is the user's registration
 * state.
 */
package com.zaltevo.cpsdk.auth

import com.zaltevo.cccf.domain.auth.UserDataSource
import com.zaltevo.cccf.domain.user.UserRepository
import io.reactivex.g

class AuthSessionChecker(
    val authRepository: UserDataSource,
    val userRepository: UserRepository,
) : g() {
    override fun e(): Boolean? = userRepository.isRegistered()
}
