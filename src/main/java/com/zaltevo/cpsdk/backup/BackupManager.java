package com.zaltevo.cpsdk.backup;

import com.zaltevo.cpsdk.Callback;

public abstract class BackupManager {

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
}
