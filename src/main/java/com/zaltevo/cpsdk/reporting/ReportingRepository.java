/*
 * Public entry point for reporting numbers. create() reads the SDK component from CpSdkHolder and
 * builds a LegacyReportingImpl from the coroutine scope, four reporting and identity use cases,
 * and the userUseCase() result. submitReport sends a full ReportForm, and submitCategoryReport
 * sends a number with a category and a not-spam flag; both report the outcome through their
 * Callback.
 */
package com.zaltevo.cpsdk.reporting;

import com.zaltevo.app.cccf.main.OffenderHelper;
import com.zaltevo.cccf.di.components.SdkComponent;
import com.zaltevo.cccf.usecase.identity.impl.IdentityStoreImpl;
import com.zaltevo.cccf.usecase.reporting.impl.ReportCategoryUseCaseImpl;
import com.zaltevo.cccf.usecase.reporting.impl.ReportFormUseCaseImpl;
import com.zaltevo.cccf.usecase.reporting.impl.ReportingUseCaseImpl;
import com.zaltevo.cpsdk.CpSdkHolder;

import com.zaltevo.cccf_models.domain.model.category.Category;
import com.zaltevo.cccf_models.domain.report.ReportForm;
import com.zaltevo.cpsdk.Callback;

public abstract class ReportingRepository {
    /**
     * Builds a new instance over the SDK component that App.onCreate put in CpSdkHolder.
     */
    public static ReportingRepository create() {
        SdkComponent component = CpSdkHolder.sdkComponent();
        // legacyFeedbackServiceProvider.get(), preferencesProvider.get() and userUseCase() are
        // each called more than once. Whether the use cases share those objects depends on the
        // providers and the component.
        return new LegacyReportingImpl(
                component.coroutineScope,
                new ReportCategoryUseCaseImpl(component.context,
                        new androidx.room.i(component.identityDao(), component.updateIdentityUseCase()),
                        new OffenderHelper(component.context, component.preferencesProvider.get()), component.analyticsHelper()),
                new ReportFormUseCaseImpl(component.context, component.preferencesProvider.get(),
                        component.legacyFeedbackServiceProvider.get(), component.exceptionMapper(), component.userUseCase()),
                new IdentityStoreImpl(component.identityDao()),
                new ReportingUseCaseImpl(component.legacyFeedbackServiceProvider.get(), component.preferencesProvider.get()),
                component.userUseCase());
    }

    /**
     * Submit a report on a phone number.
     */
    public abstract void submitReport(
            ReportForm reportForm, Callback<Object, Throwable> callback);

    /**
     * Submit a category report on a phone number.
     */
    public abstract void submitCategoryReport(String phoneNumber,
                                              Category category
            ,Boolean isNotSpam, Callback<Object, Throwable> callback);
}
