/*
 * Implements AuthUseCase, keeping only the token-request use case as a property, while preferences
 * stays a plain constructor parameter.
 */
package com.zaltevo.cccf.usecase.auth.impl

import com.zaltevo.cccf.usecase.auth.AuthUseCase
import com.zaltevo.cccf.usecase.auth.RequestNewAuthTokenUseCase
import com.zaltevo.cccf.util.preferences.AppPreferences

class AuthUseCaseImpl(
  preferences: AppPreferences,
  private val requestNewAuthTokenUseCase: RequestNewAuthTokenUseCase
) : AuthUseCase
