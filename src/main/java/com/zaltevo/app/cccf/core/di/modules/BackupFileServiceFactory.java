package com.zaltevo.app.cccf.core.di.modules;

import com.zaltevo.cccf.di.components.CoreComponent;
import com.zaltevo.cccf.usecase.file_util.storage_key.StorageKeyFetcher;
import com.zaltevo.cccf.usecase.file_util.storage_key.StorageKeySaver;
import com.zaltevo.cccf.usecase.file_util.util.FileUtil;
import com.zaltevo.cpsdk.Cpsdk;
import com.zaltevo.cpsdk.backup.BackupService;
import com.zaltevo.cpsdk.backup.impl.BackupFileServiceImpl;
import com.zaltevo.cccf.di.components.SdkComponent;

import dagger.internal.Factory;

public final class BackupFileServiceFactory implements Factory {
    /**
     * Returns a new BackupFileServiceImpl per call. The saver and fetcher each take the FileUtil
     * the component returns at that moment. Throws IllegalStateException if the SDK is not
     * initialized.
     */
    public static BackupService provideBackupFileService() {
        if (!Cpsdk.isInitialized()) {
            throw new IllegalStateException("CPSDK not initialized, call initialize function with required parameters");
        }
        SdkComponent sdkComponent = (SdkComponent) Cpsdk.component;
        FileUtil saverFileUtil = ((CoreComponent) sdkComponent.coreComponent).fileUtil();
        StorageKeySaver storageKeySaver = new StorageKeySaver(saverFileUtil);
        FileUtil fetcherFileUtil = ((CoreComponent) sdkComponent.coreComponent).fileUtil();
        StorageKeyFetcher storageKeyFetcher = new StorageKeyFetcher(fetcherFileUtil);
        return new BackupFileServiceImpl(storageKeySaver, storageKeyFetcher);
    }

    @Override
    public Object get() {
        return provideBackupFileService();
    }
}
