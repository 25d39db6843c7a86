/*
 * Dagger factory that produces a RequestNewAuthTokenUseCaseImpl from FirebaseAuth, app preferences
 * and network status. Only the provider references are held. Each get() pulls a value from all
 * three and returns a new use case, so nothing is resolved until the first request.
 */
package com.zaltevo.cccf.usecase.auth.impl;

import com.zaltevo.cccf.util.NetworkStatus;
import com.zaltevo.cccf.util.preferences.AppPreferences;
import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AuthUseCaseFactory implements Factory {

  public final Provider<FirebaseAuth> firebaseAuthProvider;

  public final Provider<AppPreferences> preferencesProvider;

  public final Provider<NetworkStatus> appUtilProvider;

  public AuthUseCaseFactory(Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<NetworkStatus> appUtilProvider) {
    this.firebaseAuthProvider = firebaseAuthProvider;
    this.preferencesProvider = preferencesProvider;
    this.appUtilProvider = appUtilProvider;
  }

  @Override
  public Object get() {
    // A new use case is created on every call. Any sharing of the three inputs comes from the
    // providers, not from this factory.
    RequestNewAuthTokenUseCaseImpl useCase = new RequestNewAuthTokenUseCaseImpl(this.firebaseAuthProvider.get(), this.preferencesProvider.get(), this.appUtilProvider.get());
    return useCase;
  }
}
