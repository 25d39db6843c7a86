/*
 * Dagger factory that builds an OfCallerDetailsViewModel from ten injected providers. The
 * constructor only stores the providers. get then asks each one for a value and passes the ten
 * results by position, so a new view model is built on every call. The dependencies are as shared
 * or as fresh as their providers make them. Nothing is checked here: a null from any provider
 * reaches the view model constructor unchanged.
 */
package com.zaltevo.app.cccf.main_flow.details.offender;

import com.zaltevo.app.cccf.core.usecase.format.CallLogFetcher;
import com.zaltevo.app.cccf.core.usecase.format.CpBlockingClient;
import com.zaltevo.app.cccf.core.usecase.format.IdentityFormatter;
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.DriveWorkerCallback;
import com.zaltevo.cpsdk.calllog.CallLogRepository;
import com.zaltevo.cpsdk.identity.IdentityRepository;
import com.zaltevo.cpsdk.registration.RegistrationManager;
import com.zaltevo.cpsdk.reporting.ReportingRepository;
import com.zaltevo.cpsdk_ps.analytics.AnalyticsSink;
import com.zaltevo.cpsdk_ps.util.MigrationHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OffenderDetailsFactory implements Factory {
    public final Provider<MigrationHandler> utilProvider;
    public final Provider<RegistrationManager> registrationProvider;
    public final Provider<IdentityRepository> identityProvider;
    public final Provider<ReportingRepository> reportingProvider;
    public final Provider<CpBlockingClient> formatUseCaseProvider;
    public final Provider<CallLogRepository> callLogProvider;
    public final Provider<IdentityFormatter> formatGatewayProvider;
    public final Provider<CallLogFetcher> formatProvider;
    public final Provider<DriveWorkerCallback> backupWorkerProvider;
    public final Provider<AnalyticsSink> analyticsProvider;

    /**
     * The ten providers are kept in the same order as the view model's arguments in get.
     */
    public OffenderDetailsFactory(Provider<MigrationHandler> utilProvider, Provider<RegistrationManager> registrationProvider, Provider<IdentityRepository> identityProvider, Provider<ReportingRepository> reportingProvider, Provider<CpBlockingClient> formatUseCaseProvider, Provider<CallLogRepository> callLogProvider, Provider<IdentityFormatter> formatGatewayProvider, Provider<CallLogFetcher> formatProvider, Provider<DriveWorkerCallback> backupWorkerProvider, Provider<AnalyticsSink> analyticsProvider) {
        super();
        this.utilProvider = utilProvider;
        this.registrationProvider = registrationProvider;
        this.identityProvider = identityProvider;
        this.reportingProvider = reportingProvider;
        this.formatUseCaseProvider = formatUseCaseProvider;
        this.callLogProvider = callLogProvider;
        this.formatGatewayProvider = formatGatewayProvider;
        this.formatProvider = formatProvider;
        this.backupWorkerProvider = backupWorkerProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override  // dagger.internal.Factory
    public Object get() {
        // Arguments go in field declaration order: MigrationHandler, RegistrationManager,
        // IdentityRepository, ReportingRepository, CpBlockingClient, CallLogRepository,
        // IdentityFormatter, CallLogFetcher, DriveWorkerCallback, AnalyticsSink. Each get call
        // pulls ten new values from the providers.
        return new OfCallerDetailsViewModel(this.utilProvider.get(), this.registrationProvider.get(), this.identityProvider.get(), this.reportingProvider.get(), this.formatUseCaseProvider.get(), this.callLogProvider.get(), this.formatGatewayProvider.get(), this.formatProvider.get(), this.backupWorkerProvider.get(), this.analyticsProvider.get());
    }
}
