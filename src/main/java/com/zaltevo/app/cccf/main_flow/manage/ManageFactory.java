/*
 * Dagger factory shared by two bindings and chosen by the kind passed at construction: kind 0
 * builds a ManageViewModel and any other kind builds an UpdateIdentityUseCaseImpl. The four
 * untyped providers mean different things per kind and are cast inside get. A mismatch between
 * kind and providers therefore surfaces as ClassCastException only when get runs.
 */
package com.zaltevo.app.cccf.main_flow.manage;

import com.zaltevo.app.cccf.core.usecase.format.CallerActionFormatter;
import com.zaltevo.app.cccf.core.usecase.format.CpBlockingClient;
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.DriveWorkerCallback;
import com.zaltevo.cccf.database.identity.IdentityDao;
import com.zaltevo.cccf.database.lookup.LookupEntityDao;
import com.zaltevo.cccf.database.offender.OffenderDao;
import com.zaltevo.cccf.internal.contact.util.ContactNameResolver;
import com.zaltevo.cccf.usecase.identity.impl.UpdateIdentityUseCaseImpl;
import com.zaltevo.cpsdk.category.CategoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManageFactory implements Factory {
    /**
     * Fixed for the factory's lifetime; only 0 is special-cased, so 1, -1 or any other value all
     * take the default branch.
     */
    public final int kind;
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;
    public final Provider fourthProvider;

    public ManageFactory(Provider firstProvider, Provider secondProvider, Provider thirdProvider, Provider fourthProvider, int kind) {
        super();
        this.kind = kind;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }

    @Override  // dagger.internal.Factory
    public Object get() {
        switch(this.kind) {
            case 0: {
                // For kind 0 the providers must yield, in order, CpBlockingClient,
                // CallerActionFormatter, DriveWorkerCallback and CategoryRepository.
                CpBlockingClient useCase = (CpBlockingClient) this.firstProvider.get();
                CallerActionFormatter gateway = (CallerActionFormatter) this.secondProvider.get();
                DriveWorkerCallback worker = (DriveWorkerCallback) this.thirdProvider.get();
                CategoryRepository repository = (CategoryRepository) this.fourthProvider.get();
                return new ManageViewModel(useCase, gateway, worker, repository);
            }
            default: {
                // In this branch the same providers must yield IdentityDao, LookupEntityDao,
                // OffenderDao and ContactNameResolver, in that positional order.
                IdentityDao identityDao = (IdentityDao) this.firstProvider.get();
                LookupEntityDao lookupEntityDao = (LookupEntityDao) this.secondProvider.get();
                OffenderDao offenderDao = (OffenderDao) this.thirdProvider.get();
                ContactNameResolver resolver = (ContactNameResolver) this.fourthProvider.get();
                return new UpdateIdentityUseCaseImpl(identityDao, lookupEntityDao, offenderDao, resolver);
            }
        }
    }
}
