/*
 * Deletes contacts created by the app as a WorkManager coroutine job on the IO dispatcher, using a
 * use case built from the SDK component when the worker is constructed.
 */
package com.zaltevo.cccf.internal.contact

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zaltevo.app.cccf.core.usecase.notification.impl.NotificationUseCaseImpl
import com.zaltevo.cccf.app.CCCFApp
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.focore.commonandroid.util.Permission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Delete contacts added by CCCF */
class ContactClearWorker(
	private val appContext: Context,
	workerParameters: WorkerParameters
) : CoroutineWorker(appContext, workerParameters) {

	private val deleteAllContactDataRowsUseCase = NotificationUseCaseImpl((CCCFApp.component as SdkComponent.ServiceInjector).component.context)

	override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
		try {
			// Without write-contacts permission the job still reports success, so WorkManager does
			// not retry it.
			if (Permission.WriteContact.isGranted(appContext)) {
				deleteAllContactDataRowsUseCase.deleteAppCreatedContacts()
				Result.success()
			} else {
				Result.success()
			}
		} catch (e: Exception) {
			// A runAttemptCount of 0, 1 or 2 leads to a retry, while an exception on the attempt
			// counted 3 ends in failure.
			if (runAttemptCount < 3) {
				Result.retry()
			} else {
				Result.failure()
			}
		}
	}
}
