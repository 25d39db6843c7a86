/*
 * Converts between BackupManager's boxed Array<Byte> and the key storage's byte form in both
 * directions.
 */
package com.zaltevo.cpsdk.backup.impl

import com.zaltevo.cccf.usecase.file_util.storage_key.KeyReader
import com.zaltevo.cccf.usecase.file_util.storage_key.KeyWriter
import com.zaltevo.cpsdk.backup.BackupManager

/** The key half of [BackupManager]; [BackupDataImpl] adds the Drive backup request. */
abstract class FileBackupData(private val storageKey: KeyWriter, val storageUseCase: KeyReader) : BackupManager() {
    override fun readBackupData(): Array<Byte>? {
        // A null key from readKey yields null rather than an empty array.
        return storageUseCase.readKey()?.toTypedArray()
    }

    override fun writeBackupData(data: Array<Byte>) {
        // Unboxes the data to a ByteArray for writeKey, copying every element.
        storageKey.writeKey(data.toByteArray())
    }
}
