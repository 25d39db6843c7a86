package com.zaltevo.app.cccf.core.di.modules;

import android.content.Context;

import androidx.appcompat.widget.t;

import com.zaltevo.app.cccf.main.ReportMetadataProvider;
import com.zaltevo.cccf.database.identity.IdentityDao;
import com.zaltevo.cccf.database.type_converters.CommonTypeConverters;
import com.zaltevo.cccf.di.components.CoreComponent;
import com.zaltevo.cccf.domain.user.UserManager;
import com.zaltevo.cccf.network.definitions.LegacyFeedbackService;
import com.zaltevo.cccf.usecase.identity.impl.GetReportedIdentityUseCaseImpl;
import com.zaltevo.cccf.usecase.identity.impl.IdentityFormatterImpl;
import com.zaltevo.cccf.usecase.reporting.impl.LegacyFeedbackUseCaseImpl;
import com.zaltevo.cccf.usecase.reporting.impl.ReportCallUseCaseImpl;
import com.zaltevo.cccf.usecase.reporting.impl.SendFeedbackUseCaseImpl;
import com.zaltevo.cccf.util.exception.mapper.ExceptionMapper;
import com.zaltevo.cccf.util.preferences.AppPreferences;
import com.zaltevo.cpsdk.Cpsdk;
import com.zaltevo.cccf.di.components.SdkComponent;
import com.zaltevo.cpsdk.reporting.ReportingServiceImpl;

import java.util.Objects;

import dagger.internal.Factory;
import kotlinx.coroutines.d0;

/**
 * Builds ReportingServiceImpl from report-call, send-feedback, reported-identity and
 * legacy-feedback use cases. A new graph is built per call.
 */
public final class ReportingServiceFactory implements Factory {
    @Override
    public Object get() {
        if (!Cpsdk.isInitialized()) {
            throw new IllegalStateException("CPSDK not initialized, call initialize function with required parameters");
        }
        SdkComponent sdkComponent = (SdkComponent) Cpsdk.component;
        // The dispatcher is checked before any use case is built, so a null value fails before any
        // DAO is requested.
        d0 dispatcher = ((CoreComponent) sdkComponent.coreComponent).dispatcher;
        Objects.requireNonNull(dispatcher, "Cannot return null from a non-@Nullable component method");
        CoreComponent reportComponent = (CoreComponent) sdkComponent.coreComponent;
        Context context = reportComponent.context;
        IdentityDao identityDao = reportComponent.identityDao();
        IdentityFormatterImpl identityFormatter = reportComponent.identityFormatter();
        // Combines the identity DAO and formatter for the report-call use case.
        androidx.room.i identityReporter = new androidx.room.i(identityDao, identityFormatter);
        Context metadataContext = reportComponent.context;
        // Each use case that needs preferences fetches them from the provider itself.
        AppPreferences metadataPreferences = reportComponent.preferencesProvider.get();
        ReportMetadataProvider metadataProvider = new ReportMetadataProvider(metadataContext, metadataPreferences);
        t reportingHelper = reportComponent.reportingHelper();
        // Argument order matters: context, identity helper, metadata provider, reporting helper.
        ReportCallUseCaseImpl reportCall = new ReportCallUseCaseImpl(context, identityReporter, metadataProvider,
                reportingHelper);
        CoreComponent feedbackComponent = (CoreComponent) sdkComponent.coreComponent;
        Context feedbackContext = feedbackComponent.context;
        AppPreferences feedbackPreferences = feedbackComponent.preferencesProvider.get();
        // The feedback service is also read from its provider at build time.
        LegacyFeedbackService service = feedbackComponent.legacyFeedbackServiceProvider.get();
        ExceptionMapper exceptionMapper = feedbackComponent.exceptionMapper();
        UserManager feedbackUserManager = feedbackComponent.userManager();
        SendFeedbackUseCaseImpl sendFeedback = new SendFeedbackUseCaseImpl(feedbackContext, feedbackPreferences,
                service, exceptionMapper, feedbackUserManager);
        IdentityDao reportedIdentityDao = ((CoreComponent) sdkComponent.coreComponent).identityDao();
        GetReportedIdentityUseCaseImpl getReportedIdentity = new GetReportedIdentityUseCaseImpl(reportedIdentityDao);
        CoreComponent legacyComponent = (CoreComponent) sdkComponent.coreComponent;
        CommonTypeConverters typeConverters = legacyComponent.commonTypeConverters;
        LegacyFeedbackService legacyService = legacyComponent.legacyFeedbackServiceProvider.get();
        AppPreferences legacyPreferences = legacyComponent.preferencesProvider.get();
        LegacyFeedbackUseCaseImpl legacyFeedback = new LegacyFeedbackUseCaseImpl(legacyService,
                legacyPreferences);
        // Throws NullPointerException when the component has no commonTypeConverters.
        Objects.requireNonNull(typeConverters);
        UserManager userManager = ((CoreComponent) sdkComponent.coreComponent).userManager();
        // The dispatcher comes first and the user manager comes last.
        return new ReportingServiceImpl(dispatcher, reportCall, sendFeedback, getReportedIdentity, legacyFeedback,
                userManager);
    }

    /**
     * Shared factory instance, created when INSTANCE is first accessed.
     */
    public static final class InstanceHolder {
        public static final ReportingServiceFactory INSTANCE = new ReportingServiceFactory();
    }
}
