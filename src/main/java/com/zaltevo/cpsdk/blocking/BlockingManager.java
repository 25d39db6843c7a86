/*
 * Public entry point for call blocking. create() checks that CpSdkHolder holds a component and
 * casts it to CpSdkComponentImpl, then casts its app component to SdkComponent. It wires nine
 * collaborators into a BlockingImpl: a caller-action data source, use cases for caller actions and
 * dispositions, a hang-up helper, a coroutine scope and voicemail clearing. Callers then use the
 * abstract methods, which report through Callback, and the Job-returning method keeps delivering
 * until its job is cancelled. create() must run after SDK initialization or it throws
 * IllegalStateException.
 */
package com.zaltevo.cpsdk.blocking;

import androidx.core.provider.m;
import androidx.paging.DataSource;

import com.zaltevo.cccf.database.block_setting.BlockSettingDao;
import com.zaltevo.cccf.di.components.SdkComponent;
import com.zaltevo.cccf.usecase.call_center.CallHangup;
import com.zaltevo.cccf.usecase.caller_action.CallerActionSetter;
import com.zaltevo.cccf.usecase.caller_action.impl.BlockSettingCallerActionUseCaseImpl;
import com.zaltevo.cccf.usecase.caller_action.impl.CallerActionDataSourceImpl;
import com.zaltevo.cccf.usecase.caller_action.impl.ObserveCallerActionUseCaseImpl;
import com.zaltevo.cccf.usecase.caller_action.impl.OfGetCallerDispositionUseCaseImpl;
import com.zaltevo.cccf.usecase.caller_action.impl.OfManuallyUpdateCallerDispositionUseCaseImpl;
import com.zaltevo.cccf.usecase.caller_action.impl.PageableCallerActionUseCaseImpl;
import com.zaltevo.cccf.usecase.clear_voicemail.ClearVoicemailUseCaseImpl;
import com.zaltevo.cccf.usecase.identity.impl.AddOrUpdateIdentityUseCaseImpl;
import com.zaltevo.cccf_models.domain.model.block_setting.CallerAction;
import com.zaltevo.cccf_models.domain.model.disposition.Disposition;
import com.zaltevo.cccf_models.domain.model.disposition.DispositionResult;
import com.zaltevo.cpsdk.Callback;
import com.zaltevo.cpsdk.CpSdkHolder;
import com.zaltevo.cpsdk.di.component.CpSdkComponentImpl;

