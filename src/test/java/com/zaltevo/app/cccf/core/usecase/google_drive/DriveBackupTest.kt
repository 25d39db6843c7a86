package com.zaltevo.app.cccf.core.usecase.google_drive

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.api.services.drive.DriveScopes
import com.google.firebase.platforminfo.c
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.impl.PerformBackupUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.impl.PerformRestoreUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.DriveDataFileCreator
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.DriveDataFileReader
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.DriveFileSearcher
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.DriveFileUpdater
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.DriveKeyStorage
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.DriveStorageHolder
import com.zaltevo.app.cccf.core.usecase.google_drive.impl.FetchAppDataDriveBackupUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.google_drive.impl.FetchKeyDriveBackupUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.google_drive.impl.FetchSDKDataDriveBackupUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.google_drive.impl.SaveAppDataDriveBackupUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.google_drive.impl.SaveKeyDriveBackupUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.google_drive.impl.SaveSDKDataDriveBackupUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileProvider
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveServiceFactory
import com.zaltevo.app.cccf.util.NetworkStatus
import com.zaltevo.cccf.validatedWifi
import com.zaltevo.cpsdk.Callback
import com.zaltevo.cpsdk.backup.BackupManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DriveBackupTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val server = DriveServerRule()
    }

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val serviceFactory = DriveServiceFactory(context, c(context))
    private val provider = DriveFileProvider(serviceFactory)
    private val searcher = DriveFileSearcher(provider)
    private val reader = DriveDataFileReader(provider)
    private val networkStatus = NetworkStatus(context, CoroutineScope(Dispatchers.Unconfined))

    /** The local key store and SDK data source that cpsdk's backup service stands for. */
    private class LocalBackup(var data: Array<Byte>? = null, var sdkData: String = "") : BackupManager() {
        override fun writeBackupData(data: Array<Byte>) { this.data = data }
        override fun readBackupData(): Array<Byte>? = data
        override fun requestBackup(onComplete: Callback<String, Throwable>) {
            onComplete.onSuccess(sdkData)
        }
    }

    /** Signs a Google account in on this device, with the Drive app-data scope granted. */
    private fun signIn(email: String) {
        context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE).edit()
            .putString("email", email).putStringSet("granted_scopes", setOf(DriveScopes.DRIVE_APPDATA)).commit()
    }

    /** Runs a use case off the main thread while the main looper delivers the Drive tasks' results. */
    private fun <T> drive(block: suspend () -> T): T {
        val executor = Executors.newSingleThreadExecutor()
        val future: Future<T> = executor.submit<T> { runBlocking { block() } }
        executor.shutdown()
        val deadline = System.currentTimeMillis() + 30_000
        while (!future.isDone && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return future.get(1, TimeUnit.SECONDS)
    }

    private fun performBackup(local: LocalBackup) = PerformBackupUseCaseImpl(
        local,
        SaveSDKDataDriveBackupUseCaseImpl(searcher, DriveFileUpdater(provider), DriveDataFileCreator(provider), provider),
        SaveAppDataDriveBackupUseCaseImpl(searcher, provider, DriveDataFileCreator(provider), DriveFileUpdater(provider)),
        serviceFactory,
        networkStatus
    )

    private fun performRestore() =
        PerformRestoreUseCaseImpl(FetchAppDataDriveBackupUseCaseImpl(searcher, reader, provider), serviceFactory, networkStatus)

    @Test
    fun dataBackupIsWrittenToDriveAndReadBack() {
        signIn("data@example.com")
        assertFalse("no backup yet: nothing to restore", drive { performRestore().execute() }!!)

        val local = LocalBackup(sdkData = """{"blocked":["5551230001"]}""")
        assertEquals(true, drive { performBackup(local).execute() })
        local.sdkData = """{"blocked":["5551230001","5551230002"]}"""
        assertEquals(true, drive { performBackup(local).execute() })

        // the second backup replaced the first one's content in the same file
        val sdkBackup = FetchSDKDataDriveBackupUseCaseImpl(searcher, reader, provider)
        assertEquals(local.sdkData, drive { sdkBackup.execute() })
        assertTrue("the app data backup is restored", drive { performRestore().execute() }!!)

        // an emptied SDK backup reads back as no backup
        local.sdkData = ""
        assertEquals(true, drive { performBackup(local).execute() })
        assertNull(drive { sdkBackup.execute() })
    }

    @Test
    fun keyBackupIsSavedToDriveAndFetchedIntoLocalStorage() {
        signIn("key@example.com")
        val device = LocalBackup(data = byteArrayOf(1, 2, 3).toTypedArray())
        val saveKey = SaveKeyDriveBackupUseCaseImpl(
            DriveKeyStorage(provider), DriveStorageHolder(provider), searcher, device, provider
        )
        drive { saveKey.execute() }
        device.data = byteArrayOf(4, 5, 6, 7).toTypedArray()
        drive { saveKey.execute() }

        // a new device signed in to the same account gets the latest key
        val newDevice = LocalBackup()
        drive { FetchKeyDriveBackupUseCaseImpl(searcher, reader, newDevice, provider).execute() }
        assertArrayEquals(byteArrayOf(4, 5, 6, 7), newDevice.data!!.toByteArray())
    }

    @Test
    fun backupIsRetriedOnceTheOnlyNetworkIsLost() {
        signIn("offline@example.com")
        val wifi = validatedWifi()
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach { it.onLost(wifi) }
        assertNull("offline: the job asks for a retry", drive { performBackup(LocalBackup(sdkData = "{}")).execute() })
    }

    @Test
    fun withoutSignInNothingIsBackedUp() {
        context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE).edit().clear().commit()
        assertEquals(false, drive { performBackup(LocalBackup(sdkData = "{}")).execute() })
        assertNull(serviceFactory.hasDriveScope())
    }
}
