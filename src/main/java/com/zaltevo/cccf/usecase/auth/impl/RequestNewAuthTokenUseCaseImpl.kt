/*
 * Implements RequestNewAuthTokenUseCase from a FirebaseAuth, preferences and network status, all
 * plain constructor parameters that are not stored as properties.
 */
package com.zaltevo.cccf.usecase.auth.impl

import com.zaltevo.cccf.usecase.auth.RequestNewAuthTokenUseCase
import com.zaltevo.cccf.util.NetworkStatus
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.google.firebase.auth.FirebaseAuth

class RequestNewAuthTokenUseCaseImpl(
  auth: FirebaseAuth,
  preferences: AppPreferences,
  networkStatus: NetworkStatus
) : RequestNewAuthTokenUseCase
