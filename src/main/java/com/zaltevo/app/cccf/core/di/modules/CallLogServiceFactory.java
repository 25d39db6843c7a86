package com.zaltevo.app.cccf.core.di.modules;

import com.zaltevo.cccf.database.calllog.CallLogDao;
import com.zaltevo.cccf.di.components.CoreComponent;
import com.zaltevo.cccf.mapper.CallLogMapper;
import com.zaltevo.cccf.usecase.calllog.impl.CallLogPreferencesUseCaseImpl;
import com.zaltevo.cccf.usecase.calllog.impl.CallLogSyncUseCaseImpl;
import com.zaltevo.cccf.usecase.calllog.impl.DeleteCallLogsUseCaseImpl;
import com.zaltevo.cccf.usecase.calllog.impl.GetCallLogsUseCaseImpl;
import com.zaltevo.cccf.usecase.calllog.impl.GroupCallLogsUseCaseImpl;
import com.zaltevo.cccf.usecase.calllog.impl.RefreshCallLogsUseCaseImpl;
import com.zaltevo.cccf.usecase.calllog.impl.SearchCallLogsUseCaseImpl;
import com.zaltevo.cccf.usecase.calllog.util.CallLogHelper;
import com.zaltevo.cccf.util.preferences.AppPreferences;
import com.zaltevo.cpsdk.Cpsdk;
import com.zaltevo.cpsdk.calllog.CallLogServiceImpl;
import com.zaltevo.cccf.di.components.SdkComponent;

import java.util.Objects;

import dagger.internal.Factory;
import kotlinx.coroutines.d0;

/**
 * Assembles CallLogServiceImpl from six use cases. Nothing is cached, so every get() builds a new
 * graph; callers that need one instance must keep it.
 */
public final class CallLogServiceFactory implements Factory {
    @Override
    public Object get() {
        // Keep this check first, because Cpsdk.component is only read after it.
        if (!Cpsdk.isInitialized()) {
            throw new IllegalStateException("CPSDK not initialized, call initialize function with required parameters");
        }
        SdkComponent sdkComponent = (SdkComponent) Cpsdk.component;
        CoreComponent getComponent = (CoreComponent) sdkComponent.coreComponent;
        CallLogDao getDao = getComponent.callLogDao();
        CallLogMapper getMapper = getComponent.callLogMapper();
        GetCallLogsUseCaseImpl getCallLogs = new GetCallLogsUseCaseImpl(getDao, getMapper);
        // Preferences are read once from the provider and kept by the preferences use case.
        AppPreferences preferences = ((CoreComponent) sdkComponent.coreComponent).preferencesProvider.get();
        CallLogPreferencesUseCaseImpl callLogPreferences = new CallLogPreferencesUseCaseImpl(preferences);
        CoreComponent searchComponent = (CoreComponent) sdkComponent.coreComponent;
        CallLogDao searchDao = searchComponent.callLogDao();
        // The search and group use cases each get their own CallLogHelper.
        CallLogHelper searchHelper = new CallLogHelper();
        CallLogMapper searchMapper = searchComponent.callLogMapper();
        SearchCallLogsUseCaseImpl searchCallLogs = new SearchCallLogsUseCaseImpl(searchDao, searchHelper, searchMapper);
        CoreComponent groupComponent = (CoreComponent) sdkComponent.coreComponent;
        CallLogDao groupDao = groupComponent.callLogDao();
        CallLogMapper groupMapper = groupComponent.callLogMapper();
        CallLogHelper groupHelper = new CallLogHelper();
        GroupCallLogsUseCaseImpl groupCallLogs = new GroupCallLogsUseCaseImpl(groupDao, groupMapper, groupHelper);
        // Refresh wraps the sync use case supplied by the component instead of building one here.
        CallLogSyncUseCaseImpl callLogSync = ((CoreComponent) sdkComponent.coreComponent).callLogSyncUseCase();
        RefreshCallLogsUseCaseImpl refreshCallLogs = new RefreshCallLogsUseCaseImpl(callLogSync);
        CoreComponent deleteComponent = (CoreComponent) sdkComponent.coreComponent;
        CallLogDao deleteDao = deleteComponent.callLogDao();
        CallLogMapper deleteMapper = deleteComponent.callLogMapper();
        DeleteCallLogsUseCaseImpl deleteCallLogs = new DeleteCallLogsUseCaseImpl(deleteDao, deleteMapper);
        d0 dispatcher = ((CoreComponent) sdkComponent.coreComponent).dispatcher;
        // A null dispatcher fails here with NullPointerException instead of later inside the
        // service.
        Objects.requireNonNull(dispatcher, "Cannot return null from a non-@Nullable component method");
        // Argument order must match the constructor: get, preferences, search, group, refresh,
        // delete, then dispatcher.
        return new CallLogServiceImpl(getCallLogs, callLogPreferences, searchCallLogs, groupCallLogs, refreshCallLogs,
                deleteCallLogs, dispatcher);
    }

    /**
     * Shared factory instance, created when INSTANCE is first accessed.
     */
    public static final class InstanceHolder {
        public static final CallLogServiceFactory INSTANCE = new CallLogServiceFactory();
    }
}
