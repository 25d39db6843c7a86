package com.zaltevo.app.cccf.core.usecase.google_drive

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.api.services.drive.DriveScopes
import com.google.firebase.platforminfo.c
import com.zaltevo.app.cccf.App
import com.zaltevo.app.cccf.bgAwait
import com.zaltevo.app.cccf.bgRegister
import com.zaltevo.app.cccf.bgWaitFor
import com.zaltevo.app.cccf.core.usecase.format.CpBlockingClient
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.DriveRestoreWorker
import com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker.impl.DriveBackupScheduler
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.DriveDataFileReader
import com.zaltevo.app.cccf.core.usecase.google_drive.helper.impl.DriveFileSearcher
import com.zaltevo.app.cccf.core.usecase.google_drive.impl.FetchSDKDataDriveBackupUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveFileProvider
import com.zaltevo.app.cccf.core.usecase.google_drive.provider.DriveServiceFactory
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cpsdk.blocking.BlockingManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.BeforeClass
import org.junit.Test
import com.zaltevo.app.cccf.StartServers
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/** The Drive backup and restore workers, run by WorkManager against stubs/drive-server. */
@RunWith(RobolectricTestRunner::class)
class BgDriveWorkersTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val server = DriveServerRule()

        @JvmStatic @BeforeClass
        fun servers() = StartServers.start()
    }

    private val app = ApplicationProvider.getApplicationContext<App>()

    private fun finish(id: UUID): WorkInfo.State {
        val workManager = WorkManager.getInstance(app)
        bgWaitFor { workManager.getWorkInfoById(id).get()!!.state.isFinished }
        return workManager.getWorkInfoById(id).get()!!.state
    }

    @Test
    fun dispositionChangeBacksUpToDriveAndRestoreReadsItBack() {
        bgRegister(app)
        app.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE).edit()
            .putString("email", "worker@example.com").putStringSet("granted_scopes", setOf(DriveScopes.DRIVE_APPDATA)).commit()
        bgAwait { CpBlockingClient(BlockingManager.create()).submitDisposition("5551230099", Disposition.BLOCK) }

        // what each disposition change does: schedule the backup (15 s later)
        DriveBackupScheduler(WorkManager.getInstance(app)).run()
        val backup = WorkManager.getInstance(app).getWorkInfosForUniqueWork("driveBackupWorker").get().single()
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(backup.id)
        assertEquals(WorkInfo.State.SUCCEEDED, finish(backup.id))

        val provider = DriveFileProvider(DriveServiceFactory(app, c(app)))
        val uploaded = bgAwait {
            FetchSDKDataDriveBackupUseCaseImpl(DriveFileSearcher(provider), DriveDataFileReader(provider), provider).execute()
        }
        assertTrue("the SDK data on Drive holds the blocked number: $uploaded", uploaded.toString().contains("5551230099"))

        val restore = OneTimeWorkRequest.Builder(DriveRestoreWorker::class.java).build()
        WorkManager.getInstance(app).enqueue(restore)
        assertEquals(WorkInfo.State.SUCCEEDED, finish(restore.id))
    }
}
