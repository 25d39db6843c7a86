/*
 * Dagger factory that builds a GetLiveLookupInfoUseCaseImpl from seven dependencies: the lookup
 * DAO, the legacy lookup service, an exception mapper, a phone number formatter, the
 * update-or-create lookup use case, the is-identified use case and the user repository. The
 * constructor keeps only the providers. Each get() resolves every one of them and constructs a new
 * use case, so the factory can exist before any dependency does. Whether the DAO or the repository
 * is shared across use cases is set by the providers, not here.
 */
package com.zaltevo.cccf.usecase.identity.impl;

import com.zaltevo.cccf.database.lookup.LookupEntityDao;
import com.zaltevo.cccf.domain.user.UserRepository;
import com.zaltevo.cccf.network.definitions.LegacyLookupService;
import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatter;
import com.zaltevo.cccf.usecase.identity.IsLookupIdentifiedUseCase;
import com.zaltevo.cccf.usecase.identity.UpdateOrCreateLookupUseCase;
import com.zaltevo.cccf.util.exception.mapper.BaseExceptionMapper;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class IdentityUseCaseFactory implements Factory {

  public final Provider<LookupEntityDao> lookupDaoProvider;

  public final Provider<LegacyLookupService> legacyLookupServiceProvider;

  public final Provider<BaseExceptionMapper> exceptionMapperProvider;

  public final Provider<PhoneNumberFormatter> formatNumberUseCaseProvider;

  public final Provider<UpdateOrCreateLookupUseCase> identityNumberUseCaseProvider;

  public final Provider<IsLookupIdentifiedUseCase> identityRepositoryProvider;

  public final Provider<UserRepository> userRepositoryProvider;

  /**
   * The providers are stored in the same order the use case's constructor later receives their
   * values.
   */
  public IdentityUseCaseFactory(Provider<LookupEntityDao> lookupDaoProvider,
      Provider<LegacyLookupService> legacyLookupServiceProvider,
      Provider<BaseExceptionMapper> exceptionMapperProvider,
      Provider<PhoneNumberFormatter> formatNumberUseCaseProvider,
      Provider<UpdateOrCreateLookupUseCase> identityNumberUseCaseProvider,
      Provider<IsLookupIdentifiedUseCase> identityRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.lookupDaoProvider = lookupDaoProvider;
    this.legacyLookupServiceProvider = legacyLookupServiceProvider;
    this.exceptionMapperProvider = exceptionMapperProvider;
    this.formatNumberUseCaseProvider = formatNumberUseCaseProvider;
    this.identityNumberUseCaseProvider = identityNumberUseCaseProvider;
    this.identityRepositoryProvider = identityRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public Object get() {
    // Seven provider calls happen on every get(). If one of them throws, no use case is returned
    // and later providers in the list are not called.
    GetLiveLookupInfoUseCaseImpl useCase = new GetLiveLookupInfoUseCaseImpl(this.lookupDaoProvider.get(), this.legacyLookupServiceProvider.get(), this.exceptionMapperProvider.get(), this.formatNumberUseCaseProvider.get(), this.identityNumberUseCaseProvider.get(), this.identityRepositoryProvider.get(), this.userRepositoryProvider.get());
    return useCase;
  }
}
