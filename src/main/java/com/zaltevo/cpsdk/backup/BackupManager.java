package com.zaltevo.cpsdk.backup;

import com.zaltevo.cccf.di.components.SdkComponent;
import com.zaltevo.cccf.usecase.drive_backup.impl.OfDriveDataBackupUseCaseImpl;
import com.zaltevo.cccf.usecase.file_util.storage_key.FileKeyReader;
import com.zaltevo.cccf.usecase.file_util.storage_key.FileKeyWriter;
import com.zaltevo.cpsdk.CpSdkHolder;
import com.zaltevo.cpsdk.backup.impl.BackupDataImpl;

import com.zaltevo.cpsdk.Callback;

public abstract class BackupManager {
    /**
     * Builds a new instance over the SDK component that App.onCreate put in CpSdkHolder.
     */
    public static BackupManager create() {
        SdkComponent component = CpSdkHolder.sdkComponent();
        return new BackupDataImpl(
                new OfDriveDataBackupUseCaseImpl(component.blockSettingDao(), component.categorySettingDao()),
                component.backupRestoreProvider,
                component.coroutineScope,
                new FileKeyWriter(component.fileUtil()),
                new FileKeyReader(component.fileUtil()));
    }


    /**
     * Write the backup data.
     */
    public abstract void writeBackupData(Byte[] data) throws Exception;

    /**
     * Read the backup data.
     * @return Byte array of backup data
     */
    public abstract Byte[] readBackupData() throws Exception;

    /**
     * Send backup data request
     */
    public abstract void requestBackup(Callback<String, Throwable> onComplete);

    /**
     * Hands the app's Drive backup source to the SDK, whose initial sync restores from it.
     */
    public void setDriveBackup(com.zaltevo.app.cccf.core.usecase.google_drive.CrashMarkerFile driveBackup) {
    }
}
