/*
 * Public entry point for call-log access. create() takes the SDK component from CpSdkHolder, which
 * throws if the SDK is not initialized, and builds a CallLogImpl from six call-log use cases and
 * the component's coroutine scope. The observable and flow use cases each get their own
 * CallLogMarkerImpl. The abstract methods report through Callback: loadAllCallLogs and
 * pageCallLogs keep delivering until their returned Job is cancelled, while getStatistics returns
 * its value directly.
 */
package com.zaltevo.cpsdk.calllog;

import com.zaltevo.cccf.di.components.SdkComponent;
import com.zaltevo.cccf.mapper.CallLogInfoMapper;
import com.zaltevo.cccf.usecase.calllog.impl.CallLogStoreImpl;
import com.zaltevo.cccf.usecase.calllog.impl.ClearCallLogsUseCaseImpl;
import com.zaltevo.cccf.usecase.calllog.impl.GetAllCallLogsObservableUseCaseImpl;
import com.zaltevo.cccf.usecase.calllog.impl.GetCallLogStatisticsUseCaseImpl;
import com.zaltevo.cccf.usecase.calllog.impl.OfGetCallLogsFlowUseCaseImpl;
import com.zaltevo.cccf.usecase.calllog.impl.OfGetCallLogsForNumberUseCaseImpl;
import com.zaltevo.cccf.usecase.calllog.util.CallLogMarkerImpl;
import com.zaltevo.cpsdk.CpSdkHolder;

import androidx.paging.DataSource;

import com.zaltevo.cccf_models.domain.model.calllog.CallLogFilter;
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo;
import com.zaltevo.cccf_models.domain.model.calllog.CallLogStatistics;
import com.zaltevo.cpsdk.Callback;

import java.util.List;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.Flow;

public abstract class CallLogRepository {
    /**
     * Builds a new instance over the SDK component that App.onCreate put in CpSdkHolder.
     */
    public static CallLogRepository create() {
        SdkComponent component = CpSdkHolder.sdkComponent();
        // Fetched once and passed to all four DAO-backed use cases, so they map rows with the same
        // mapper instance.
        CallLogInfoMapper mapper = component.lookupMapper();
        // Statistics read the preferences object obtained from preferencesProvider.get() at
        // creation time. Clearing goes through callLogSyncUseCase() rather than the call-log DAO,
        // and callLogDao() is requested once per use case.
        return new CallLogImpl(
                new CallLogStoreImpl(component.callLogDao(), mapper),
                new GetCallLogStatisticsUseCaseImpl(component.preferencesProvider.get()),
                new GetAllCallLogsObservableUseCaseImpl(component.callLogDao(), new CallLogMarkerImpl(), mapper),
                new OfGetCallLogsFlowUseCaseImpl(component.callLogDao(), mapper, new CallLogMarkerImpl()),
                new ClearCallLogsUseCaseImpl(component.callLogSyncUseCase()),
                new OfGetCallLogsForNumberUseCaseImpl(component.callLogDao(), mapper),
                component.coroutineScope);
    }

    /**
     * Clear all call logs.
     */
    public abstract void clearCallLogs(Callback<Object, Throwable> callback);

    /**
     * Load all call logs. They keep coming until the returned job is cancelled.
     */
    public abstract Job loadAllCallLogs(Callback<List<CallLogInfo>, Throwable> callback);

    /**
     * Load call logs.
     */
    public abstract void loadCallLogs(String queryId, Long size, Integer duration,
                                      Callback<List<CallLogInfo>, Throwable> callback);

    /**
     * Page call logs. Pages keep coming until the returned job is cancelled.
     */
    public abstract Job pageCallLogs(Flow<CallLogFilter> filterFlow,
                                      Callback<DataSource.Factory<Integer, CallLogInfo>, Throwable>
                                              callback);

    /**
     * Get call log statistics.
     */
    public abstract CallLogStatistics getStatistics();
}
