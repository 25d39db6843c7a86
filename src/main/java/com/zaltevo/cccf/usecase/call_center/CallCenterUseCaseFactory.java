/*
 * Dagger factory that assembles a CallCenterJob from six dependencies: a coroutine scope, the live
 * lookup use case, the call-center pager, app preferences, the contact presence checker and the
 * user repository. The constructor only stores the six providers. Each get() calls every provider
 * once and passes the results straight into a new job, so two calls give two separate jobs. The
 * providers alone decide whether those jobs share the same scope or repository.
 */
package com.zaltevo.cccf.usecase.call_center;

import com.zaltevo.cccf.domain.user.UserRepository;
import com.zaltevo.cccf.internal.contact.util.ContactPresenceChecker;
import com.zaltevo.cccf.usecase.identity.GetLiveLookupInfoUseCase;
import com.zaltevo.cccf.util.preferences.AppPreferences;
import com.zaltevo.cccf_models.provider.call_center.CallCenterPager;

import dagger.internal.Factory;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

public final class CallCenterUseCaseFactory implements Factory {

  public final Provider<CoroutineScope> dispatcherProvider;

  public final Provider<GetLiveLookupInfoUseCase> identityUseCaseProvider;

  public final Provider<CallCenterPager> callCenterProviderProvider;

  public final Provider<AppPreferences> preferencesProvider;

  public final Provider<ContactPresenceChecker> contactUtilProvider;

  public final Provider<UserRepository> userRepositoryProvider;

  /**
   * Nothing is fetched here. Each provider is first called when get() runs.
   */
  public CallCenterUseCaseFactory(Provider<CoroutineScope> dispatcherProvider,
      Provider<GetLiveLookupInfoUseCase> identityUseCaseProvider,
      Provider<CallCenterPager> callCenterProviderProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<ContactPresenceChecker> contactUtilProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.identityUseCaseProvider = identityUseCaseProvider;
    this.callCenterProviderProvider = callCenterProviderProvider;
    this.preferencesProvider = preferencesProvider;
    this.contactUtilProvider = contactUtilProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public Object get() {
    // The arguments follow the job constructor's order, with the coroutine scope first and the
    // user repository last.
    CallCenterJob job = new CallCenterJob(this.dispatcherProvider.get(), this.identityUseCaseProvider.get(), this.callCenterProviderProvider.get(), this.preferencesProvider.get(), this.contactUtilProvider.get(), this.userRepositoryProvider.get());
    return job;
  }
}