import java.util.Objects;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public abstract class BlockingManager {
    /**
     * Create an instance of blocking manager.
     *
     * @return Blocking manager instance
     */
    public static BlockingManager create() {
        // Checked before the cast below, because reading appComponent from a null component would
        // otherwise fail with a bare NullPointerException instead of this message.
        if (!CpSdkHolder.isInitialized()) {
            throw new IllegalStateException("CPSDK not initialized, call initialize function with required parameters");
        }
        // The cast assumes the holder was initialized with a CpSdkComponentImpl, and any other
        // DiComponent fails here with ClassCastException.
        CpSdkComponentImpl cpSdkComponent = (CpSdkComponentImpl) CpSdkHolder.component;

        // Each dependency below reads appComponent again and casts it to SdkComponent, so every
        // one of them assumes the wrapped component is an SdkComponent.
        CallerActionDataSourceImpl callerActionDataSource =
                new CallerActionDataSourceImpl(((SdkComponent) cpSdkComponent.appComponent).blockSettingRepository());
        BlockSettingCallerActionUseCaseImpl blockSettingCallerActionUseCase = new BlockSettingCallerActionUseCaseImpl(
                ((SdkComponent) cpSdkComponent.appComponent).blockSettingRepository(), new m());
        // The getter and the updater each take a local alias for the same component.
        // blockSettingDao() is requested separately for each use case, so whether they share one
        // DAO instance depends on the component.
        SdkComponent getDispositionComponent = (SdkComponent) cpSdkComponent.appComponent;
        getDispositionComponent.userUseCase();
        OfGetCallerDispositionUseCaseImpl getCallerDispositionUseCase = new OfGetCallerDispositionUseCaseImpl(
                getDispositionComponent.blockSettingDao(), new m());
        SdkComponent updateDispositionComponent = (SdkComponent) cpSdkComponent.appComponent;
        updateDispositionComponent.userUseCase();
        BlockSettingDao callerActionDao = updateDispositionComponent.blockSettingDao();
        CallerActionSetter callerActionSetter = updateDispositionComponent.callerActionExecutor();
        m updateMapper = new m();
        AddOrUpdateIdentityUseCaseImpl identityUseCase = updateDispositionComponent.identityResolver();
        // The manual-update use case is the only one here given the caller-action setter and the
        // identity use case, besides the block-setting DAO.
        OfManuallyUpdateCallerDispositionUseCaseImpl manuallyUpdateCallerDispositionUseCase =
                new OfManuallyUpdateCallerDispositionUseCaseImpl(
                        callerActionDao,
                        callerActionSetter,
                        updateMapper,
                        identityUseCase);
        // Observing and paging go through blockSettingRepository(), as do the data source and the
        // block-setting use case. The disposition getter, the updater and voicemail clearing use
        // blockSettingDao() directly.
        ObserveCallerActionUseCaseImpl observeCallerActionUseCase = new ObserveCallerActionUseCaseImpl(
                ((SdkComponent) cpSdkComponent.appComponent).blockSettingRepository(), new m());
        PageableCallerActionUseCaseImpl pageableCallerActionUseCase = new PageableCallerActionUseCaseImpl(
                ((SdkComponent) cpSdkComponent.appComponent).blockSettingRepository());
        // The hang-up helper is constructed here from the component's context rather than taken
        // from the graph.
        CallHangup callHangup = new CallHangup(((SdkComponent) cpSdkComponent.appComponent).context);
        CoroutineScope coroutineScope = ((SdkComponent) cpSdkComponent.appComponent).coroutineScope;
        // A missing scope fails here in create() with this message, rather than being passed on to
        // BlockingImpl as null.
        Objects.requireNonNull(coroutineScope, "Cannot return null from a non-@Nullable component method");
        ClearVoicemailUseCaseImpl clearVoicemailUseCase = new ClearVoicemailUseCaseImpl(
                ((SdkComponent) cpSdkComponent.appComponent).blockSettingDao());

        // The argument order must match BlockingImpl's constructor. Every create() call builds new
        // use-case objects, and only what the component returns may be shared between managers.
        return new BlockingImpl(
            callerActionDataSource,
            blockSettingCallerActionUseCase,
            getCallerDispositionUseCase,
            manuallyUpdateCallerDispositionUseCase,
            observeCallerActionUseCase,
            pageableCallerActionUseCase,
            callHangup,
            coroutineScope,
            clearVoicemailUseCase
        );
    }

    /**
     * Enable blocking manager processes.
     */
    public abstract void enable();

    /**
     * Disable blocking manager processes.
     */
    public abstract void disable();

    /**
     * Fetch a parsed disposition.
     */
    public abstract void fetchDisposition(
            String phoneNumber,
            Callback<Disposition, Exception> callback);

    /**
     * Fetch a Page of Caller Actions using the disposition as a starting point.
     */
    public abstract void fetchCallerActions(
            Disposition disposition,
            Callback<DataSource.Factory<Integer, CallerAction>, Throwable> callback);

    /**
     * Fetch the disposition for a phone number. Changes keep coming until the returned job is
     * cancelled.
     */
    public abstract Job fetchDispositionFor(
            String phoneNumber,
            Callback<Disposition, Throwable> callback);

    /**
     * Save the parsed disposition.
     */
    public abstract void saveDisposition(String phoneNumber, Disposition disposition,
                                         Callback<DispositionResult, Throwable> callback);
}
