/*
 * Dagger factory that builds a DigestInterceptor from three injected dependencies. The constructor
 * only stores the providers, and each get() resolves all three and constructs a new interceptor.
 * Whether those dependencies are shared between interceptors depends on how the providers are
 * scoped.
 */
package com.zaltevo.cccf.network;

import com.zaltevo.cccf.domain.user.UserRepository;
import com.zaltevo.cccf.usecase.auth.AuthUseCase;
import com.zaltevo.cccf.util.NetworkStatus;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NetworkClientFactory implements Factory {

  public final Provider<AuthUseCase> authUseCaseProvider;

  public final Provider<UserRepository> userRepositoryProvider;

  public final Provider<NetworkStatus> appUtilProvider;

  public NetworkClientFactory(Provider<AuthUseCase> authUseCaseProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<NetworkStatus> appUtilProvider) {
    this.authUseCaseProvider = authUseCaseProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.appUtilProvider = appUtilProvider;
  }

  @Override
  public Object get() {
    // The providers are read in the order the constructor takes them: auth use case, user
    // repository, then network status.
    DigestInterceptor interceptor = new DigestInterceptor(this.authUseCaseProvider.get(), this.userRepositoryProvider.get(), this.appUtilProvider.get());
    return interceptor;
  }
}
