/*
 * Deletes raw contacts for a phone number passed in the input data, as a WorkManager coroutine job
 * on the IO dispatcher. The deleter is assembled at construction from the SDK component, which
 * must already be a ServiceInjector or the cast throws. Each failure is logged with the attempt
 * count and retried until runAttemptCount reaches 3.
 */
package com.zaltevo.cccf.internal.contact

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zaltevo.app.cccf.core.usecase.notification.impl.ContactsReverter
import com.zaltevo.app.cccf.core.usecase.notification.impl.NotificationUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.sync.impl.ApiTaskDispatcher
import com.zaltevo.cccf.app.CCCFApp
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cccf.usecase.app_contact.RawContactDeleter
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactDeleteWorker(context: Context, workerParameters: WorkerParameters) :
	CoroutineWorker(context, workerParameters) {

	private val deleteContactUseCase = run {
		val component = (CCCFApp.component as SdkComponent.ServiceInjector).component
		RawContactDeleter(
			NotificationUseCaseImpl(component.context),
			ContactsReverter(component.context),
			component.appContactReader(),
			ApiTaskDispatcher(component.appContactDao()),
			component.context
		)
	}

	override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
		Logger2.debug("[${tags.firstOrNull()}] Attempting to delete raw contacts")
		try {
			// The number is null when the key is absent, and it is passed on to the deleter
			// unchanged.
			val number = inputData.getString("extra_phone_number")
			deleteContactUseCase.deleteRawContacts(number)
			Result.success()
		} catch (e: Exception) {
			Logger2.error(e, "Failed to delete raw contacts: $runAttemptCount")
			if (runAttemptCount < 3) {
				Result.retry()
			} else {
				Result.failure()
			}
		}
	}
}
