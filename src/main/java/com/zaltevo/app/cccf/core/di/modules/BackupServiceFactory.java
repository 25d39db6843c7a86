package com.zaltevo.app.cccf.core.di.modules;

import com.zaltevo.cccf.database.block_setting.BlockSettingDao;
import com.zaltevo.cccf.database.category_setting.CategorySettingDao;
import com.zaltevo.cccf.di.components.CoreComponent;
import com.zaltevo.cccf.usecase.drive_backup.impl.DriveBackupUseCaseImpl;
import com.zaltevo.cccf_models.provider.backup_restore.BackupRestoreProvider;
import com.zaltevo.cpsdk.Cpsdk;
import com.zaltevo.cpsdk.backup.BackupService;
import com.zaltevo.cpsdk.backup.impl.BackupServiceImpl;
import com.zaltevo.cccf.di.components.SdkComponent;

import java.util.Objects;

import dagger.internal.Factory;
import kotlinx.coroutines.d0;

public final class BackupServiceFactory implements Factory {
    /**
     * Builds a new BackupService on every call. Throws IllegalStateException before
     * Cpsdk.component is read if the SDK has not been initialized.
     */
    public static BackupService provideBackupService() {
        if (!Cpsdk.isInitialized()) {
            throw new IllegalStateException("CPSDK not initialized, call initialize function with required parameters");
        }
        SdkComponent sdkComponent = (SdkComponent) Cpsdk.component;
        CoreComponent coreComponent = (CoreComponent) sdkComponent.coreComponent;
        coreComponent.userManager();
        coreComponent.blockSettingDao();
        BlockSettingDao blockSettingDao = coreComponent.blockSettingDao();
        CategorySettingDao categorySettingDao = coreComponent.categorySettingDao();
        // The drive backup use case is given both the block and category setting DAOs from the
        // core component.
        DriveBackupUseCaseImpl driveBackupUseCase = new DriveBackupUseCaseImpl(blockSettingDao, categorySettingDao);
        BackupRestoreProvider backupRestoreProvider = ((CoreComponent) sdkComponent.coreComponent).backupRestoreProvider;
        // Fails fast with NullPointerException rather than passing a null provider into the
        // service.
        Objects.requireNonNull(backupRestoreProvider, "Cannot return null from a non-@Nullable component method");
        d0 dispatcher = ((CoreComponent) sdkComponent.coreComponent).dispatcher;
        Objects.requireNonNull(dispatcher, "Cannot return null from a non-@Nullable component method");
        return new BackupServiceImpl(driveBackupUseCase, backupRestoreProvider, dispatcher);
    }

    @Override
    public Object get() {
        return provideBackupService();
    }
}
