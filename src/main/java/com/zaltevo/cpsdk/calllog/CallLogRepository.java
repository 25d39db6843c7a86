package com.zaltevo.cpsdk.calllog;

import androidx.paging.DataSource;

import com.zaltevo.cccf_models.domain.model.calllog.CallLogFilter;
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo;
import com.zaltevo.cccf_models.domain.model.calllog.CallLogStatistics;
import com.zaltevo.cpsdk.Callback;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Every operation except getStatistics reports through a Callback with Throwable failures.
 * getStatistics returns its value directly. loadCallLogs takes a boxed Long and Integer, so the
 * types admit null.
 */
public abstract class CallLogRepository {
    /**
     * Clear all call logs.
     */
    public abstract void clearCallLogs(Callback<Object, Throwable> callback);

    /**
     * Load all call logs.
     */
    public abstract void loadAllCallLogs(Callback<List<CallLogInfo>, Throwable> callback);

    /**
     * Load call logs.
     */
    public abstract void loadCallLogs(String queryId, Long size, Integer duration,
                                      Callback<List<CallLogInfo>, Throwable> callback);

    /**
     * Page call logs.
     */
    public abstract void pageCallLogs(Flow<CallLogFilter> filterFlow,
                                      Callback<DataSource.Factory<Integer, CallLogInfo>, Throwable>
                                              callback);

    /**
     * Get call log statistics.
     */
    public abstract CallLogStatistics getStatistics();
}
